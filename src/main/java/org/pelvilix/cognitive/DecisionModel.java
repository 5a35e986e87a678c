package org.pelvilix.cognitive;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The design decisions the designer is dealing with, each with its priority.
 */
public class DecisionModel {

  protected Vector _decisions = new Vector();

  public Vector getDecisions() { return _decisions; }

  /** Adds the decision unless one with the same ID is known already. */
  public void addDecision(Decision d) {
    if (findDecision(d.getID()) == null) _decisions.addElement(d);
  }

  public Decision findDecision(int id) {
    for (Enumeration e = _decisions.elements(); e.hasMoreElements();) {
      Decision d = (Decision) e.nextElement();
      if (d.getID() == id) return d;
    }
    return null;
  }

} /* end class DecisionModel */
