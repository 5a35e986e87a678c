package org.pelvilix.uml.diagram.sequence.ui;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.omg.uml.behavioralelements.commonbehavior.DestroyAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.tigris.gef.presentation.FigEdge;

/**
 * SequenceActivationUpdater updates the Activations in the
 * SequenceDiagram. Activations are updated when a new Link is added.
 */
public class SequenceActivationUpdater {
    /**
     * Reference to the SequenceDiagramController.
     */
    SequenceDiagramController controller;

    /**
     * Initialize the SequenceActivationUpdater.
     *
     * @param controller Reference to the SequenceDiagramController.
     */
    public SequenceActivationUpdater(SequenceDiagramController controller) {
        this.controller = controller;
    }

    /**
     * Define how the port positions should be adjusted when an insertion occurs
     * on the FigSeqObject.
     *
     * @param obj the FigSeqObject
     * @param insertPos the position at which an insertion occurs
     */
    protected void incrementPortPositions(FigSeqObject obj, int insertPos) {

        // Ports at or after insertPos move one place later, so a port at insertPos ends up behind
        // the new entry. For example, inserting at 3 turns ports 2, 3, 5 into 2, 4, 6.
        Enumeration ports = obj.getPorts().elements();
        while (ports.hasMoreElements()) {
            FigDynPort p = (FigDynPort) ports.nextElement();
            int pos = p.getPosition();
            if (pos >= insertPos) {
                p.setPosition(pos + 1);
            }
        }
    }

    /**
     * Define how the port positions should be adjusted when a delete occurs
     * on the FigSeqObject.
     *
     * @param obj the FigSeqObject
     * @param deletePos the position at which a delete occurs
     */
    protected void decrementPortPositions(FigSeqObject obj, int deletePos) {

        // Ports at or after deletePos move one place earlier. For example, deleting at 3 turns
        // ports 2, 4, 6 into 2, 3, 5.
        Enumeration ports = obj.getPorts().elements();
        while (ports.hasMoreElements()) {
            FigDynPort p = (FigDynPort) ports.nextElement();
            int pos = p.getPosition();
            if (pos >= deletePos) {
                p.setPosition(pos - 1);
            }
        }
    }

    /**
     * Update all FigActivations when a new FigSeqLink is added.
     *
     * @param newSeqLink The FigSeqLink that will be added.
     */
    public void addLink(FigSeqLink newSeqLink) {

        // The position of the insert.
        int insertPos = newSeqLink.getPosition();

	// Get all the FigSeqObjects
	List objects = controller.getFigSeqObjects();
	int size = objects.size();

        // First shift previous FigActivations
	// This operation is also applied to the sourceFN
	// So its FigActivations are also shifted.
	for (int i=0; i < size; ++i){
            // Shifting must come before activateSource and activateDestination, because they
            // create activations at insertPos and a later shift would move those too.
            shiftActivationsUp((FigSeqObject)objects.get(i), insertPos);
        }

        // The activation
        activateSource(newSeqLink);

        activateDestination(newSeqLink);
    }

    /**
     * Update all FigActivations when a FigSeqLink is removed.
     *
     * @param e The FigSeqLink that will be removed.
     * @param fn1 The destination node on which seqSeqLink terminates.
     * @param fn2 The source node from which seqSeqLink originates.
     */
    public void removeLink(FigSeqLink e, FigSeqObject fn1, FigSeqObject fn2) {

        // Remove any FigActivations that should be removed.
        cleanupIncomingActivation(e, fn1);

        // Cleanup runs before shiftActivationsDown so that activations are still found at the
        // removed link's old position.
        cleanupOutgoingActivation(e, fn2);

	// Get all the FigSeqObjects
	List objects = controller.getFigSeqObjects();
	int size = objects.size();

        // Then shift previous FigActivations
	// This operation is also applied to the sourceFN
	// So its FigActivations are also shifted.
	for (int i=0; i < size; ++i){
            // Any activation bound at or after the removed position moves one place earlier.
            shiftActivationsDown((FigSeqObject)objects.get(i), e.getPosition());
        }
    }

    /**
     * In case there are no FigActivation create or extend one.
     *
     * @param seqLink Add Activation at the source of seqLink.
     */
    protected void activateSource(FigSeqLink seqLink) {

        // FigNode at the source of newSeqLink
        FigSeqObject sourceFN = (FigSeqObject) seqLink.getSourceFigNode();
        FigSeqObject destFN = (FigSeqObject) seqLink.getDestFigNode();

        int pos = seqLink.getPosition();

	// A self-link gives its source no activation.
	if (sourceFN == destFN){
	    return;
	}

        // See if this FigNode already is already activated
        FigActivation act = sourceFN.getActivation(pos, pos);
        // If no activation is found at pos, a new one covering only pos is created.
        if (act == null) {
            // No Activation, create it
            sourceFN.createActivation(pos, pos, false, true);
        }
	else{
	    // Extend the Activation if necessary.
	    int toPos = act.getToPosition();

	    // Send actions and self-links never change an existing source activation.
	    if (needsActivation(seqLink, sourceFN, destFN)){
		// An open activation ending one past pos is cut back to pos and marked as ended. For
		// example, 2..6 with a link at 5 becomes 2..5.
		if (!act.isEnd() && toPos - 1 == pos){
		    // An Activation existed that was partial
		    // but since we do another SeqLink we make the
		    // Activation whole.
		    act.setToPosition(pos);
		    act.setEnd(true);
		}
		else{
		    // Extend the Activation
		    extendActivation(seqLink, sourceFN, act);
		}
	    }
	}
    }

    /**
     * In case there are no FigActivation create one.
     *
     * @param seqLink Add Activation at the destination of seqLink.
     */
    protected void activateDestination(FigSeqLink seqLink) {
	// FigNode at the destination of AddEdge
	FigSeqObject destFN = (FigSeqObject) seqLink.getDestFigNode();
        int pos = seqLink.getPosition();

        // See if the destination already is already activated
        FigActivation act = destFN.getActivation(pos, pos);
        // An activation that already exists at pos is left as it is.
        if (act != null) return;

        // In case the action is a destroy action nothing is done
	if (controller.getAction(seqLink) instanceof DestroyAction){
	    // A destroy link never starts an activation on its target.
	    return;
	}

        // Make a new Activation.
	FigActivation newAct = destFN.createActivation(pos, pos, false, false);

        // Try to merge the new Activation with existing
	// Activations.
	mergeActivation(seqLink, destFN, newAct);
    }

    /**
     * Cleanup incoming FigActivations when a FigSeqLink is deleted.
     *
     * @param seqLink The FigSeqLink that will be deleted.
     * @param destFN The destination node of seqLink.
     */
    protected void cleanupIncomingActivation(FigSeqLink seqLink, FigSeqObject destFN) {

	int pos = seqLink.getPosition();

        // Only an activation ending exactly at the removed link's position is touched.
        FigActivation dFA = destFN.getActivationWithToPos(pos);
	if (dFA == null){
	    return;
	}

	// A one-position activation is removed outright.
	if (dFA.getFromPosition() == dFA.getToPosition()){
	    // One element activation, just delete
	    destFN.deleteActivation(dFA);
	    return;
	}
	else {
	    // An ended activation stopping at pos is merged again with later links, just as a new
	    // destination activation would be.
	    if (dFA.isEnd() && dFA.getToPosition() == pos){
		mergeActivation(seqLink, destFN, dFA);

	    }
	}
    }

    /**
     * Cleanup outgoing FigActivations when a FigSeqLink is deleted.
     *
     * @param seqLink The FigSeqLink that will be deleted.
     * @param sourceFN The source node of seqLink.
     */
    protected void cleanupOutgoingActivation(FigSeqLink seqLink, FigSeqObject sourceFN) {

        int pos = seqLink.getPosition();

	// Get the Activation
	FigActivation fA = sourceFN.getActivationWithFromPos(pos);
	if (fA == null){
	    return;
	}

	// Extend the Activation.
	extendActivation(seqLink, sourceFN, fA);

	// fA is deleted only after extendActivation has read its bounds and flags.
	sourceFN.deleteActivation(fA);
    }

    /**
     * Determine whether an Activation is needed at the
     * position of newSeqLink on destFN.
     *
     * @param newSeqLink The FigSeqLink that causes the Activation.
     * @param sourceFN The source node of the sequ link.
     * @param destFN The destination node of the seq link.
     * @return boolean True in case a FigActivation is needed.
     */
    protected boolean needsActivation(FigSeqLink newSeqLink,
				      FigSeqObject sourceFN,
				      FigSeqObject destFN){


	// Check whether the newSeqLink is a Sendaction in case
	// there is no need for Activation.
	if (controller.getAction(newSeqLink) instanceof SendAction){
	    // Send actions and self-links never need an activation. Everything else does.
	    return false;
	}
	if (sourceFN == destFN){
	    return false;
	}

	return true;

    }

    /**
     * Update the FigActivations after an insertion of a new position
     * for the sequence links.
     *
     * @param figNode The FigNode which Activations will be updated.
     * @param insertPosition The position that will be inserted.
     */
    protected void shiftActivationsUp(FigSeqObject figNode, int insertPosition){

	Vector activations = figNode.getActivations();
	for(int i=0; i< activations.size(); ++i){
	    int from;
	    int to;

	    FigActivation fA = (FigActivation)activations.elementAt(i);
	    from = fA.getFromPosition();
	    to = fA.getToPosition();

	    // From and to are checked separately, so an activation that spans the insert grows by one.
	    // For example, 2..5 with an insert at 4 becomes 2..6, and with an insert at 2 becomes
	    // 3..6.
	    if (from >= insertPosition){
		fA.setFromPosition(from + 1);
	    }

	    if (to >= insertPosition){
		fA.setToPosition(to +1);
	    }
	}
    }

    /**
     * Update the FigActivations after an delete.
     *
     * @param figNode The FigNode which Activations will be updated.
     * @param deletePosition The position that will be deleted.
     */
    protected void shiftActivationsDown(FigSeqObject figNode, int deletePosition){
	Vector activations = figNode.getActivations();
	for(int i=0; i< activations.size(); ++i){
	    int from;
	    int to;

	    FigActivation fA = (FigActivation)activations.elementAt(i);
	    from = fA.getFromPosition();
	    to = fA.getToPosition();

	    // This mirrors the up shift. For example, 2..6 with a delete at 4 becomes 2..5.
	    if (from >= deletePosition){
		fA.setFromPosition(from - 1);
	    }

	    if (to >= deletePosition){
		fA.setToPosition(to - 1);
	    }
	}
    }

    /**
     * Extend a given FigACtivation to the last position.
     *
     * @param seqLink The FigSeqLink parameter.
     * @param figNode The FigNode parameter.
     * @param fA The FigActivation that will be extended.
     */
    public void extendActivation(FigSeqLink seqLink,
				 FigSeqObject figNode,
				 FigActivation fA){
	FigSeqLink activationSeqLink = null;

	// to is read before fA changes, so any split-off part keeps the old end.
	int to = fA.getToPosition();
	int linkPos = seqLink.getPosition();
	boolean linkFound = false;

	Iterator opLinks;

	if (!fA.isEnd()){
	    // In case the FigActivation is not an end
	    // a new FigActivation needs to be created.
	    opLinks = controller.getOrderedLinkSet().tailIterator(seqLink);
	}
	else{
	    // In case the FigActivation is an end
	    // the existing activation needs to be extended.
	    activationSeqLink = findLinkFrom(figNode, to);
	    // findLinkFrom gives null when no link leaves figNode at to, and that null is passed on.
	    opLinks = controller.getOrderedLinkSet().rangeIterator(seqLink,
					 activationSeqLink);
	}

	// Skip the first iterator since that is
	// the figSeqLink.
	if (opLinks != null && opLinks.hasNext()){
	    opLinks.next();

	    // The loop stops at the first later link arriving at figNode. Outgoing, non-self links met
	    // before it each get a one-position activation.
	    while (opLinks.hasNext() && linkFound == false){

		FigSeqLink newSeqLink = (FigSeqLink)opLinks.next();
		int newLinkPos = newSeqLink.getPosition();

		if (((FigEdge)newSeqLink).getSourceFigNode() == figNode &&
		    (((FigEdge)newSeqLink).getSourceFigNode() !=
		     ((FigEdge)newSeqLink).getDestFigNode())){
		    // This is a newly created seqLink which
		    // source is on figNode. So we create a
		    // 1 length activation.
		    figNode.createActivation(newLinkPos,
					newLinkPos, false, true);
		}
		else{
		    // See whether a node was found that is the
		    // destination node.
		    if (((FigEdge)newSeqLink).getDestFigNode() == figNode){
			linkFound = true;

			// Extend to this position
			FigActivation newAct =
			    figNode.createActivation(newLinkPos, to);

			// The split-off part, from newLinkPos to the old end, takes over fA's flags, and fA is
			// cut back to end at the link. For example, fA 2..9 with a link at 4 and an arrival at
			// 7 gives 7..9, and fA becomes 2..4, ended.
			newAct.setFromTheBeg(fA.isFromTheBeg());
			newAct.setEnd(fA.isEnd());

			// Extend old activation.
			fA.setToPosition(linkPos);
			fA.setEnd(true);
		    }
		}
	    }
	}

	// With no later arrival, an ended fA leaves a one-position activation at its old end and is
	// cut to linkPos. An open fA is cut to linkPos and marked as ended.
	if (!linkFound){
	    // In case new we do not have
	    // subsequent links we can extend
	    // we simply make a new Activation
	    if (fA.isEnd()){
		figNode.createActivation(to, to, false, true);

		// Extend old activation.
		fA.setToPosition(linkPos);
	    } else {
	       // Extend old activation.
	       fA.setToPosition(linkPos);
	       fA.setEnd(true);
	    }
	}
    }

    /**
     * Merge a given figActivation with existing activations.
     *
     * @param seqLink The FigSeqLink parameter.
     * @param figNode The FigNode parameter.
     * @param fA The FigACtivation param.
     */
    public void mergeActivation(FigSeqLink seqLink,
				FigSeqObject figNode,
				FigActivation fA){


	Iterator opLinks = controller.getOrderedLinkSet().tailIterator(seqLink);

	boolean linkFound = false;

	if (opLinks != null && opLinks.hasNext()){
	    // As in extendActivation, the first element is skipped.
	    opLinks.next();

	    while (opLinks.hasNext() && linkFound == false){
		FigSeqLink newSeqLink = (FigSeqLink)opLinks.next();
		int newLinkPos = newSeqLink.getPosition();

		// The first later link touching figNode decides the merge. An arrival whose position
		// starts another activation takes fA's start, and fA is dropped. A departure where an
		// ended activation stops folds that activation into fA, which then ends there.
		if (((FigEdge)newSeqLink).getDestFigNode() == figNode){
		    // Find previous activation
		    FigActivation prevA = figNode.getActivationWithFromPos(newLinkPos);
		    if (prevA != null){
			// and extend it backwards
			prevA.setFromPosition(fA.getFromPosition());
			figNode.deleteActivation(fA);
			linkFound = true;
		    }
		} else {
		    if (((FigEdge)newSeqLink).getSourceFigNode() == figNode){
			// Find end activation to merge with.
			FigActivation nextA = figNode.getActivationWithToPos(newLinkPos);
			if (nextA != null && nextA.isEnd()){
			    // Merge with ending activation
			    fA.setToPosition(newLinkPos);
			    fA.setEnd(true);
			    figNode.deleteActivation(nextA);
			    linkFound = true;
			}
		    }
		}
	    }
	}

	// With nothing to merge, fA is stretched to one past the value of a() and left open.
	if (!linkFound){
	    // Extend the figActivation and don't
	    // make it an end.
	    fA.setToPosition(controller.getOrderedLinkSet().lastPosition() + 1);
	    fA.setEnd(false);
	}
    }

    /**
     * Update the activation of seqLink. In case
     * there isArrival true the incoming activation
     * is updated.
     *
     * @param seqLink The FigSeqLink that is checked.
     * @param isArrival Defines whether the endPoint
     * is at the source or at the destination.
     */
    public void updateActivations(FigSeqLink seqLink, boolean isArrival){

	// The source node of seqLink
	FigSeqObject endpointFN =
            (FigSeqObject) ((FigEdge)seqLink).getSourceFigNode();

        // The position that needs to be checked.
	int pos = seqLink.getPosition();

	FigActivation fA;

	// If isArrival is false, an activation covering pos is extended. If it is true, one ending at
	// pos is merged.
	if (isArrival == false){
	    // See whether the link is an arrivalEnd which is an
	    // activation at this point.
	    fA = endpointFN.getActivation(pos, pos);
	    if (fA == null){
		return;
	    }
	    extendActivation(seqLink, endpointFN, fA);
	}
	else {
	    // See whether the link is an arrival which in that
	    // case means we have an incoming activation.
	    fA = endpointFN.getActivationWithToPos(pos);
	    if (fA == null){
		return;
	    }
	    mergeActivation(seqLink, endpointFN, fA);
	}
    }

    /**
     * Find a seqLink from figNode and position.
     *
     * @param figNode The FigNode of the FigDiagramController.
     * @param pos The position to look for.
     *
     * @return FigSeqLink with figNode as source and position pos.
     */
    protected FigSeqLink findLinkFrom(FigSeqObject figNode, int pos){

	// This is a linear scan. It returns the first link, in controller order, that leaves figNode
	// at pos, or null if there is none.
	List links = controller.getFigSeqLinks();
        for(int i=0; i < links.size(); ++i){

	    FigSeqLink fsl = (FigSeqLink) links.get(i);
	    if (((FigEdge)(fsl)).getSourceFigNode() == figNode){
		if (fsl.getPosition() == pos){
		    return fsl;
		}
	    }
	}

	return null;
    }


}
