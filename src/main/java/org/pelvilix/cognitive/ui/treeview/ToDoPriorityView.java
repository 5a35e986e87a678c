package org.pelvilix.cognitive.ui.treeview;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.ui.PriorityNode;

/**
 * View for rendering a Priority in the 'To Do' -> 'Priority'-view.
 * 
 */
public class ToDoPriorityView extends ToDoView {
    /**
     * @see org.pelvilix.cognitive.ui.treeview.ToDoView#isShownFor(org.pelvilix.cognitive.ToDoItem)
     */
    protected boolean isShownFor(ToDoItem del) {
        // The viewed object must be a PriorityNode, or the cast throws ClassCastException.
        return ((PriorityNode) getViewedObject()).getPriority() == del.getPriority();
    }
}
