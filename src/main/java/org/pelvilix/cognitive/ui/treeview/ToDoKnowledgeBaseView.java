package org.pelvilix.cognitive.ui.treeview;

import java.util.Iterator;

import org.pelvilix.cognitive.Designer;

/**
 * Root for 'To Do' -> 'Knowledge Type'-views.
 * 
 */
public class ToDoKnowledgeBaseView extends ToDoBaseView {
    /**
     * @return <code>Iterator</code> over all knowledge Types by calling the
     *         method getKnowledgeTypes() on the ToDoList.
     * @see org.pelvilix.cognitive.ui.treeview.ToDoBaseView#getItemIterator()
     */
    protected Iterator getItemIterator() {
        // Children are the to-do list's knowledge types, taken as a Vector snapshot when the
        // children are built.
        Iterator iterator =
            Designer.getInstance()
                .getToDoList()
                .getKnowledgeTypes()
                .asVector()
                .iterator();
        return iterator;
    }
}
