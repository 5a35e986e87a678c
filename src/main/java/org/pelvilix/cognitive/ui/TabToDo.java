package org.pelvilix.cognitive.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTextArea;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;


/**
 * The details tab that shows a ToDoItem: headline, priority, description and
 * where to find more information, with the actions on it. It shows the item
 * selected in the to-do pane, or, when a model element is the target, the
 * first item about that element.
 */
public class TabToDo extends TabSpawnable implements TabModelTarget {

  /** How often the designer has snoozed a critic. */
  public static int snoozeCount = 0;

  /** The to-do tabs made so far. */
  private static Vector instances = new Vector();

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
    instances.addElement(this);
  }

  /**
   * Shows the item, chosen in the to-do pane, in the to-do tabs of the
   * details pane and brings the first such tab to the front.
   */
  public static void showItem(ToDoItem item) {
    boolean first = true;
    for (Enumeration e = instances.elements(); e.hasMoreElements();) {
      TabToDo tab = (TabToDo) e.nextElement();
      tab.setTarget(item);
      ProjectBrowser pb = ProjectBrowser.getInstance();
      if (pb == null || pb.getDetailsPane() == null) continue;
      JTabbedPane tabs = pb.getDetailsPane().getTabs();
      int i = tabs.indexOfComponent(tab);
      if (i < 0) continue;
      tabs.setEnabledAt(i, true);
      if (first) tabs.setSelectedIndex(i);
      first = false;
    }
  }

  public void setTarget(Object o) {
    if (o != null && !(o instanceof ToDoItem)) o = findItemAbout(o);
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

  /** The first item on the to-do list that has the element among its offenders. */
  protected ToDoItem findItemAbout(Object element) {
    for (Enumeration e = Designer.getInstance().getToDoList().elements(); e.hasMoreElements();) {
      ToDoItem item = (ToDoItem) e.nextElement();
      if (item.getOffenders().contains(element)) return item;
    }
    return null;
  }

  public Object getTarget() { return target; }

  public void refresh() { setTarget(target); }

  public boolean shouldBeEnabled() { return target instanceof ToDoItem; }

} /* end class TabToDo */
