package org.pelvilix.cognitive;

import java.util.EventListener;

/**
 * Listener for changes of the ToDoList.
 */
public interface ToDoListListener extends EventListener {

  public void toDoItemsChanged(ToDoListEvent tde);

  public void toDoItemsAdded(ToDoListEvent tde);

  public void toDoItemsRemoved(ToDoListEvent tde);

  public void toDoListChanged(ToDoListEvent tde);

} /* end interface ToDoListListener */
