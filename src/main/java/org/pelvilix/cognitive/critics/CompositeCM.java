package org.pelvilix.cognitive.critics;

import java.util.Vector;

/**
 * A superclass for CMs that combine other CMs.
 */
class CompositeCM extends ControlMech {
  ////////////////////////////////////////////////////////////////
  // instance variables
  protected Vector mechanisms = new Vector();

  ////////////////////////////////////////////////////////////////
  // constructor/ methods
  public void addMechanism(ControlMech m) { mechanisms.addElement(m); }

} /* end class CompositeCM */
