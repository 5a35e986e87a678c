package org.pelvilix.cognitive.critics;

import java.util.Enumeration;

import org.pelvilix.cognitive.Decision;
import org.pelvilix.cognitive.Designer;

/**
 * The usual control mechanism: a critic is relevant if it is enabled, not
 * snoozed, and deals with a decision the designer currently cares about.
 */
public class StandardCM extends AndCM {

  public StandardCM() {
    addMechanism(new EnabledCM());
    addMechanism(new NotSnoozedCM());
    addMechanism(new CurDecisionCM());
  }

} /* end class StandardCM */

/** Relevant if the critic is switched on. */
class EnabledCM extends ControlMech {
  public boolean isRelevant(Critic cr, Designer dsgr) {
    return cr.isEnabled();
  }
} /* end class EnabledCM */

/** Relevant unless the critic has been snoozed. */
class NotSnoozedCM extends ControlMech {
  public boolean isRelevant(Critic cr, Designer dsgr) {
    return !cr.isSnoozed();
  }
} /* end class NotSnoozedCM */

/**
 * Relevant if one of the critic's decisions has a priority above 0; a critic
 * that names no decision is always relevant.
 */
class CurDecisionCM extends ControlMech {
  public boolean isRelevant(Critic cr, Designer dsgr) {
    if (cr.getSupportedDecisions().isEmpty()) return true;
    for (Enumeration e = cr.getSupportedDecisions().elements(); e.hasMoreElements();) {
      if (((Decision) e.nextElement()).getPriority() > 0) return true;
    }
    return false;
  }
} /* end class CurDecisionCM */
