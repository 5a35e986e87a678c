package org.pelvilix.cognitive.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTextArea;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;


/**
 * The details tab that shows the selected ToDoItem: headline, priority,
 * description and where to find more information, with the actions on it.
 */
public class TabToDo extends TabSpawnable implements TabModelTarget {

  /** How often the designer has snoozed a critic. */
  public static int snoozeCount = 0;

  protected Object target;

  protected JTextArea description = new JTextArea();

  protected ToDoItemAction[] itemActions = {
    ActionResolve.getInstance(), ActionSnooze.getInstance(),
    ActionEmailExpert.getInstance(), ActionMoreInfo.getInstance(),
    ActionToggleCritic.getInstance()
  };

  public TabToDo() {
    super("Cognitive", "ToDoItem");
    setLayout(new BorderLayout());
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(ActionNewToDoItem.getInstance());
    for (int i = 0; i < itemActions.length; i++) toolBar.add(itemActions[i]);
    add(toolBar, BorderLayout.NORTH);
    description.setEditable(false);
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    add(new JScrollPane(description), BorderLayout.CENTER);
  }

  public void setTarget(Object o) {
    target = o;
    for (int i = 0; i < itemActions.length; i++) itemActions[i].setTarget(o);
    if (!(o instanceof ToDoItem)) {
      description.setText("");
      return;
    }
    ToDoItem item = (ToDoItem) o;
    StringBuffer sb = new StringBuffer();
    sb.append(item.getHeadline()).append("\n\n");
    sb.append(Localizer.get("Menu", "Priority")).append(": ");
    sb.append(PriorityNode.getPriorities().elementAt(
        Math.max(0, Math.min(2, item.getPriority() - 1))));
    sb.append("\n\n");
    if (item.getDescription() != null) sb.append(item.getDescription());
    String url = item.getMoreInfoURL();
    if (url != null && url.length() > 0)
      sb.append("\n\n").append(Localizer.get("Menu", "MoreInfoURL")).append(": ").append(url);
    description.setText(sb.toString());
    description.setCaretPosition(0);
  }

  public Object getTarget() { return target; }

  public void refresh() { setTarget(target); }

  public boolean shouldBeEnabled() { return target instanceof ToDoItem; }

} /* end class TabToDo */
