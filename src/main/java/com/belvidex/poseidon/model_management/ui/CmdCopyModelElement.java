/*
 * Copies the selected diagram nodes and compartment text lines to the project browser's clipboard
 * as one transferable item, which the project builds, and then turns on pasting. doIt collects the
 * figs keyed by the element the graph controller reports for each of them. shouldBeEnabled decides
 * from the current selection whether the command may run.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.kernel.Cmd;
import com.belvidex.poseidon.ui.CompartmentTextLine;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.datatransfer.Clipboard;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.TransferableItem;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ProjectBrowser;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class CmdCopyModelElement extends Cmd {

    static final long serialVersionUID = 1283385055733496465L;

    public CmdCopyModelElement() {
        super("Copy");
        putValue(Action.DEFAULT, "Copy");
    }

    @Override
    public void doIt() {
        ArgoRegistry registry = ArgoRegistry.getInstance();

        Clipboard clipboard = ProjectBrowser.getInstance().getClipboard();

        Editor editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();

        // The active layer is cast to LayerPerspective and its controller to
        // ArgoPresentationController, so any other layer type throws ClassCastException here.
        ArgoPresentationController ctrl = (ArgoPresentationController) ((LayerPerspective) editor.getLayerManager().getActiveLayer()).getGraphController();

        setArg("graph controller", ctrl);

        Vector selections = editor.getSelectionManager().selections();

        // Keys are the referrers of the figs, so if two selected figs map to the same element,
        // only the last one reached stays in the map.
        HashMap toBeCopied = new HashMap();
        Enumeration e = selections.elements();

        while (e.hasMoreElements()) {
            Fig fig = ((Selection) e.nextElement()).getContent();
            // A fig must be copieable and also be a FigNode or CompartmentTextLine. Any other
            // copieable fig is left out.
            if (fig.isCopieable()) {
                if (fig instanceof FigNode || fig instanceof CompartmentTextLine) {
                    toBeCopied.put(ctrl.referrerFor(fig), fig);
                }
            }
        }

        TransferableItem item = registry.getProject().createTransferable(toBeCopied);

        // The item is passed both as the contents and as the clipboard owner.
        clipboard.setContents(item, item);

        // enable paste
        Globals.pastable = true;
    }

    @Override
    public void undoIt() {
        LogManager.log.debug("Undo not implemented for CmdCopyModelElement");
    }

    /**
     * True only when the base check passes, at least one selected fig is copieable, and not every
     * fig is an annotation. For example, two copieable annotations leave annotatable true, so the
     * command is disabled. An empty selection leaves cutable false, which also disables it.
     */
    public boolean shouldBeEnabled() {
        boolean enabled = super.shouldBeEnabled();
        boolean cutable = false;
        boolean annotatable = true;

        if (enabled) {
            Enumeration e = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager().selections().elements();

            while (e.hasMoreElements()) {
                Fig fig = ((Selection) e.nextElement()).getContent();
                cutable |= fig.isCopieable();
                annotatable &= fig.isAnnotation();
            }
        }

        return enabled && cutable && !annotatable;
    }

}
