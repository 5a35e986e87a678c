/*
 * Picks the selection path with the fewest components; on ties it keeps the earlier path, and an
 * empty array gives null.
 */
package org.pelvilix.ui.treeview;

import javax.swing.tree.TreePath;

public class ShortestPathTreeExpandStrategy implements TreeExpandStrategy {
    
    public TreePath getExpandPathForSelection(TreePath[] selectionPaths) {
        TreePath selPath=null;
        if (selectionPaths.length > 0) selPath = selectionPaths[0];
        for(int i=1; i<selectionPaths.length; i++) {
            TreePath tmp = selectionPaths[i];
            if (tmp.getPathCount() < selPath.getPathCount()) {
                selPath = tmp;
            }
        }
        return selPath;
    }
    
}
