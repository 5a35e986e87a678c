/*
 * Sets arrowheads and dash style on a sequence link by the type of Action the controller reports
 * for it. Call and create actions get a filled triangle, or a half triangle when asynchronous.
 * Send actions always get a half triangle. Return actions get an open arrow on a dashed line, and
 * destroy actions get an open arrow on a solid line. Any other action, or none, leaves the link's
 * style unchanged.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.CreateAction;
import org.omg.uml.behavioralelements.commonbehavior.DestroyAction;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.tigris.gef.presentation.ArrowHeadGreater;
import org.tigris.gef.presentation.ArrowHeadHalfTriangle;
import org.tigris.gef.presentation.ArrowHeadNone;
import org.tigris.gef.presentation.ArrowHeadTriangle;
import org.tigris.gef.presentation.FigEdge;

/**
 * SequenceLinkStyler assigns the correct ArrowHeads to the links
 * and the correct line styles.
 */
public class SequenceLinkStyler {

    /** DiagramController. */
    SequenceDiagramController controller;

    /**
     * @param diagramController DiagramController.
     */
    public SequenceLinkStyler(SequenceDiagramController diagramController) {
        // The controller is used only to look up each link's action.
        controller = diagramController;
    }

    /**
     * Styles the Link.
     * @param seqLink The Link.
     */
    public void styleLink(FigSeqLink seqLink) {

	// A null action fails every instanceof test and keeps its current style; the destroy branch
	// sets no source arrowhead, so the previous one stays.
	Action action = controller.getAction(seqLink);
	if (action instanceof CallAction) {
	    // The asynchronous flag alone chooses the half triangle over the full triangle.
	    if (action.isAsynchronous()) {
		((FigEdge)seqLink).setDestArrowHead(new
		    ArrowHeadHalfTriangle());
		((FigEdge)seqLink).setSourceArrowHead(new ArrowHeadNone());
	    }
	    else {
		((FigEdge)seqLink).setDestArrowHead(new
		    ArrowHeadTriangle());
		((FigEdge)seqLink).setSourceArrowHead(new
		    ArrowHeadNone());
	    }
	    ((FigEdge)seqLink).setDashed(false);
	}
	else if (action instanceof SendAction) {
	    ((FigEdge)seqLink).setDestArrowHead(new
		ArrowHeadHalfTriangle());
	    ((FigEdge)seqLink).setSourceArrowHead(new
		ArrowHeadNone());
	    ((FigEdge)seqLink).setDashed(false);
	}
	else if (action instanceof CreateAction) {
	    // Same choice as for CallAction: asynchronous gets the half triangle, synchronous the full
	    // one.
	    if (action.isAsynchronous()) {
		((FigEdge)seqLink).setDestArrowHead(new
		    ArrowHeadHalfTriangle());
		((FigEdge)seqLink).setSourceArrowHead(new
		    ArrowHeadNone());
	    }
	    else {
		((FigEdge)seqLink).setDestArrowHead(new
		    ArrowHeadTriangle());
		((FigEdge)seqLink).setSourceArrowHead(new
		    ArrowHeadNone());
	    }
	    ((FigEdge)seqLink).setDashed(false);
	}
	else if (action instanceof ReturnAction) {
	    ((FigEdge)seqLink).setDestArrowHead(new
	    ArrowHeadGreater());
	    ((FigEdge)seqLink).setSourceArrowHead(new
		ArrowHeadNone());
	    ((FigEdge)seqLink).setDashed(true);
	}
	else if (action instanceof DestroyAction) {
	    ((FigEdge)seqLink).setDestArrowHead(new
		ArrowHeadGreater());
	    ((FigEdge)seqLink).setDashed(false);
	}
    }
}
