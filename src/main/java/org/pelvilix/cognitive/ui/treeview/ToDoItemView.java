package org.pelvilix.cognitive.ui.treeview;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.treeview.DefaultLeafView;

/**
 * View for rendering a ToDoItem in the 'To Do'-tree.
 * 
 */
public class ToDoItemView extends DefaultLeafView {
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return ((ToDoItem) getViewedObject()).getHeadline();
    }
}
