/*
 * Chooses the figure class for each deployment element. For an edge, it attaches the new figure to
 * the figures already presenting its two ends, which it finds through the controller's graph
 * model.
 */
package org.pelvilix.uml.diagram.deployment.ui;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.diagram.static_structure.ui.FigLink;
import org.pelvilix.uml.diagram.ui.FigAssociation;
import org.pelvilix.uml.diagram.ui.FigDependency;
import org.omg.uml.behavioralelements.commonbehavior.ComponentInstance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.NodeInstance;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Node;
import org.omg.uml.foundation.core.UmlAssociation;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * Makes the figs of deployment diagrams, and connects the edges to the
 * figs of the ends the graph model names.
 */
public class DeploymentDiagramRenderer extends ArgoPresentationRenderer {

    public Object getFigNodeFor(Object node, GraphController gc) {
        if (node instanceof Node || node instanceof NodeInstance) return new FigMNode(node);
        if (node instanceof Component || node instanceof ComponentInstance) return new FigComponent(node);
        // Any other element type gets no figure, only a debug log entry.
        LogManager.log.debug("[DeploymentDiagramRenderer] no node fig for " + node);
        return null;
    }

    public Object getFigEdgeFor(Object edge, GraphController gc) {
        FigEdge fe;
        if (edge instanceof UmlAssociation) fe = new FigAssociation(edge);
        else if (edge instanceof Link) fe = new FigLink(edge);
        else if (edge instanceof Dependency) fe = new FigDependency(edge);
        else return null;
        // gc must be an ArgoPresentationController, since the ends come from its graph model; edge
        // types other than association, link and dependency have already returned null.
        ArgoPresentationController pc = (ArgoPresentationController) gc;
        FigNode src = (FigNode) gc.presentationFor(pc.getGraphModel().getSourcePort(edge));
        FigNode dst = (FigNode) gc.presentationFor(pc.getGraphModel().getDestPort(edge));
        // Each end element is its own port, so the same figure serves as both port figure and node
        // figure.
        fe.setSourcePortFig(src);
        fe.setSourceFigNode(src);
        fe.setDestPortFig(dst);
        fe.setDestFigNode(dst);
        return fe;
    }
}
