package org.pelvilix.uml.ui;

import org.pelvilix.ui.ArgoDragElementHelper;
import org.pelvilix.ui.ArgoPresentationController;

/**
 * Refuses every drag: canDragNode is always false, resolveDragElement and createDragNode always
 * return null.
 */
public class UMLDragElementHelper implements ArgoDragElementHelper {
	public boolean canDragNode(Object elem, ArgoPresentationController pc) {
		return false;
	}

	public Object resolveDragElement(Object elem, ArgoPresentationController pc) {
		return null;
	}

	/** No node is made for a drag, since no drag is accepted. */
	public Object createDragNode(Object elem, ArgoPresentationController pc) {
		return null;
	}

}
