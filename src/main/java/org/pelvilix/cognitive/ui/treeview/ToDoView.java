package org.pelvilix.cognitive.ui.treeview;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.ToDoList;
import org.pelvilix.cognitive.ToDoListEvent;
import org.pelvilix.cognitive.ToDoListListener;
import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.pelvilix.ui.treeview.TreeView;

/**
 * An abstract superclass for all kind of "To Do"-views that show the
 * ToDoItems of the to-do list and follow its changes.
 * 
 */
public abstract class ToDoView extends DefaultTreeView implements
        ToDoListListener {
    /**
     * ToDoComparator to sort two ToDoItems.
     */
    protected Comparator comparator = new Comparator() {
        /**
         * @see java.util.Comparator#compare(java.lang.Object,
         *      java.lang.Object)
         */
        public int compare(Object obj1, Object obj2) {
            if (obj1 instanceof ToDoItemView) {
                obj1 = ((ToDoItemView) obj1).getViewedObject();
            }
            if (obj2 instanceof ToDoItemView) {
                obj2 = ((ToDoItemView) obj2).getViewedObject();
            }
            // If either side is not Comparable, the result is 0. Collections.sort is stable, so
            // such children keep their insertion order.
            if ((obj1 instanceof Comparable) && (obj2 instanceof Comparable)) {
                return ((Comparable) obj1).compareTo(obj2);
            }
            return 0;
        }

        /**
         * @see java.util.Comparator#equals(java.lang.Object)
         */
        public boolean equals(Object obj) {
            return false;
        }
    };

    /**
     * Sorts the children with the comparator.
     * 
     * @see org.pelvilix.ui.treeview.TreeView#sortChildren()
     */
    public void sortChildren() {
        // Setting the comparator to null leaves the children in insertion order.
        if (comparator != null) {
            Collections.sort(getChildVector(), comparator);
        }
    }

    /**
     * Removes this view from the listeners of the to-do list.
     * 
     * @see org.pelvilix.ui.treeview.TreeView#removeAllListeners()
     */
    public void removeAllListeners() {
        // Undoes the registration made in initChildren2. Without it the list keeps notifying, and
        // holding, this view.
        Designer.getInstance().getToDoList().removeToDoListListener(this);
    }

    /**
     * Returns the children for this instance as a <code>Vector</code>.
     * 
     * @see org.pelvilix.ui.treeview.DefaultTreeView#initChildren2()
     */
    protected Vector initChildren2() {
        ToDoList tdl = Designer.getInstance().getToDoList();
        tdl.addToDoListListener(this);
        // No events are fired here, because the children are being built for the model rather than
        // inserted into a tree that is already shown.
        addViews(tdl.elements(), false);
        return getChildVector();
    }

    /**
     * Adds views for those of the given ToDoItems that are shown in this view.
     * 
     * @param iter
     *            the new ToDoItems.
     * @param fire
     *            true if the tree model should be notified
     */
    private void addViews(Enumeration iter, boolean fire) {
        while (iter.hasMoreElements()) {
            ToDoItem item = (ToDoItem) iter.nextElement();
            // Only items that pass isShownFor get a child view. A null view from the perspective
            // is skipped.
            if (isShownFor(item)) {
                TreeView view =
                    getPerspective()
                        .createViewFor(item, this, getTreeModel());
                if (view != null) {
                    insert(view);
                    if (fire) {
                        // When the new view is this view's only child, a structure change is
                        // reported instead of a single insertion.
                        if (getChildCount() > 1) {
                            ((DefaultTreeViewModel) getTreeModel())
                                .fireChildAdded(
                                    view.getPathToRoot(),
                                    view,
                                    getIndex(view));
                        } else {
                            ((DefaultTreeViewModel) getTreeModel())
                                .fireTreeStructureChanged(view
                                    .getPathToRoot());
                        }
                    }
                }
            }
        }
    }

    /**
     * May be overridden by subclasses. In this way a subclass can decide if
     * a ToDoItem should be shown in this view. By default all are shown.
     * 
     * @param del
     *            the ToDoItem that will be checked
     * @return boolean true if the view should be shown
     */
    protected boolean isShownFor(ToDoItem del) {
        // Subclasses narrow this. The base accepts every item.
        return true;
    }

    /**
     * Always returns an zero-length <code>Vector</code> in a
     * non-<code>null</code> manner. This is no problem, because the items
     * will be inserted dynamically.
     * @see org.pelvilix.ui.treeview.TreeView#getSelectionPathsTo(
     *      java.lang.Object, javax.swing.tree.TreePath, java.util.Vector)
     * @param obj
     * @param parentPath
     * @param pathBuffer
     * 
     * @return java.util.Vector
     */
    public Vector getSelectionPathsTo(
        Object obj,
        TreePath parentPath,
        Vector pathBuffer) {
        return new Vector();
    }

    /**
     * Usually triggered by ToDoList.
     * 
     * @see org.pelvilix.cognitive.ToDoListListener#toDoItemsAdded(org.pelvilix.cognitive.ToDoListEvent)
     */
    public void toDoItemsAdded(ToDoListEvent tde) {
        // New items are filtered through isShownFor and announced to the tree model one by one.
        addViews(tde.getToDoItems().elements(), true);
    }

    /**
     * Usually triggered by ToDoList. Does nothing.
     * 
     * @see org.pelvilix.cognitive.ToDoListListener#toDoListChanged(org.pelvilix.cognitive.ToDoListEvent)
     */
    public void toDoListChanged(ToDoListEvent tde) {
    }

    /**
     * Usually triggered by ToDoList. Does nothing.
     * 
     * @see org.pelvilix.cognitive.ToDoListListener#toDoItemsChanged(org.pelvilix.cognitive.ToDoListEvent)
     */
    public void toDoItemsChanged(ToDoListEvent tde) {
    }

    /**
     * Usually triggered by ToDoList.
     * 
     * @see org.pelvilix.cognitive.ToDoListListener#toDoItemsRemoved(org.pelvilix.cognitive.ToDoListEvent)
     */
    public void toDoItemsRemoved(ToDoListEvent tde) {
        Enumeration iter = tde.getToDoItems().elements();
        while (iter.hasMoreElements()) {
            // Items that have no child view here, such as those filtered out by isShownFor, are
            // ignored.
            TreeView view = getChildFor(iter.nextElement());
            if (view != null) {
                // The index is read before removal, since after remove the view no longer has a
                // position to report.
                int index = getIndex(view);
                remove(view);
                ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(view
                    .getPathToRoot(), view, index);
            }
        }
    }
}
