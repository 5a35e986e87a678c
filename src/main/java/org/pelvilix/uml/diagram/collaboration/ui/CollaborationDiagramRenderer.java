/*
 * Maps collaboration model elements to figs for the graph controller. getFigNodeFor makes a
 * classifier-role box, or a message label whose arrow is aimed from the sender's fig to the
 * receiver's. getFigEdgeFor picks the source and destination elements of an association role,
 * generalization or dependency, looks up their figs through the controller, and attaches both
 * ends. Any other element is logged and gives null.
 */
package org.pelvilix.uml.diagram.collaboration.ui;

import com.belvidex.services.logging.LogManager;

import java.util.Iterator;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.diagram.ui.FigDependency;
import org.pelvilix.uml.diagram.ui.FigGeneralization;
import org.omg.uml.behavioralelements.collaborations.AssociationEndRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * Makes the figs of collaboration diagrams: classifier roles and
 * messages as nodes, association roles, generalizations and
 * dependencies as edges between the figs of their ends.
 */
public class CollaborationDiagramRenderer extends ArgoPresentationRenderer {

    public Object getFigNodeFor(Object node, GraphController gc) {
        if (node instanceof ClassifierRole) return new FigClassifierRole(node);
        if (node instanceof Message) {
            Message m = (Message) node;
            FigMessage fm = new FigMessage(m);
            // The sender and receiver figs are set before updateArrow is called; if either lookup
            // gives null, the arrow keeps its starting direction, pointing right.
            fm.setSourcePortFig((Fig) gc.presentationFor(m.getSender()));
            fm.setDestPortFig((Fig) gc.presentationFor(m.getReceiver()));
            fm.updateArrow();
            return fm;
        }
        LogManager.log.debug("[CollaborationRenderer] no node fig for " + node);
        return null;
    }

    public Object getFigEdgeFor(Object edge, GraphController gc) {
        FigEdge fe;
        Object src, dst;
        if (edge instanceof AssociationRole) {
            fe = new FigAssociationRole(edge);
            // Only the first two connection ends are used; with fewer than two, the missing end
            // stays null.
            Iterator ends = ((AssociationRole) edge).getConnection().iterator();
            src = ends.hasNext() ? ((AssociationEndRole) ends.next()).getParticipant() : null;
            dst = ends.hasNext() ? ((AssociationEndRole) ends.next()).getParticipant() : null;
        } else if (edge instanceof Generalization) {
            fe = new FigGeneralization(edge);
            src = ((Generalization) edge).getChild();
            dst = ((Generalization) edge).getParent();
        } else if (edge instanceof Dependency) {
            fe = new FigDependency(edge);
            // Only the first client and the first supplier are drawn.
            src = ((Dependency) edge).getClient().iterator().next();
            dst = ((Dependency) edge).getSupplier().iterator().next();
        } else {
            LogManager.log.debug("[CollaborationRenderer] no edge fig for " + edge);
            return null;
        }
        FigNode from = (FigNode) gc.presentationFor(src);
        FigNode to = (FigNode) gc.presentationFor(dst);
        // The same fig serves as both port and node at each end.
        fe.setSourcePortFig(from);
        fe.setSourceFigNode(from);
        fe.setDestPortFig(to);
        fe.setDestFigNode(to);
        return fe;
    }
}
