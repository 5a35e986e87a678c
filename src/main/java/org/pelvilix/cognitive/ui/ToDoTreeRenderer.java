package org.pelvilix.cognitive.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.pelvilix.cognitive.Decision;
import org.pelvilix.cognitive.Poster;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.ToDoList;
import org.pelvilix.ui.treeview.TreeView;

/**
 * Renders the nodes of the to-do tree. Nodes that show a to-do thing (item,
 * priority, decision, poster, knowledge type) are drawn with their labels;
 * nodes that show design material (offenders, diagrams) are handed to the
 * renderer the installed diagrams set, so they look as in the navigator.
 */
public class ToDoTreeRenderer extends DefaultTreeCellRenderer {

  protected TreeCellRenderer _treeCellRenderer;

  public void setTreeCellRenderer(TreeCellRenderer r) {
    _treeCellRenderer = r;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Object viewed = (value instanceof TreeView) ? ((TreeView) value).getViewedObject() : null;
    if (_treeCellRenderer != null && viewed != null && !isToDoThing(viewed))
      return _treeCellRenderer.getTreeCellRendererComponent(tree, value, sel,
          expanded, leaf, row, hasFocus);
    return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
        row, hasFocus);
  }

  private boolean isToDoThing(Object o) {
    return o instanceof ToDoItem || o instanceof ToDoList
        || o instanceof PriorityNode || o instanceof Decision
        || o instanceof Poster || o instanceof String;
  }

} /* end class ToDoTreeRenderer */
