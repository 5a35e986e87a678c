package org.pelvilix.uml.ui;

import com.belvidex.poseidon.model_management.ModelModifierHelper;
import com.belvidex.services.logging.LogManager;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * A perspective layer that keeps the model in sync with the figs
 * added to and removed from it.
 */
public class LayerPerspectiveMutableModel extends LayerPerspective {

    /**
     * Cache presentation controller for the layer
     * TODO: update the controller if model is changed
     */
    ArgoPresentationController presentationController;

    /**
     * The current Model modifier
     */
    ModelModifierHelper modelModifierHelper;

    /**
     * Create the layer and load the project's model modifier helper.
     */
    public LayerPerspectiveMutableModel(String name, GraphModel gm) {
        super(name, gm);
        modelModifierHelper =
            ArgoRegistry.getInstance().getProject().getModelModifierHelper();
    }

    /**
     * Create the layer and load the project's model modifier helper.
     */
    public LayerPerspectiveMutableModel(String name, GraphModel gm,
					ArgoPresentationController controller) {
	super(name, gm);
	presentationController = controller;
	modelModifierHelper =
	    ArgoRegistry.getInstance().getProject().getModelModifierHelper();
    }


    /**
     * Sets the graph controller for the layer.
     *
     * @param controller the new controller
     */
    public void setGraphController(ArgoPresentationController controller) {
	presentationController = controller;
    }

    /**
     * Return the graph controller used by the layer.
     *
     * @return The current graph controller.
     *
     * @see GraphController
     * @see #setGraphController
     */
    public GraphController getGraphController() {
	return presentationController;
    }

    /**
     * Get the Fig for the Object
     *
     * @return If there is a presentation for the requested element, it will
     *         be returned.  Otherwise, null will be returned.
     */
    public Fig presentationFor(Object nsmodel) {
	Object node = presentationController.presentationFor(nsmodel);
	if (node instanceof Fig) return (Fig) node;
	return null;
    }

    /**
     * Add the Fig to the layer.
     *
     * @param fig the Fig to add.
     */
    public void add(Fig fig) {
        // The model element comes from the controller's referrer, not from the fig's own owner. A
        // fig with no referrer is added to the layer only and is never passed to the model.
        Object owner = presentationController.referrerFor(fig);
	super.add(fig);
	if (owner == null) return;
        // A node already shown in this view is taken off the layer again right after being added,
        // so one element never gets two node figs here. Edges and new nodes are passed to the
        // model.
        if (
            (fig instanceof FigNode)
            && modelModifierHelper.isElementInView(
                owner,
                presentationController
            )
        ) super.remove(fig);
        else {
            //TODO: make selectable model flag dynamic
            modelModifierHelper.addElementToModel(
                owner,
                fig,
                false,
                presentationController
            );
        }
    }

    public void load(Fig fig) {
	Object owner = fig.getOwner();
	// Unlike add, load prefers the fig's own owner. It falls back to the controller's referrer
	// only when the owner is null, and does nothing to the model when both are null.
	Object referrer = presentationController.referrerFor(fig);LogManager.log.debug("[load] Owners: "+owner+" vs. "+referrer);
	super.add(fig);
	if (owner != null) {
	    if ((fig instanceof FigNode)
		&& modelModifierHelper.isElementInView(owner,
							presentationController))
		super.remove(fig);
	    else
		modelModifierHelper.addElementToModel(owner,
							    fig,
							    false,
							    presentationController);
	} // if owner
	else {
	    if (referrer != null) {
		if ((fig instanceof FigNode)
		    && modelModifierHelper.isElementInView(referrer,
							    presentationController))
		    super.remove(fig);
		else
		    modelModifierHelper.addElementToModel(referrer,
								fig,
								false,
								presentationController);
	    } //if
	}
    }

    /**
     * Remove the Fig to the layer.
     *
     * @param fig the Fig to remove.
     */
    public void remove(Fig fig) {
	// The fig always leaves the layer first. The controller's edge or node is removed only while
	// the controller still contains it, so a repeated removal changes nothing there.
	super.remove(fig);
	Object owner = fig.getOwner();
	Object referrer = presentationController.referrerFor(fig);
	if (owner != null) {
	    if ((fig instanceof FigEdge)
		&& presentationController.containsEdge(owner))
		presentationController.removeEdge(owner);
	    else
		if ((fig instanceof FigNode)
		    && presentationController.containsNode(owner))
		    presentationController.removeNode(owner);
	} //if
	else {
	    if (referrer != null) {
		if ((fig instanceof FigEdge)
		    && presentationController.containsEdge(referrer))
		    presentationController.removeEdge(referrer);
		else
		    if ((fig instanceof FigNode)
			&& presentationController.containsNode(referrer))
			presentationController.removeNode(referrer);
	    } // if
	}
    }

    public void redraw(Fig fig) {
	// Puts an existing fig back on the layer without consulting or changing the model, unlike add.
	super.add(fig);
    }


    /**
     * Creates a Fig for a newly added node and adds it to this layer,
     * unless a presentation already exists, in which case that one
     * is redrawn.
     */
    public void nodeAdded(GraphEvent e) {
	LogManager.log.debug("[LayerPerspectiveMutableModel]: "+
			   "nodeAdded received");

	Object node = e.getArg();
        // An existing presentation is redrawn rather than replaced, so a repeated event does not
        // create a second fig.
        Fig presFig = ((Fig )presentationController.presentationFor(node)); 
        if( null == presFig ) {
	  //creates a Fig for this object
	    if (!shouldShow(node)) {
		LogManager.log.debug("node rejected");
		return;
	    }
	    // The node renderer must be an ArgoPresentationRenderer, or this cast throws.
	    Fig fNode = (FigNode )
		((ArgoPresentationRenderer ) _nodeRenderer)
		.getFigNodeFor(node, presentationController);
	    if (fNode != null) {
		fNode.setLayer(this);
		// The fig is placed before add, so it enters the layer at its final position.
		putInPosition(fNode);
		add(fNode);
		presentationController.changePresentation(fNode, node);
	    }
	} else {
	    LogManager.log.debug("[LayerPerspectiveMutableModel]: redraw node "
			       +presFig);
	    redraw(presFig);
	}
    } // nodeAdded

    /**
     * Create a Fig for the given model object as an edge and add to this layer.
     * Handle binding of connector. Subclasses
     * should implement "EdgeRenderer.getFigEdgeFor".
     *
     * @param e the edge added graph event
     */
    public void edgeAdded(GraphEvent e) {
	Object edge = e.getArg();
	Fig presFig = ((Fig ) presentationController.presentationFor(edge));
	LogManager.log.debug("[LayerPerspectiveMutableModel]: "+
			   "presentation is : "+presFig);

        if( null == presFig ) {
	    // creates a Fig for this object
	    if (!shouldShow(edge)) {
		LogManager.log.debug("edge rejected");
		return;
	    }
	    FigEdge fe = (FigEdge ) ((ArgoPresentationRenderer )_edgeRenderer)
	    .getFigEdgeFor(edge, presentationController);

	    // Add in model level bit
	    if( null != fe ) {
		add(fe);
		// Registers the edge fig when the controller has no presentation for the edge yet, and
		// swaps it in otherwise.
		if( presentationController.presentationFor(edge) == null )
		    presentationController.addPresentation(fe, edge);
		else
		    presentationController.changePresentation(fe, edge);
		fe.setFig(fe.getFig());

		// puts port fig (represented by owner)
		FigNode n_Owner1 = (FigNodeModelElement) fe.getSourceFigNode();
		fe.setSourcePortFig
		(n_Owner1.getPortFig
		 (presentationController.referrerFor(n_Owner1)));

		FigNode n_Owner2 =
		    (FigNodeModelElement) fe.getDestFigNode();
		fe.setDestPortFig
		    (n_Owner2.getPortFig
		 (presentationController.referrerFor(n_Owner2)));

		// The route is computed only after both port figs are set.
		fe.computeRoute();

		if(fe instanceof FigEdgeModelElement) {
		    Fig source = fe.getSourcePortFig();
        	    Fig dest = fe.getDestPortFig();
		    // The same port fig at both ends means a self reference, which gets its own layout.
		    if(dest == source)
		      ((FigEdgeModelElement)fe).layoutSelfReference();
		} //if

		fe.endTrans();
	    }
	} else {
	    LogManager.log.debug("[LayerPerspectiveMutableModel]: "
			       +"redraw edge "+presFig);
	    redraw(presFig);
	} //if - else
    } //edgeAdded

    /**
     * Cleanup the figure once a node has been removed.
     *
     * @param e  Node removed graph event
     */
    public void nodeRemoved(GraphEvent e) {
        Object node = e.getArg();
	LogManager.log.debug("[LayerPerspectiveMutable]: nodeRemoved received"
			   + ": "+node);
	// Only a Fig passed as the event argument is removed here. Model objects are left to the
	// superclass.
	if (node instanceof FigNode) remove((Fig) node);
	super.nodeRemoved(e);
    }

    /**
     * Cleanup the figure once a edge has been removed.
     *
     * @param e edge removed graph event
     */
    public void edgeRemoved(GraphEvent e) {
        Object edge = e.getArg();
	LogManager.log.debug("[LayerPerspectiveMutable]: edgeRemoved received"
			   +": "+edge);
	if (edge instanceof FigEdge) remove((Fig) edge);
	super.edgeRemoved(e);
    }
}
