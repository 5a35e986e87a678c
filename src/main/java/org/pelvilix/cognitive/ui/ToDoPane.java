package org.pelvilix.cognitive.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.ui.treeview.PerspectivePane;
import org.pelvilix.ui.treeview.TreeView;

/**
 * The to-do pane: the designer's ToDoList as a tree, seen through one of the
 * to-do perspectives (by priority, decision, goal, offender, poster,
 * knowledge type, diagram). Selecting an item makes it the target, so the
 * to-do tab shows it; a double click goes to its offenders; the right mouse
 * button offers the actions on the item.
 */
public class ToDoPane extends PerspectivePane {

  private static ToDoPane instance;

  /** The actions on a selected item, in the order they are offered. */
  protected ToDoItemAction[] itemActions = {
    ActionResolve.getInstance(), ActionSnooze.getInstance(),
    ActionEmailExpert.getInstance(), ActionMoreInfo.getInstance(),
    ActionToggleCritic.getInstance()
  };

  public static synchronized ToDoPane getInstance() {
    if (instance == null) instance = new ToDoPane();
    return instance;
  }

  private ToDoPane() {
    addToolbarEntry(ActionNewToDoItem.getInstance());
    addToolbarEntry(ActionAutoCritique.getInstance());
    addToolbarEntry(ActionOpenCritics.getInstance());
    addToolbarEntry(ActionOpenDecisions.getInstance());
    addToolbarEntry(ActionOpenGoals.getInstance());
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent me) { maybePopup(me); }
      public void mouseReleased(MouseEvent me) { maybePopup(me); }
      public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) goToOffenders();
      }
    });
    setRoot(Designer.getInstance().getToDoList());
  }

  /** The selected item becomes the target of the item actions and is shown in the to-do tab. */
  public void valueChanged(TreeSelectionEvent e) {
    Object sel = getSelectedObject();
    for (int i = 0; i < itemActions.length; i++) itemActions[i].setTarget(sel);
    if (sel instanceof ToDoItem)
      TabToDo.showItem((ToDoItem) sel);
  }

  /** Selects the offenders of the selected item, so the editor shows them. */
  protected void goToOffenders() {
    Object sel = getSelectedObject();
    if (sel instanceof ToDoItem)
      TargetManager.get().setSelectedItems(this,
          ((ToDoItem) sel).getOffenders().asVector());
  }

  protected void maybePopup(MouseEvent me) {
    if (!me.isPopupTrigger()) return;
    TreePath path = tree.getPathForLocation(me.getX(), me.getY());
    if (path == null) return;
    tree.setSelectionPath(path);
    Object sel = getSelectedObject();
    JPopupMenu popup = new JPopupMenu();
    for (int i = 0; i < itemActions.length; i++) {
      if (itemActions[i].shouldShow(sel)) popup.add(itemActions[i]);
    }
    if (popup.getComponentCount() > 0) popup.show(tree, me.getX(), me.getY());
  }

  /** Selects the node of the given item in the current perspective and scrolls to it. */
  public void selectItem(ToDoItem item) {
    TreeModel tm = tree.getModel();
    Object root = tm.getRoot();
    if (root == null) return;
    TreePath path = findPath(tm, new TreePath(root), item, depthLimit);
    if (path != null) {
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
    }
  }

  private TreePath findPath(TreeModel tm, TreePath parent, Object item, int depth) {
    Object node = parent.getLastPathComponent();
    if (node instanceof TreeView && ((TreeView) node).getViewedObject() == item)
      return parent;
    if (depth == 0) return null;
    int count = tm.getChildCount(node);
    for (int i = 0; i < count; i++) {
      TreePath found = findPath(tm, parent.pathByAddingChild(tm.getChild(node, i)), item, depth - 1);
      if (found != null) return found;
    }
    return null;
  }

} /* end class ToDoPane */
