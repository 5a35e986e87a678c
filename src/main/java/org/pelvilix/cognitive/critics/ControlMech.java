package org.pelvilix.cognitive.critics;

import org.pelvilix.cognitive.Designer;

/**
 * A control mechanism decides whether a critic is relevant to the designer
 * at the moment. This one lets every critic through; subclasses narrow it.
 */
public class ControlMech {

  public boolean isRelevant(Critic cr, Designer dsgr) {
    return true;
  }

} /* end class ControlMech */
