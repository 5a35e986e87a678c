package org.pelvilix.uml.ui.treeview;

import javax.swing.tree.TreePath;

import org.pelvilix.ui.treeview.TreeExpandStrategy;
import org.pelvilix.ui.treeview.TreeView;
import org.omg.uml.foundation.core.ModelElement;

/**
 * Of several paths to a selected element, picks the one that leads to it
 * through its namespace, so that the tree opens at the place the element is
 * owned rather than, say, under a diagram showing it.
 */
public class NamespaceTreeExpandStrategy implements TreeExpandStrategy {

    public TreePath getExpandPathForSelection(TreePath[] selectionPaths) {
        for (int i = 0; i < selectionPaths.length; i++) {
            TreePath path = selectionPaths[i];
            TreePath parentPath = path.getParentPath();
            if (parentPath == null
                || !(path.getLastPathComponent() instanceof TreeView)
                || !(parentPath.getLastPathComponent() instanceof TreeView)) {
                continue;
            }
            Object element = ((TreeView) path.getLastPathComponent()).getViewedObject();
            Object parent = ((TreeView) parentPath.getLastPathComponent()).getViewedObject();
            if (element instanceof ModelElement
                && ((ModelElement) element).getNamespace() == parent) {
                return path;
            }
        }
        return (selectionPaths.length > 0) ? selectionPaths[0] : null;
    }
}
