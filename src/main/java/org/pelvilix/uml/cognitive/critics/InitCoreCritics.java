package org.pelvilix.uml.cognitive.critics;

import org.omg.uml.foundation.core.Classifier;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.Agency;

/**
 * Registers the critics every UML project has, whatever diagrams are
 * installed: a classifier needs a name.
 */
public class InitCoreCritics {

  public static void installCoreCritics(boolean flag) {
    Agency agency = Designer.getInstance().getAgency();
    if (flag)
      agency.register(CrMissingClassName.class, Classifier.class);
    else
      agency.deregister(CrMissingClassName.class);
  }

} /* end class InitCoreCritics */
