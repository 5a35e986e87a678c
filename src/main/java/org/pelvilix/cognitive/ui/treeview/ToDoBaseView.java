package org.pelvilix.cognitive.ui.treeview;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.TreeView;

/**
 * An abstract superclass for all kind of "To Do"-base views. Whenever you need
 * necessary root node for a "To Do"-view, this base view will help you to
 * reduce your effort.
 * 
 */
public abstract class ToDoBaseView extends DefaultTreeView {
    /**
     * @see org.pelvilix.ui.treeview.TreeView#removeAllListeners()
     */
    public void removeAllListeners() {
        // do nothing.
    }

    /**
     * @return <code>Iterator</code> I iterator to iterate over the children
     *         of this view. will be used only once.
     */
    abstract protected Iterator getItemIterator();

    /**
     * @see org.pelvilix.ui.treeview.DefaultTreeView#initChildren2()
     */
    protected Vector initChildren2() {
        // The iterator is fetched once per child initialisation. Items for which the perspective
        // creates no view (null) are skipped.
        Iterator iter = getItemIterator();
        while (iter.hasNext()) {
            TreeView tv2 =
                getPerspective().createViewFor(
                    iter.next(),
                    this,
                    getTreeModel());
            if (tv2 != null) {
                insert(tv2);
            }
        }
        // The child order is the iterator's order, since sortChildren does nothing here.
        return getChildVector();
    }

    /**
     * Returns the given path buffer unchanged.
     * 
     * @see org.pelvilix.ui.treeview.TreeView#getSelectionPathsTo(java.lang.Object,
     *      javax.swing.tree.TreePath, java.util.Vector)
     */
    public Vector getSelectionPathsTo(
        Object obj,
        TreePath parentPath,
        Vector pathBuffer) {
        return pathBuffer;
    }

    /**
     * The children of a base view are not sorted.
     * 
     * @see org.pelvilix.ui.treeview.TreeView#sortChildren()
     */
    public void sortChildren() {
        // Intentionally do nothing.
    }
}
