/*
 * Cuts the selected diagram elements inside one undo sequence, which is opened and closed with
 * target 30. Cutable nodes and compartment lines are cloned into a clipboard transferable. Every
 * cutable fig has its element removed from the view through the helper, and whatever is still
 * selected is then deleted. shouldBeEnabled uses the same rule as the copy command, but tests
 * isCutable.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.kernel.Cmd;
import com.belvidex.poseidon.model_management.ModelModifierHelper;
import com.belvidex.poseidon.ui.CompartmentTextLine;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.datatransfer.Clipboard;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.kernel.TransferableItem;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ProjectBrowser;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class CmdCutModelElement extends Cmd {
    /**
     * Given by the caller and used for the view removals.
     */
    protected ModelModifierHelper helper;

    public CmdCutModelElement(ModelModifierHelper helper) {
        super("Cut");
        this.helper = helper;
    }

    @Override
    public void doIt() {
        Editor diagram = UserInterfaceManager.getInstance().getCurrentDiagramEditor();

        ArgoPresentationController ctrl = (ArgoPresentationController) ((LayerPerspective) diagram.getLayerManager().getActiveLayer()).getGraphController();

        setArg("graph controller", ctrl);

        // The matching endUndoSequence sits in the finally block, so the sequence is closed even
        // when a step throws.
        ArgoUndoable.startUndoSequence(this, 30);

        try {
            Clipboard clipboard = ProjectBrowser.getInstance().getClipboard();

            SelectionManager sm = diagram.getSelectionManager();
            // The loop runs over a copy because the toggle calls below change the manager's
            // selection.
            Vector selections = new Vector(sm.selections());

            HashMap toBeCut = new HashMap();
            Enumeration e = selections.elements();

            while (e.hasMoreElements()) {
                Fig fig = ((Selection) e.nextElement()).getContent();
                if (fig.isCutable()) {
                    if (fig instanceof FigNode || fig instanceof CompartmentTextLine) {
                        Object key = ctrl.referrerFor(fig);
                        LogManager.log.debug("[Cut]: object = " + key);
                        // A clone goes on the clipboard, since the fig itself is removed from the
                        // view and deleted further down.
                        toBeCut.put(key, fig.clone());
                    }
                    else if (fig.isAnnotation()) {
                        LogManager.log.debug("[CmdCutModelElement] cut annotation");
                        sm.toggle(fig);
                    }
                }
                else {
                    // A fig that is not cutable is deselected and skipped, so it is neither
                    // removed nor deleted. A cutable fig of any other kind is removed from the
                    // view and stays selected until the delete.
                    sm.toggle(fig);
                    continue;
                }

                removeFromView(ctrl.referrerFor(fig));
            }

            ArgoRegistry registry = ArgoRegistry.getInstance();
            TransferableItem item = registry.getProject().createTransferable(toBeCut);

            clipboard.setContents(item, item);
            sm.delete();
            sm.deselectAll();

        }
        finally {
            ArgoUndoable.endUndoSequence(this, 30);
        }
    }

    /**
     * Enabled only when the base check passes, at least one selected fig is cutable, and not every
     * selected fig is an annotation. An empty selection disables it.
     */
    public boolean shouldBeEnabled() {
        boolean enabled = super.shouldBeEnabled();
        boolean cutable = false;
        boolean annotatable = true;

        if (enabled) {
            Enumeration e = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager().selections().elements();

            while (e.hasMoreElements()) {
                Fig fig = ((Selection) e.nextElement()).getContent();
                cutable |= fig.isCutable();
                annotatable &= fig.isAnnotation();
            }
        }

        return enabled && cutable && !annotatable;
    }

    @Override
    public void undoIt() {
        LogManager.log.debug("Undo does not make sense for CmdCutModelElement");
    }

    /**
     * Uses the controller that doIt stored.
     */
    private boolean removeFromView(Object element) {
        ArgoPresentationController ctrl = (ArgoPresentationController) getArg("graph controller");
        return helper.removeElementFromView(element, ctrl);
    }

}
