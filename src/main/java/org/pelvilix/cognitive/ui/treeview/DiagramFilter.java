package org.pelvilix.cognitive.ui.treeview;

import java.util.Vector;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.ui.treeview.TreePerspective;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.tigris.gef.graph.GraphController;

/**
 * A filter to accept only those diagrams, that contain at least one of the
 * offenders in "To Do"-view.
 * 
 */
public class DiagramFilter implements TreePerspective.Filter {

    /**
     * This filter only works for diagrams.
     */
    public boolean accepts(Object obj) {
        // The cast throws ClassCastException for anything other than a UMLDiagram, so this filter
        // must only be applied to diagram nodes.
        UMLDiagram dia = (UMLDiagram) obj;
	boolean accept = false;

        // Offenders are gathered from the whole to-do list on every call. An empty list means no
        // diagram is accepted.
        Vector offenders =
            Designer.getInstance().getToDoList().getOffenders().asVector();
        GraphController gc = dia.getGraphController();

	// Stops at the first offender found as either a node or an edge of this diagram's graph.
	for (int i = 0; i < offenders.size(); i++) {
	  Object offender = offenders.elementAt(i);
	  boolean containsNode = gc.containsNode(offender);
	  boolean containsEdge = gc.containsEdge(offender);
	  
	  accept = containsNode || containsEdge;
	  if (accept) {
	    break;
	  }
	}
	return accept;
    }
}
