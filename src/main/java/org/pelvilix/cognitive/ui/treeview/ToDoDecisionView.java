/*
 * Lists under a decision node each to-do item posted by a critic that supports that decision;
 * items from posters that are not critics are left out.
 */
package org.pelvilix.cognitive.ui.treeview;

import org.pelvilix.cognitive.Decision;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.Critic;

/**
 * View for rendering a Decision in the 'To Do' -> 'Decision'-view.
 * 
 */
public class ToDoDecisionView extends ToDoView {
    /**
     * @see org.pelvilix.cognitive.ui.treeview.ToDoView#isShownFor(org.pelvilix.cognitive.ToDoItem)
     */
    protected boolean isShownFor(ToDoItem del) {
        boolean isShownFor = false;
        Object obj = getViewedObject();
        // The instanceof tests guard both casts, so any other viewed object shows no items.
        if ((obj instanceof Decision) && (del.getPoster() instanceof Critic)) {
            Decision dec = (Decision) obj;
            Critic crit = (Critic) del.getPoster();
            if (crit.supports(dec)) {
                isShownFor = true;
            }
        }
        return isShownFor;
    }
}
