/*
 * Picks the selection path with the most components; on ties it keeps the earliest path, and an
 * empty array gives null.
 */
package org.pelvilix.ui.treeview;

import javax.swing.tree.TreePath;

public class LongestPathTreeExpandStrategy implements TreeExpandStrategy {

    public TreePath getExpandPathForSelection(TreePath[] selectionPaths) {
        TreePath selPath = null;
        if (selectionPaths.length > 0)
            selPath = selectionPaths[0];
        for(int i=1; i<selectionPaths.length; i++) {
            TreePath tmp = selectionPaths[i];
            if (selPath.getPathCount() < tmp.getPathCount()) {
                selPath = tmp;
            }
        }
        return selPath;
    }

}
