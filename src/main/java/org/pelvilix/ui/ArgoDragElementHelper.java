package org.pelvilix.ui;

/** 
 * Helps a graph model to decide whether a presentation may be dragged
 * and which element is actually added when it is dragged.
 */
public interface ArgoDragElementHelper
{
	public boolean canDragNode(Object presentation, ArgoPresentationController controller);
	/**
	 * A null result means the dragged object itself is added; see
	 * ArgoPresentationController.dragNode.
	 */
	public Object resolveDragElement(Object presentation, ArgoPresentationController controller);
	/**
	 * Makes the node that stands for the dragged element on the diagram, or null when the
	 * element cannot be placed there; see CmdPasteModelElement.
	 */
	public Object createDragNode(Object element, ArgoPresentationController controller);
}
