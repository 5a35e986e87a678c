/*
 * Labels an offender node with the model element's name and lists under it each to-do item whose
 * offenders include that element.
 */
package org.pelvilix.cognitive.ui.treeview;

import java.util.Vector;

import org.pelvilix.cognitive.ToDoItem;
import org.omg.uml.foundation.core.ModelElement;

/**
 * View for rendering an Offender in the 'To Do' -> 'Offender'-view.
 * 
 */
public class ToDoOffenderView extends ToDoView {

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        if (getViewedObject() instanceof ModelElement) {
            return ((ModelElement) getViewedObject()).getName();
        }
        // Objects that are not model elements use the inherited label.
        return super.toString();
    }

    /**
     * @see org.pelvilix.cognitive.ui.treeview.ToDoView#isShownFor(org.pelvilix.cognitive.ToDoItem)
     */
    protected boolean isShownFor(ToDoItem del) {
        boolean showFor = false;
        Object obj = getViewedObject();
        Vector offenders = del.getOffenders().asVector();
        // An offender that is not a model element never shows items, even when an item lists it.
        if ((obj instanceof ModelElement) && offenders.contains(obj)) {
            showFor = true;
        }
        return showFor;
    }
}
