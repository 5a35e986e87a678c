/*
 * Pastes clipboard contents into the active diagram as a single undo sequence. doIt stores the
 * active layer's graph controller as the "graph controller" argument, which addElementToModel and
 * dragElementToView read back later, so doIt must run before them. It reads a map of model
 * elements to figures from the project browser's clipboard, clones each figure and passes it to
 * addElementToView. That method either adds the element with its node figure, creates a drag node
 * with a new figure, or clones a feature into each selected classifier. shouldBeEnabled checks the
 * same clipboard for a copyable figure, and the other model-modifier methods return null or false.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.kernel.Cmd;
import com.belvidex.poseidon.model_management.ModelElementTransferable;
import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.model_management.ModelModifierHelper;
import com.belvidex.poseidon.ui.CompartmentTextLine;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.ui.ProjectBrowser;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class CmdPasteModelElement extends Cmd implements ModelModifier {

	/**
	 * Does the real model changes for addElementToModel and dragElementToView; the private
	 * constructor leaves it null, so only instances built with a helper can add or drag elements.
	 */
	protected ModelModifierHelper modifierHelper = null;
	static final long SERIAL_VERSION = 4437472627491649087L;

	private CmdPasteModelElement() {
		super("Paste");
	}

	public CmdPasteModelElement(ModelModifierHelper aModifierHelper) {
		super("Paste");
		modifierHelper = aModifierHelper;
	}

	public void doIt() {

		// If we are pasting model elements, we really need
		// the presentation controller to be their parent.
		//
		ArgoPresentationController newGrController = (ArgoPresentationController) ((LayerPerspective) 
			UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().getActiveLayer()).getGraphController();

		// The ModelModifier callbacks get no controller parameter, so they read this argument and
		// work against the controller that was active when the paste began.
		setArg("graph controller", newGrController);

		// Start and end with the same code 30 bracket every change of the paste in one undo
		// sequence; the finally block closes it even when a step throws.
		ArgoUndoable.startUndoSequence(this, 30);

		try {

			// Get access to selected GEF presentations...
			SelectionManager sm = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager();

			// Get the Clipboard ...
			ProjectBrowser pb = ProjectBrowser.getInstance();
			Clipboard localClipboard = pb.getClipboard();
			Map result = null;
			try {
				// Get its content...
				Transferable tr = localClipboard.getContents(localClipboard);
				if (tr != null) {
					// This flavor yields a map from each copied model element to its figure.
					result = (Map) tr.getTransferData(ModelElementTransferable.figureListFlavor);
				}
			} catch (UnsupportedFlavorException ufe) {
				LogManager.log.error("[Paste] Unsupported flavor", ufe);
			} catch (IOException ieo) {
				LogManager.log.error("[Paste] Unable to get data", ieo);
			}
			if (result == null) {
				LogManager.log.debug("[Paste]: objects not recognized");
			} else {
				// the result maps model elements to their figures
				Iterator it = result.entrySet().iterator();
				Map.Entry entry = null;
				while (it.hasNext()) {
					entry = (Map.Entry) it.next();
					// clone the figure
					Fig fig = (Fig) ((Fig) entry.getValue()).clone();
					Fig transfered = null;

					Object element = entry.getKey();
					// A non-model element or a comment ends the whole loop, so entries the
					// iterator returns after it are not pasted.
					if (!(element instanceof ModelElement) || element instanceof Comment) {
						break;
					}
					transfered = addElementToView(fig, element, newGrController);
					LogManager.log.debug("[Paste]: transfered = " + transfered);
					if (transfered == null) {
						LogManager.log.debug("[Paste]: fig not recognized");
						break;
					}
					// Each pass replaces the selection, so after the loop only the last pasted
					// figure is selected.
					sm.deselectAll();
					sm.select(transfered);
				}
			}
		} finally {
			ArgoUndoable.endUndoSequence(this, 30);
		}

	}

	public boolean shouldBeEnabled() {
		// true when at least one element can be pasted
		ProjectBrowser pb = ProjectBrowser.getInstance();
		Clipboard localClipboard = pb.getClipboard();
		try {
			Transferable tr = localClipboard.getContents(localClipboard);
			if (tr != null) {
				// A wrong flavor or failed cast throws and is caught below, giving false, as does
				// an empty clipboard.
				Map result = (Map) tr.getTransferData(ModelElementTransferable.figureListFlavor);

				Iterator it = result.values().iterator();
				Fig current;

				while (it.hasNext()) {
					current = (Fig) it.next();
					// One copyable figure is enough to enable the command.
					if (current.isCopieable()) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
			return false;
		}
		return false;
	}

	public void undoIt() {
		LogManager.log.debug("Undo does not make sense for CmdPasteModelElement");
	}

	public Object makeEdge() {
		return null;
	}

	public Object makeNode() {
		return null;
	}

	public Object makeModel() {
		return null;
	}

	public GraphModel makeGraphModel() {
		return null;
	}

	public boolean addElementToModel(Object element, Object container, boolean changeKey) {
		// Reads the controller stored by doIt; before doIt has run this is whatever the argument
		// holds.
		ArgoPresentationController grController = (ArgoPresentationController) getArg("graph controller");
		return modifierHelper.addElementToModel(element, container, changeKey, grController);
	}

	public Object addElementToModel(Object element, Object container, Class type) {
		return null;
	}

	public boolean dragElementToView(Object element, Object container, boolean legal) {
		ArgoPresentationController grController = (ArgoPresentationController) getArg("graph controller");
		return modifierHelper.dragElementToView(element, container, legal, grController);
	}

	public boolean removeElementFromModel(Object element) {
		return false;
	}

	public boolean removeElementFromView(Object element) {
		return false;
	}

	/**
	 * True only when both the top-left and bottom-right corners of the figure lie in the trap
	 * rectangle; trap (0,0,100,100) with bounds (10,10,50,50) gives corners (10,10) and (60,60),
	 * both inside, so true, while bounds (10,10,90,90) reach x=100, which Rectangle.contains
	 * excludes, so false.
	 */
	protected boolean isInsideTrapRect(Fig aFig, Fig aTrap) {
		Rectangle bounds = aFig.getBounds();
		Rectangle trapRect = aTrap.getTrapRect();
		if (trapRect == null) {
			return false;
		} else {
			return (trapRect.contains(bounds.x, bounds.y) && trapRect.contains(bounds.x + bounds.width, bounds.y + bounds.height));
		}
	}

	/**
	 * Adds the pasted element to the model and returns the figure that shows it,
	 * or null if it could not be placed.
	 */
	protected Fig addElementToView(Fig aFigOrCompText, Object element, ArgoPresentationController grController) {
		// The active layer's node renderer, used only in the drag branch to build a figure for a
		// new node.
		ArgoPresentationRenderer newFigNodeFactory = (ArgoPresentationRenderer) ((LayerPerspective)
				UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().getActiveLayer()).getGraphNodeRenderer();
		if (aFigOrCompText instanceof FigNode) {
			FigNode aFig = (FigNode) aFigOrCompText;
			// When the controller accepts the element directly, the cloned figure passed in is
			// both added and returned as the shown figure.
			if (grController.canAddNode(element)) {
				// add the modelelement to the model
				addElementToModel(element, aFig, true);
				return aFigOrCompText;
			} else if (grController.canDragNode(element)) {
				// check if there is a vertex for this modelelement
				// if so, add the modelelement to the model and the vertex
				// to the view
				Object node = grController.getGraphModel().getDragHelper().createDragNode(element, grController);
				// No drag node means nothing is placed and null is returned, which makes doIt
				// stop.
				if (node == null)
					return null;
				FigNode newFig = (FigNode) newFigNodeFactory.getFigNodeFor(node, grController);

				// Without a figure from the renderer nothing is added and the null return stops
				// doIt.
				if (newFig != null) {
					// adds the element to the view
					addElementToModel(node, newFig, true);
				}
				return newFig;
			}

		}
		else if (aFigOrCompText instanceof CompartmentTextLine) {
			// A feature is pasted into every selected classifier. Each one gets its own clone, and
			// the returned figure is the controller's presentation for the pasted clone.
			SelectionManager sm = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager();
			Iterator selIt = sm.selections().iterator();
			Fig retVal = null;
			while (selIt.hasNext()) {
				// referrerFor maps each selected figure back to its model element; selections that
				// are not classifiers are skipped.
				Object selectionElement = grController.referrerFor(((Selection) selIt.next()).getContent());
				if (selectionElement instanceof Classifier) {
					if (element instanceof Feature) {
						Feature newElement = ModelElementHelpers.getInstance().cloneFeature((Feature) element);
						ModelElementHelpers.getInstance().addFeature(newElement, (Classifier) selectionElement);
						// Overwritten on each match, so with several classifiers selected the
						// presentation of the last clone is returned; null if none matched or the
						// element is not a feature.
						retVal = (Fig) grController.presentationFor(newElement);
					}
				}
			}
			return retVal;
		}
		// Other figure kinds, or a FigNode whose element can be neither added nor dragged, give
		// null.
		return null;
	}

}
