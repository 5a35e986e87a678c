/*
 * Chooses the one path to expand from a set of selection paths.
 */
package org.pelvilix.ui.treeview;

import javax.swing.tree.TreePath;

public interface TreeExpandStrategy {
    public TreePath getExpandPathForSelection(TreePath[] selectionPaths);
}
