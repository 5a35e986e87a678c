package org.pelvilix.cognitive.ui;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.ArgoAction;

/**
 * An action on the selected ToDoItem, the target. The to-do tab and the
 * to-do pane set the target when the selection changes.
 */
public class ToDoItemAction extends ArgoAction {

  protected Object target;

  public ToDoItemAction(String key) {
    super("Cognitive", key);
  }

  public void setTarget(Object o) {
    target = o;
    updateEnabled();
  }

  public Object getTarget() { return target; }

  /** Should the action be offered for the given object? */
  public boolean shouldShow(Object o) {
    return o instanceof ToDoItem;
  }

  public boolean shouldBeEnabled() {
    return target instanceof ToDoItem;
  }

} /* end class ToDoItemAction */
