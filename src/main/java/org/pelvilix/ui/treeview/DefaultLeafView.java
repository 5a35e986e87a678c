/*
 * Tree view for elements that never get children: sorting and listener removal do nothing, and it
 * adds no selection paths.
 */
package org.pelvilix.ui.treeview;

import java.util.Vector;

import javax.swing.tree.TreePath;

public class DefaultLeafView extends DefaultTreeView {

    public DefaultLeafView() {
    }

    public DefaultLeafView(Object viewedObject) {
        super(viewedObject);
    }

    public void sortChildren() {
    }

    public void removeAllListeners() {
    }

    /**
     * Returns the empty vector that getChildVector is creating.
     */
    protected Vector initChildren2() {
        return getChildVector();
    }
    
    public Vector getSelectionPathsTo(Object elementToSelect, TreePath path, Vector result) {
        return result;
    }
}
