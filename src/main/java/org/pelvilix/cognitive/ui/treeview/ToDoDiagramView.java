/*
 * Labels a diagram node with the diagram's name and lists under it each to-do item with at least
 * one offender on that diagram.
 */
package org.pelvilix.cognitive.ui.treeview;

import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.presentation.Fig;

/**
 * View for rendering a Diagram in the 'To Do' -> 'Diagram'-view.
 * 
 */
public class ToDoDiagramView extends ToDoView {
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        Object viewed = getViewedObject();
        if (viewed instanceof UMLDiagram) {
            return ((UMLDiagram) viewed).getName();
        }
        // Objects that are not diagrams fall back to the inherited label.
        return super.toString();
    }

    /**
     * @see org.pelvilix.cognitive.ui.treeview.ToDoView#isShownFor(org.pelvilix.cognitive.ToDoItem)
     */
    protected boolean isShownFor(ToDoItem del) {
        boolean isShownFor = false;
        Object viewedObject = getViewedObject();
        if (viewedObject instanceof UMLDiagram) {
            Collection offenders = del.getOffenders().asVector();
            Iterator iter = offenders.iterator();
            // Stops at the first offender found on the diagram; an item with no offenders is not
            // shown.
            for (int i = 0; i < offenders.size(); i++) {
                Object el = iter.next();
                UMLDiagram viewedDiagram = (UMLDiagram) viewedObject;
				// A model element counts if the graph controller holds it as a node or as an edge;
				// a figure counts if it is in the diagram layer's contents; any other offender
				// never matches.
				if (el instanceof ModelElement) {
					if (viewedDiagram.getGraphController().containsNode(el)) {
						isShownFor = true;
						break;
					}

					// have to check if the element is contained as an edge.
					if (viewedDiagram.getGraphController().containsEdge(el)) {
						isShownFor = true;
						break;
					}
				} else if (el instanceof Fig) {
					if (viewedDiagram.getLayer().getContents().contains(el)) {
						isShownFor = true;
						break;
					}
				}
            }
        }
        return isShownFor;
    }
}
