/*
 * Maps the model elements of state and activity diagrams to the figures drawn for them.
 * getFigNodeFor picks a node figure by testing the element's type in a fixed order. getFigEdgeFor
 * builds a transition arrow and hooks both of its ends to the figures the graph controller already
 * shows for the transition's source and target vertices, so those vertex figures must be on the
 * diagram before the edge is rendered.
 */
package org.pelvilix.uml.diagram.state.ui;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.ui.ArgoPresentationRenderer;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.FigNode;

import org.omg.uml.behavioralelements.activitygraphs.ActionState;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.FinalState;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.SynchState;
import org.omg.uml.behavioralelements.statemachines.Transition;

/**
 * Makes the figs of state and activity diagrams: a fig for each kind of
 * state vertex, and transitions between the figs of their vertices.
 */
public class StateDiagramRenderer extends ArgoPresentationRenderer {

    public Object getFigNodeFor(Object node, GraphController gc) {
        // The order of the tests decides the figure: a SynchState is drawn like a pseudostate, and
        // State is tested last, so any element that matches an earlier test, such as a
        // CompositeState, never gets a plain FigState.
        if (node instanceof Pseudostate || node instanceof SynchState) return new FigPseudostate(node);
        if (node instanceof FinalState) return new FigFinalState(node);
        if (node instanceof ActionState) return new FigActionState(node);
        if (node instanceof CompositeState) return new FigCompositeState(node);
        if (node instanceof State) return new FigState(node);
        // An element of any other kind gets no figure; the null result is only logged at debug
        // level.
        LogManager.log.debug("[StateDiagramRenderer] no node fig for " + node);
        return null;
    }

    public Object getFigEdgeFor(Object edge, GraphController gc) {
        // Edges that are not transitions get no figure.
        if (!(edge instanceof Transition)) return null;
        Transition t = (Transition) edge;
        FigTransition ft = new FigTransition(t);
        // At each end the same vertex figure serves as both port and node, so the arrow attaches
        // to the vertex as a whole rather than to a sub-port.
        FigNode src = (FigNode) gc.presentationFor(t.getSource());
        FigNode dst = (FigNode) gc.presentationFor(t.getTarget());
        ft.setSourcePortFig(src);
        ft.setSourceFigNode(src);
        ft.setDestPortFig(dst);
        ft.setDestFigNode(dst);
        return ft;
    }
}
