package org.pelvilix.cognitive;

import java.util.Vector;

/**
 * Tells the listeners of a ToDoList which items were added, changed or removed.
 */
public class ToDoListEvent {

  protected Vector _items;

  public ToDoListEvent() {
    this(new Vector());
  }

  public ToDoListEvent(Vector items) {
    _items = items;
  }

  public Vector getToDoItems() {
    return _items;
  }

} /* end class ToDoListEvent */
