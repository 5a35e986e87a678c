package org.pelvilix.cognitive.ui.treeview;

import java.util.Iterator;

import org.pelvilix.cognitive.Designer;

/**
 * Root for 'To Do' -> 'Decision'-views.
 * 
 */
public class ToDoDecisionBaseView extends ToDoBaseView {
    /**
     * @return <code>Iterator</code> over all decisions by calling the method
     *         getDecisions() on the Designer.
     * @see org.pelvilix.cognitive.ui.treeview.ToDoBaseView#getItemIterator()
     */
    protected Iterator getItemIterator() {
        // Children of this root are the designer's decisions, in the order the decision collection
        // yields them.
        Iterator iterator = Designer.getInstance().getDecisions().iterator();
        return iterator;
    }
}
