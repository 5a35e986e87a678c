package org.pelvilix.cognitive;

/**
 * A kind of design decision (naming, inheritance, ...). The priority tells how
 * much the designer cares about it at the moment; 0 means not at all.
 */
public class Decision {

  protected String _name;
  protected int _priority;
  protected int _id;

  public Decision(int id, String name, int prio) {
    _id = id;
    _name = name;
    _priority = prio;
  }

  public int getID() { return _id; }

  public String getName() { return _name; }

  public int getPriority() { return _priority; }

  public void setPriority(int p) { _priority = p; }

  public String toString() { return getName(); }

} /* end class Decision */
