/*
 * Lists under a knowledge-type node, whose viewed object is a String, each to-do item whose poster
 * declares that knowledge type.
 */
package org.pelvilix.cognitive.ui.treeview;

import org.pelvilix.cognitive.ToDoItem;

/**
 * View for rendering a Knowledge-Type in the 'To Do' -> 'Knowledge Type'-view.
 * 
 */
public class ToDoKnowledgeView extends ToDoView {
    /**
     * @see org.pelvilix.cognitive.ui.treeview.ToDoView#isShownFor(org.pelvilix.cognitive.ToDoItem)
     */
    protected boolean isShownFor(ToDoItem del) {
        boolean isShownFor = false;
        Object obj = getViewedObject();
        // Short-circuiting means the poster is queried only when the viewed object is a String.
        if ((obj instanceof String)
            && (del
                .getPoster()
                .getKnowledgeTypes()
                .asVector()
                .contains(obj))) {
            isShownFor = true;
        }
        return isShownFor;
    }
}
