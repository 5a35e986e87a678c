/*
 * Tree model whose nodes are TreeView objects created by a perspective. It keeps the raw root
 * element and a root view built from it, and getRoot hands out the view. Child access, counts and
 * indices go to the TreeView passed in, and edits go to the optional TreeViewEditor.
 */
package org.pelvilix.ui.treeview;

import java.util.NoSuchElementException;

import javax.swing.tree.TreePath;

public class DefaultTreeViewModel extends AbstractTreeModel {
    private Object root;

    private TreeView rootView;

    private TreePerspective perspective;

    private TreeViewEditor editor;

    public DefaultTreeViewModel(Object aRoot) {
        this(aRoot, null);
    }

    public DefaultTreeViewModel(Object aRoot, TreeViewEditor anEditor) {
        this.root = aRoot;
        this.editor = anEditor;
    }

    /**
     * Fires no event, and without a perspective the previous root view stays in place.
     */
    public void setRoot(Object newRoot) {
        this.root = newRoot;
        if (perspective != null) {
            rootView = perspective.createViewFor(root, null, this);
        }
    }

    /**
     * The old root view has its listeners removed before it is replaced; a new root view is built
     * and announced only when a root element exists.
     */
    public void setPerspective(TreePerspective aPerspective) {
        if (perspective != null && getRoot() != null) {
            ((TreeView) getRoot()).removeAllListeners();
        }
        this.perspective = aPerspective;
        
        if (root != null) {
            rootView = perspective.createViewFor(root, null, this);
            fireNewRoot();
        }
    }

    public TreePerspective getPerspective() {
        return perspective;
    }

    // path[0] is the root's viewed object, each further entry a child of the previous one
    protected TreePath getPathForObjects(Object[] path) {
        TreeView treeNode = (TreeView) getRoot();
        if (treeNode.getViewedObject() == path[0]) {
            for (int cnt = 1; cnt < path.length; ++cnt) {
                treeNode = treeNode.getChildFor(path[cnt]);
                if (treeNode == null) {
                    throw new NoSuchElementException();
                }
            }
            return treeNode.getPathToRoot().pathByAddingChild(treeNode);
        } else {
            throw new NoSuchElementException();
        }
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        if (editor != null) {
            editor.valueForPathChanged(path, newValue);
        }
    }

    public Object getChild(Object parent, int index) {
        TreeView treeView = (TreeView) parent;
        Object result = treeView.getChildAt(index);
        return result;
    }

    public int getChildCount(Object parent) {
        Object treeViewObject;
        int idx;
        if (parent instanceof TreeView) {
            treeViewObject = parent;
        } else {
            idx = 22;
            treeViewObject = parent;
        }
        int result = ((TreeView) treeViewObject).getChildCount(); 
        return result;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((TreeView) parent).getIndex((TreeView) child);
    }

    public Object getRoot() {
        return rootView;
    }

    /**
     * Objects that are not TreeViews are reported as non-leaves.
     */
    public boolean isLeaf(Object element) {
        if (element instanceof TreeView) {
            return ((TreeView) element).isLeaf();
        } else {
            return false;
        }
    }
}
