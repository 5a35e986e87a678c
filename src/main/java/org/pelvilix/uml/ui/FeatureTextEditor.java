/*
 * Edits feature text in a classifier compartment and carries the model data of whole feature lines
 * through copy, cut and paste. copy takes the classifier of the first selected figure and splits
 * the selected text into lines. It matches each line's first token against that classifier's
 * feature names and builds a new operation or attribute from the line, with cloned tagged values
 * and first method. The clipboard gets a vector alternating feature and line text. paste reads
 * such a vector back, adds each feature to the owner and inserts its text; cut copies first, then
 * deletes the selection inside an undo sequence.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.model_management.ModelElementTransferable;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.kernel.TransferableItem;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ProjectBrowser;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Method;
import org.omg.uml.foundation.core.Operation;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigTextEditor;

public class FeatureTextEditor extends FigTextEditor {

	public FeatureTextEditor() {

	}

	public void copy() {

		LogManager.log.debug("[" + getClass().getName() + "]: Copy feature");

		ArgoRegistry rf = ArgoRegistry.getInstance();

		Clipboard clp = ProjectBrowser.getInstance().getToolkit().getSystemClipboard();
		Editor ce = UserInterfaceManager.getInstance().getCurrentDiagramEditor();

		ArgoPresentationController gc =(ArgoPresentationController) ((LayerPerspective) ce.getLayerManager().getActiveLayer()).getGraphController();
		

		// Requires at least one selected figure; the first selection's content is taken as the
		// owning classifier's figure.
		Fig ownerFig = ((Selection) ce.getSelectionManager().selections().get(0)).getContent();
		String text = getSelectedText();
		Vector trV = new Vector();

		StringTokenizer st = new StringTokenizer(text, "\n");
		while (st.hasMoreTokens()) {
			String title = st.nextToken();
			// These delimiters strip visibility marks, the opening parenthesis and spaces, so
			// "+getName() : String" yields "getName" and "-count : int" yields "count"; a line
			// made only of delimiters makes nextToken throw.
			StringTokenizer sst = new StringTokenizer(title, "+#-( ");
			String prevToken = sst.nextToken();

			// The owner is the same for every line; if it is null or not a classifier each line is
			// skipped.
			Object owner = gc.referrerFor(ownerFig);

			if (owner == null) {
				LogManager.log.debug("[" + getClass().getName() + "]" + " owning element == null!");
				continue;
			}

			if (!(owner instanceof Classifier)) {
				LogManager.log.debug("[" + getClass().getName() + "]" + " owning element is not a classifier!");
				continue;
			}

			Iterator ifeatures = ((Classifier) owner).getFeature().iterator();
			while (ifeatures.hasNext()) {
				Feature f = (Feature) ifeatures.next();

				// The first feature with a matching name wins; a line that matches none adds
				// nothing to the clipboard.
				if ((f.getName() != null) && (f.getName().equals(prevToken))) {
					// we found the corresponding Feature
					Feature fs = f instanceof Operation ? (Feature) ModelElementFactory.getInstance().createOperation() : ModelElementFactory.getInstance().createAttribute();
					if (f instanceof Operation) {
						NameParser.getInstance().parseOperation((Operation) fs, title);
					} else {
						NameParser.getInstance().parseAttribute((Attribute) fs, title);
					}
					// add the TaggedValues
					fs.getTaggedValue().clear();
					Collection newTaggedVals = ModelElementHelpers.getInstance().cloneTaggedValues(f.getTaggedValue());
					fs.getTaggedValue().addAll(newTaggedVals);

					// add the Method, if given
					if (f instanceof Operation) {
						Collection col = ModelElementAccessory.getMethod((Operation) f);
						Iterator im = col.iterator();
						// Only the first method of the operation is cloned.
						if (im.hasNext()) {
							// we have a method to set
							Method m = (Method) im.next();
							Method newMethod = ModelElementHelpers.getInstance().cloneMethod(m);
							Collection newMcol = ModelElementAccessory.getMethod((Operation) fs);
							newMcol.add(newMethod);
						}

					}
					// Feature then its line text; paste depends on this pairing order.
					trV.add(fs);
					trV.add(title);
					break;
				}
			} // end of while (ifeatures.hasNext())
		}

		TransferableItem trMs = rf.getProject().createTransferable(trV);
		// The transferable serves as both clipboard contents and owner.
		clp.setContents(trMs, trMs);

	}

	public void cut() {

		// der Inhalt muss kopiert werden, bevor der Vorgang als
		// Undo-faehig gekennzeichnet wird
		copy();

		ArgoUndoable.startUndoSequence(this, 30);
		try {
			replaceSelection("");
		} finally {
			ArgoUndoable.endUndoSequence(this, 30);
		}

	}

	public void paste() {

		Editor ce = UserInterfaceManager.getInstance().getCurrentDiagramEditor();

		ArgoPresentationController gc = (ArgoPresentationController) ((LayerPerspective) ce.getLayerManager().getActiveLayer()).getGraphController();

		// Same precondition as copy: at least one figure must be selected.
		Fig ownerFig = ((Selection) ce.getSelectionManager().selections().get(0)).getContent();
		LogManager.log.debug("[" + getClass().getName() + "] " + "Paste feature to " + ownerFig);

		Object owner = gc.referrerFor(ownerFig);
		if (owner == null) {
			LogManager.log.error("[" + getClass().getName() + "]" + " owning element == null!");
			return;
		}

		if (!(owner instanceof Classifier)) {
			LogManager.log.error("[" + getClass().getName() + "]" + " owning element is not a classifier!");
			return;
		}

		// The owner checks run before the undo sequence starts, so their early returns leave no
		// sequence open.
		ArgoUndoable.startUndoSequence(this, 30);
		try {

			// get the Clipboard ...
			ProjectBrowser pb = ProjectBrowser.getInstance();
			Clipboard localClipboard = pb.getToolkit().getSystemClipboard();
			Vector result = null;
			try {
				// get its content...
				Transferable tr = localClipboard.getContents(localClipboard);
				if (tr != null) {
					result = (Vector) tr.getTransferData(ModelElementTransferable.elementListFlavor);
				}
			} catch (UnsupportedFlavorException ufe) {
				LogManager.log.error("[" + getClass().getName() + "] " + "Unsupported flavor", ufe);
			} catch (IOException ieo) {
				LogManager.log.error("[" + getClass().getName() + "] " + "Unable to get data", ieo);
			}
			if (result == null) {
				LogManager.log.debug("[" + getClass().getName() + "]: objects not recognized");
			} else {
				// the result holds each feature followed by its string representation
				Enumeration it = result.elements();
				while (it.hasMoreElements()) {

					Object element = it.nextElement();

					// The feature object from the clipboard is added as is, without a copy, so
					// pasting the same contents twice adds the same object again.
					if (element instanceof Feature) {
						((Classifier) owner).getFeature().add(element);
					} else {
						LogManager.log.debug("[" + getClass().getName() + "]: illegal owner for figure");
						break;
					}

					// Each feature must be followed by its text; a trailing feature without one is
					// still added, but the loop ends.
					if (it.hasMoreElements()) {
						String stringRep = (String) it.nextElement();
						// The newline keeps each pasted feature on its own line in the compartment
						// text.
						replaceSelection(stringRep + "\n");
					} else {
						LogManager.log.error("[" + getClass().getName() + "]" + " No string representation pastable for " + ((Feature) element).getName());
						break;
					}

				}
			}
		} finally {
			ArgoUndoable.endUndoSequence(this, 30);
		}

	}

}
