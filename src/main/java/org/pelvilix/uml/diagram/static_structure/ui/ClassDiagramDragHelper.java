package org.pelvilix.uml.diagram.static_structure.ui;

import org.pelvilix.ui.ArgoDragElementHelper;
import org.pelvilix.ui.ArgoPresentationController;
import org.omg.uml.behavioralelements.usecases.UseCase;

/**
 * A drag helper for the class diagram.
 *
 */
public class ClassDiagramDragHelper implements ArgoDragElementHelper {

    /**
     * A node can be dragged if the controller accepts it; use cases
     * are also accepted by class diagram controllers.
     */
    public boolean canDragNode(Object node,
			       ArgoPresentationController ctrl) {
	if (ctrl.canAddNode(node)) {
	    return true;
	}
	// Use cases may be dragged onto class diagrams even when canAddNode refuses them.
	if (ctrl instanceof ClassDiagramController &&
	    node instanceof UseCase) {
	    return true;
	}
	return false;
    }

    /**
     * There is no drag target on class diagrams.
     */
    public Object resolveDragElement(Object node,
				ArgoPresentationController ctrl) {
	// Always null, so drags here never resolve to a target element.
	return null;
    }

    /**
     * A pasted element that may be dragged here is shown as itself.
     */
    public Object createDragNode(Object element,
				 ArgoPresentationController ctrl) {
	return canDragNode(element, ctrl) ? element : null;
    }

} /* end ClassDiagramDragHelper */
