package org.pelvilix.uml.diagram.ui;

import com.belvidex.services.logging.LogManager;

import java.util.Collection;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.UmlAssociation;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class DiagramRendererHelper {

	/*
	 * Create the correct fig for the passed UML edge.
	 */
	public Fig getFigForEdge(UmlAssociation association, GraphController gc) {
		FigAssociation edge;

		edge = new FigAssociation(association);

		// the ends of an edge should be defined by the model
		Collection conn = association.getConnection();

		if (conn == null) {
			LogManager.log.debug("null connections....");
			return null;
		}

		// Should have two ends
		// ??? should check for more
		Object[] ends = conn.toArray();

		// Only the first two connection ends are read: the first becomes the source, the second
		// the destination.
		Classifier fromC = ((AssociationEnd) ends[0]).getParticipant();
		Classifier toC = ((AssociationEnd) ends[1]).getParticipant();

		// Figures are looked up, not created, so both participants must already be presented in
		// gc.
		FigNode fromFN = (FigNode) gc.presentationFor(fromC);
		FigNode toFN = (FigNode) gc.presentationFor(toC);

		edge.setSourcePortFig(fromFN);
		LogManager.log.debug("from " + fromFN);
		edge.setSourceFigNode(fromFN);

		edge.setDestPortFig(toFN);

		LogManager.log.debug("to " + toFN);

		edge.setDestFigNode(toFN);

		return edge;
	}
}
