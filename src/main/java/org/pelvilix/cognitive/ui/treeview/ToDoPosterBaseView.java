package org.pelvilix.cognitive.ui.treeview;

import java.util.Iterator;

import org.pelvilix.cognitive.Designer;

/**
 * Root for 'To Do' -> 'Poster'-views.
 * 
 */
public class ToDoPosterBaseView extends ToDoBaseView {
    /**
     * @return <code>Iterator</code> over all posters by calling the method
     *         getPosters() on the ToDoList.
     * @see org.pelvilix.cognitive.ui.treeview.ToDoBaseView#getItemIterator()
     */
    protected Iterator getItemIterator() {
        // Children are the to-do list's posters, as a Vector snapshot taken when the children are
        // built.
        Iterator iterator =
            Designer.getInstance()
                .getToDoList()
                .getPosters()
                .asVector()
                .iterator();
        return iterator;
    }
}
