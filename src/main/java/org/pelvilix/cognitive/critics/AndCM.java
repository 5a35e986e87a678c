package org.pelvilix.cognitive.critics;

import java.util.Enumeration;

import org.pelvilix.cognitive.Designer;

class AndCM extends CompositeCM {
  // true only if every contained mechanism accepts the critic
  public boolean isRelevant(Critic cr, Designer dsgr) {
    // Stops at the first mechanism that rejects the critic. With no mechanisms, every critic is
    // relevant.
    for (Enumeration e = mechanisms.elements(); e.hasMoreElements();) {
      if (!((ControlMech)e.nextElement()).isRelevant(cr, dsgr))
        return false;
    }
    return true;
  }
} /* end class AndCM */
