package org.pelvilix.uml.diagram.state.ui;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.ui.ArgoPresentationRenderer;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.FigNode;

import ru.novosoft.uml.behavior.activity_graphs.MActionState;
import ru.novosoft.uml.behavior.state_machines.MCompositeState;
import ru.novosoft.uml.behavior.state_machines.MFinalState;
import ru.novosoft.uml.behavior.state_machines.MPseudostate;
import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MSynchState;
import ru.novosoft.uml.behavior.state_machines.MTransition;

/**
 * Makes the figs of state and activity diagrams: a fig for each kind of
 * state vertex, and transitions between the figs of their vertices.
 */
public class StateDiagramRenderer extends ArgoPresentationRenderer {

    public Object getFigNodeFor(Object node, GraphController gc) {
        if (node instanceof MPseudostate || node instanceof MSynchState) return new FigPseudostate(node);
        if (node instanceof MFinalState) return new FigFinalState(node);
        if (node instanceof MActionState) return new FigActionState(node);
        if (node instanceof MCompositeState) return new FigCompositeState(node);
        if (node instanceof MState) return new FigState(node);
        LogManager.log.debug("[StateDiagramRenderer] no node fig for " + node);
        return null;
    }

    public Object getFigEdgeFor(Object edge, GraphController gc) {
        if (!(edge instanceof MTransition)) return null;
        MTransition t = (MTransition) edge;
        FigTransition ft = new FigTransition(t);
        FigNode src = (FigNode) gc.presentationFor(t.getSource());
        FigNode dst = (FigNode) gc.presentationFor(t.getTarget());
        ft.setSourcePortFig(src);
        ft.setSourceFigNode(src);
        ft.setDestPortFig(dst);
        ft.setDestFigNode(dst);
        return ft;
    }
}
