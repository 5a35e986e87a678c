/*
 * Labels a poster node with the critic's headline and lists under it each to-do item posted by
 * that critic.
 */
package org.pelvilix.cognitive.ui.treeview;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.Critic;

/**
 * View for rendering a Poster in the 'To Do' -> 'Poster'-view.
 * 
 */
public class ToDoPosterView extends ToDoView {

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        if (getViewedObject() instanceof Critic) {
            return ((Critic) getViewedObject()).getHeadline();
        }
        // Posters that are not critics fall back to the inherited label.
        return super.toString();
    }

    /**
     * @see org.pelvilix.cognitive.ui.treeview.ToDoView#isShownFor(org.pelvilix.cognitive.ToDoItem)
     */
    protected boolean isShownFor(ToDoItem del) {
        boolean showFor = false;
        Object obj = getViewedObject();
        // The poster is matched by reference identity, not equals, so only that exact critic
        // instance counts.
        if ((obj instanceof Critic) && (del.getPoster() == obj)) {
            showFor = true;
        }
        return showFor;
    }
}
