/*
 * Makes the figs for a use case diagram's model elements. Nodes get a fig chosen by their kind.
 * Classifier roles and associations are handed to helpers, which return the finished edge fig.
 * Every other edge gets a new edge fig that is then joined to the figs already shown for its
 * source and destination ports. Any kind not handled is logged at debug level and gives null.
 */
package org.pelvilix.uml.diagram.use_case.ui;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.diagram.static_structure.ui.FigPackage;
import org.pelvilix.uml.diagram.ui.CollaborationUtil;
import org.pelvilix.uml.diagram.ui.DiagramRendererHelper;
import org.pelvilix.uml.diagram.ui.FigCollaboration;
import org.pelvilix.uml.diagram.ui.FigDependency;
import org.pelvilix.uml.diagram.ui.FigGeneralization;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * Makes the figs of use case diagrams: actors, use cases, packages and
 * collaborations, and the edges between them, connected to the figs of
 * the ends the graph model names.
 */
public class UseCaseRenderer extends ArgoPresentationRenderer {

    public Object getFigNodeFor(Object node, GraphController gc) {
        if (node instanceof Actor) return new FigActor(node);
        if (node instanceof UseCase) return new FigUseCase(node);
        if (node instanceof UmlPackage) return new FigPackage(node);
        if (node instanceof Collaboration) return new FigCollaboration(node);
        LogManager.log.debug("[UseCaseRenderer] no node fig for " + node);
        return null;
    }

    public Object getFigEdgeFor(Object edge, GraphController gc) {
        if (edge instanceof ClassifierRole) {
            // These two return at once, so the port wiring at the end of the method does not run
            // for them.
            return CollaborationUtil.getFigEdgeFor((ClassifierRole) edge, gc);
        }
        if (edge instanceof UmlAssociation) {
            return new DiagramRendererHelper().getFigForEdge((UmlAssociation) edge, gc);
        }
        FigEdge fe;
        if (edge instanceof Generalization) {
            fe = new FigGeneralization(edge);
        } else if (edge instanceof Extend) {
            fe = new FigExtend(edge);
        } else if (edge instanceof Include) {
            // a dashed arrow from the base (source) to the addition (destination)
            FigDependency fd = new FigDependency() {
                // an include always shows its stereotype, "include" when it has no other
                public void setStereotype(String st) {
                    super.setStereotype(st == null || st.length() == 0 ? "include" : st);
                }
            };
            fd.setOwner(edge);
            // The call comes after setOwner and passes null, so the fig shows "include" from the
            // start.
            fd.setStereotype(null);
            fe = fd;
        } else if (edge instanceof Dependency) {
            // Tested after Generalization, Extend and Include, so only the remaining dependencies
            // get the plain dashed arrow.
            fe = new FigDependency(edge);
        } else {
            LogManager.log.debug("[UseCaseRenderer] no edge fig for " + edge);
            return null;
        }
        ArgoPresentationController pc = (ArgoPresentationController) gc;
        // The graph model names the edge's ends as ports, and the controller gives the figs
        // already shown for them. Both ends must be FigNodes, or the cast fails.
        FigNode src = (FigNode) gc.presentationFor(pc.getGraphModel().getSourcePort(edge));
        FigNode dst = (FigNode) gc.presentationFor(pc.getGraphModel().getDestPort(edge));
        // Each end's whole node fig is used both as the port fig and as the node fig.
        fe.setSourcePortFig(src);
        fe.setSourceFigNode(src);
        fe.setDestPortFig(dst);
        fe.setDestFigNode(dst);
        return fe;
    }
}
