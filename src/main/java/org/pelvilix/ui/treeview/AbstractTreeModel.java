/*
 * Supplies the listener bookkeeping and event firing shared by tree models built on TreeView
 * nodes, and leaves the tree shape, root and perspective to subclasses such as
 * DefaultTreeViewModel. Listeners live in one EventListenerList, and each fire method builds one
 * TreeModelEvent and hands it to every registered TreeModelListener. The single-child helpers wrap
 * their arguments in one-element arrays and delegate to the plural forms. Every fire method is
 * synchronized on the model, so listeners run while that lock is held.
 */
package org.pelvilix.ui.treeview;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeModel implements TreeViewModel {
    /**
     * Stores listeners as alternating class/listener pairs, which is why the fire loops step by
     * two.
     */
    protected EventListenerList listeners = new EventListenerList();

    protected AbstractTreeModel() {
    }

    public abstract void setPerspective(TreePerspective perspective);
    
    public abstract TreePerspective getPerspective();

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    /**
     * Tells listeners that the whole tree was replaced, using a path that holds only the root.
     * When getRoot returns null nothing is fired, because a TreePath cannot be built from null.
     */
    public synchronized void fireNewRoot() {
        Object[] listeners = this.listeners.getListenerList();
        Object treeStructure = getRoot();
        if (treeStructure == null) {
            return;
        }
        TreePath rubbish = new TreePath(treeStructure);
        TreeModelEvent e = new TreeModelEvent(this, rubbish, null, null);
        // Walks the pair array from the end, so the most recently added listener is called first;
        // with three listeners the array has six slots and z takes 4, 2, 0.
        for (int z = listeners.length - 2; z >= 0; z -= 2) {
            if (listeners[z] == TreeModelListener.class) {
                ((TreeModelListener)listeners[z + 1]).treeStructureChanged(e);
            }
        }
    }

    /**
     * Sends the same event as fireNewRoot, but goes through fireTreeStructureChanged, which other
     * callers can also use with any subtree path.
     */
    public synchronized void fireStructureChanged() {
        Object root = getRoot();
        if (root == null) {
            return;
        }
        this.fireTreeStructureChanged(new TreePath(root));
    }

    public synchronized void fireTreeStructureChanged(TreePath pathToNode) {
        Object[] listeners = this.listeners.getListenerList();
        TreeModelEvent e = new TreeModelEvent(this, pathToNode, null, null);
        for (int z = listeners.length - 2; z >= 0; z -= 2) {
            if (listeners[z] == TreeModelListener.class) {
                ((TreeModelListener)listeners[z + 1]).treeStructureChanged(e);
            }
        }
    }

    public synchronized void fireChildAdded(TreePath parentNodePath, TreeNode childNode, int index) {
        this.fireChildrenAdded(parentNodePath, new TreeNode[] { childNode }, new int[] { index });
    }
    
    public synchronized void fireChildChanged(TreePath parentNodePath, TreeNode childNode, int index) {
        this.fireChildrenChanged(parentNodePath, new TreeNode[] { childNode }, new int[] { index});
    }

    public synchronized void fireChildRemoved(TreePath parentNodePath, TreeNode childNode, int index) {
        this.fireChildrenRemoved(parentNodePath, new TreeNode[] { childNode }, new int[] { index});
    }

    /**
     * The indices and childNodeArray entries pair up by position, giving each child's index under
     * the node at the end of parentNodePath.
     */
    public synchronized void fireChildrenAdded(TreePath parentNodePath, TreeNode[] childNodeArray, int[] indices) {
        Object[] listeners = this.listeners.getListenerList();
        TreeModelEvent e = new TreeModelEvent(this, parentNodePath, indices, childNodeArray);
        for (int z = listeners.length - 2; z >= 0; z -= 2) {
            if (listeners[z] == TreeModelListener.class) {
                ((TreeModelListener)listeners[z + 1]).treeNodesInserted(e);
            }
        }
    }
    
    public synchronized void fireChildrenChanged(TreePath parentNodePath, TreeNode[] childNodeArray, int[] indices) {
        Object[] listeners = this.listeners.getListenerList();
        TreeModelEvent e = new TreeModelEvent(this, parentNodePath, indices, childNodeArray);
        for (int z = listeners.length - 2; z >= 0; z -= 2) {
            if (listeners[z] == TreeModelListener.class) {
                ((TreeModelListener)listeners[z + 1]).treeNodesChanged(e);
            }
        }
    }

    /**
     * For removals the indices give where the children were before they were taken out, which is
     * what JTree expects.
     */
    public synchronized void fireChildrenRemoved(TreePath parentNodePath, TreeNode[] childNodeArray, int[] indices) {
        Object[] listeners = this.listeners.getListenerList();
        TreeModelEvent e = new TreeModelEvent(this, parentNodePath, indices, childNodeArray);
        for (int z = listeners.length - 2; z >= 0; z -= 2) {
            if (listeners[z] == TreeModelListener.class) {
                ((TreeModelListener)listeners[z + 1]).treeNodesRemoved(e);
            }
        }
    }

    public abstract void setRoot(Object newRoot);

    public abstract int getIndexOfChild(Object parent, Object child);

    public abstract void valueForPathChanged(TreePath path, Object newValue);

    public abstract boolean isLeaf(Object o);

    public abstract int getChildCount(Object parent);

    public abstract Object getChild(Object parent, int index);

    public abstract Object getRoot();
}
