package org.pelvilix.cognitive;

/**
 * A goal of the designer. The priority tells how important it is; 0 means
 * the designer does not pursue it.
 */
public class Goal {

  protected String _name;
  protected int _priority;

  public Goal(String name, int prio) {
    _name = name;
    _priority = prio;
  }

  public String getName() { return _name; }

  public int getPriority() { return _priority; }

  public void setPriority(int p) { _priority = p; }

  public String toString() { return getName(); }

} /* end class Goal */
