package org.pelvilix.cognitive.ui.treeview;

import java.util.Iterator;

import org.pelvilix.cognitive.Designer;

/**
 * Root for 'To Do' -> 'Offender'-views.
 * 
 */
public class ToDoOffenderBaseView extends ToDoBaseView {
    /**
     * @return <code>Iterator</code> over all offenders by calling the method
     *         getOffenders() on the ToDoList.
     * @see org.pelvilix.cognitive.ui.treeview.ToDoBaseView#getItemIterator()
     */
    protected Iterator getItemIterator() {
        // Children are the offenders of the whole to-do list, as a Vector snapshot taken when the
        // children are built.
        Iterator iterator =
            Designer.getInstance()
                .getToDoList()
                .getOffenders()
                .asVector()
                .iterator();
        return iterator;
    }
}
