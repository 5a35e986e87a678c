package org.pelvilix.cognitive.ui;

import com.belvidex.services.i18n.Localizer;

import java.util.Vector;

import org.pelvilix.cognitive.ToDoItem;

/**
 * A node of the to-do tree that groups the items of one priority.
 */
public class PriorityNode {

  private static Vector priorities;

  protected String _name;
  protected int _priority;

  public PriorityNode(String name, int priority) {
    _name = name;
    _priority = priority;
  }

  /** The nodes for high, medium and low priority, in that order. */
  public static synchronized Vector getPriorities() {
    if (priorities == null) {
      priorities = new Vector();
      priorities.addElement(new PriorityNode(Localizer.get("Core", "High"), ToDoItem.HIGH_PRIORITY));
      priorities.addElement(new PriorityNode(Localizer.get("Core", "Medium"), ToDoItem.MED_PRIORITY));
      priorities.addElement(new PriorityNode(Localizer.get("Core", "Low"), ToDoItem.LOW_PRIORITY));
    }
    return priorities;
  }

  public String getName() { return _name; }

  public int getPriority() { return _priority; }

  public String toString() { return getName(); }

} /* end class PriorityNode */
