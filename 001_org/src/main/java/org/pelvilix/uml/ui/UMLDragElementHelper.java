package org.pelvilix.uml.ui;

import org.pelvilix.ui.ArgoDragElementHelper;
import org.pelvilix.ui.ArgoPresentationController;

/**
 * Refuses every drag: canDragNode is always false and resolveDragElement always returns null.
 */
public class UMLDragElementHelper implements ArgoDragElementHelper {
	public boolean canDragNode(Object elem, ArgoPresentationController pc) {
		return false;
	}

	public Object resolveDragElement(Object elem, ArgoPresentationController pc) {
		return null;
	}

}
