package org.pelvilix.cognitive.ui.treeview;

import java.util.Iterator;

import org.pelvilix.cognitive.ui.PriorityNode;

/**
 * Root for 'To Do' -> 'Priority'-views.
 * 
 */
public class ToDoPriorityBaseView extends ToDoBaseView {
    /**
     * @return <code>Iterator</code> over the priorities by calling the
     *         method getPriorities() on the PriorityNode.
     * @see org.pelvilix.cognitive.ui.treeview.ToDoBaseView#getItemIterator()
     */
    protected Iterator getItemIterator() {
        // Children are the fixed priority nodes, in the order PriorityNode.getPriorities returns
        // them.
        Iterator iterator = PriorityNode.getPriorities().iterator();
        return iterator;
    }
}
