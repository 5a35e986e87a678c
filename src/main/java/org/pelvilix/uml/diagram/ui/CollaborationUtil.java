package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import java.util.Iterator;

import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.foundation.core.Classifier;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 *  Utility class for working with "collaborations".
 *
 */
public class CollaborationUtil {
	/**
	 * Makes a line figure representing the edge passed as parameter.
	 * The FigNodes referred by this edge should already exist in the
	 * graph controller. The edge created is a collaboration
	 * edge connecting a collaboration figure and a classifier.
	 * Returns null if the role has no collaboration or no base classifier.
	 */
	public static Object getFigEdgeFor(ClassifierRole edge, GraphController gc) {
		// Stays null, and is returned, when the role has no base classifier.
		FigEdge edgef = null;
		// the first available content must be the participating collaboration
		Iterator contents = edge.getAvailableContents().iterator();
		Object elem1 = null;
		if (contents.hasNext()) {
			elem1 = contents.next();
		}
		// Also covers empty contents, since elem1 then stays null.
		if (!(elem1 instanceof Collaboration)) {
			return null;
		}
		Collaboration ExtAft = (Collaboration) elem1;

		// one classifier
		Iterator base = edge.getBase().iterator();
		// Only the first base classifier is connected; any further ones get no line.
		if (base.hasNext()) {
			// create the edge and connect it to the collaboration
			// and classifier figures

			edgef = new FigClassifierRoleAsLine(edge);
			edgef.getFig().setDashed(true);
			Classifier elem2 = (Classifier) base.next();
			// Figures are looked up, not created, so both nodes must already be presented in gc.
			FigNode elementFig = (FigNode) gc.presentationFor(ExtAft);
			FigNode classFig = (FigNode) gc.presentationFor(elem2);
			edgef.setDestFigNode(classFig);

			edgef.setDestPortFig(classFig);
			edgef.setSourceFigNode(elementFig);
			edgef.setSourcePortFig(elementFig);
		}
		return edgef;
	}

	/**
	 * Returns the first base classifier of the role, or null if it has none.
	 */
	public static Object getDestPort(ClassifierRole edge) {
		Object port = null;
		Iterator bases = edge.getBase().iterator();
		if (bases.hasNext()) {
			port = bases.next();
		}
		return port;
	}

	/**
	 * In the collaboration role case this returns the collaboration used,
	 * or null if there is none.
	 */
	public static Object getSourcePort(ClassifierRole edge) {
		Object port = null;
		Iterator contents = edge.getAvailableContents().iterator();
		if (contents.hasNext()) {
			port = contents.next();
		}
		return port;
	}

	/**
	 * Creates a new ClassifierRole
	 * We always first figure out what start and end are and
	 * create edges like start -> end.
	 * The method returns null if neither end is a classifier.
	 */
	public static ClassifierRole connect(Object start, Object end) {
		LogManager.log.debug("[CollaborationUtil]connect ");
		if (start != null) {
			LogManager.log.debug("[CollaborationUtil]connect from " + start.getClass());
		}
		if (end != null) {
			LogManager.log.debug("[CollaborationUtil]connect to " + end.getClass());
		}
		ClassifierRole edge = null;

		//
		// we can only have classifier -> collaboration
		// or collaboration -> classifier
		Classifier classifier = null;
		Collaboration collaboration = null;

		// When only one end is a Classifier, the other is cast to Collaboration and anything else
		// throws ClassCastException. When both are classifiers, start is taken as the classifier.
		if (!(start instanceof Classifier) && !(end instanceof Classifier)) {
			return null;
		} else if (start instanceof Classifier) {
			classifier = (Classifier) start;
			collaboration = (Collaboration) end;
		} else {
			classifier = (Classifier) end;
			collaboration = (Collaboration) start;
		}

		//
		// create classifier role and add classifier
		// and collaboration
		edge = ModelElementFactory.getInstance().createClassifierRole(classifier);
		edge.getAvailableContents().add(collaboration);

		//
		// remove the edge from its namespace
		// and add it to the collaboration
		if (edge.getNamespace() != null) {
			edge.getNamespace().getOwnedElement().remove(edge);
		}
		collaboration.getOwnedElement().add(edge);

		return edge;
	}

	/**
	 * Returns true if this is allowed. In the simple case return only true if
	 * both new and old are classifier.
	 */
	public static boolean canChangeConnectedNode(
		Object newN,
		Object oldN,
		Object edge) {
		// Only classifier swaps are allowed, so the collaboration branch of changeConnectedNode is
		// never approved here.
		if (edge instanceof ClassifierRole) {
			if ((newN instanceof Classifier) && (oldN instanceof Classifier)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces an end-point oldN of edge with newN.
	 */
	public static void changeConnectedNode(
		Object newN,
		Object oldN,
		Object edge,
		boolean sourceEnd) {
		if (!(edge instanceof ClassifierRole)) {
			return;
		}

		ClassifierRole cr = ((ClassifierRole) edge);
		// If classifier: remove old classifier from "base" and add new
		if (newN instanceof Classifier && oldN instanceof Classifier) {
			Classifier oldC = (Classifier) oldN;
			cr.getBase().remove(oldC);
			Classifier newC = (Classifier) newN;

			cr.getBase().add(newC);
		}
		// If collaboration: add the new collaboration
		else if (
			newN instanceof Collaboration && oldN instanceof Collaboration) {
			Collaboration oldC = (Collaboration) oldN;
			Collaboration newC = (Collaboration) newN;
			// The old collaboration stays in the available contents; the new one is added
			// alongside and also gets the role as an owned element.
			cr.getAvailableContents().add(newC);
			newC.getOwnedElement().add(cr);
		}
	}
}
