package org.pelvilix.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.services.logging.LogManager;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;

import org.pelvilix.uml.UMLTransferable;

/**
 * Lets model elements be dropped onto a diagram editor: each dropped
 * element is shown on the diagram through the model modifier.
 */
public class DiagramEditorDropTarget implements DropTargetListener {

    private ModelModifier modelModifier;

    public DiagramEditorDropTarget(JComponent component, ModelModifier modelModifier) {
        this.modelModifier = modelModifier;
        new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
    }

    private boolean canImport(DropTargetDragEvent e) {
        return e.isDataFlavorSupported(UMLTransferable.elementListFlavor)
            || e.isDataFlavorSupported(UMLTransferable.elementFlavor);
    }

    public void dragEnter(DropTargetDragEvent e) {
        if (canImport(e)) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            e.rejectDrag();
        }
    }

    public void dragOver(DropTargetDragEvent e) {
        dragEnter(e);
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        dragEnter(e);
    }

    public void dragExit(DropTargetEvent e) {
    }

    public void drop(DropTargetDropEvent e) {
        Transferable t = e.getTransferable();
        try {
            if (t.isDataFlavorSupported(UMLTransferable.elementListFlavor)) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                Collection elements =
                    (Collection) t.getTransferData(UMLTransferable.elementListFlavor);
                for (Iterator it = elements.iterator(); it.hasNext();) {
                    modelModifier.dragElementToView(it.next(), null, false);
                }
                e.dropComplete(true);
            } else if (t.isDataFlavorSupported(UMLTransferable.elementFlavor)) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                modelModifier.dragElementToView(
                    t.getTransferData(UMLTransferable.elementFlavor), null, false);
                e.dropComplete(true);
            } else {
                e.rejectDrop();
            }
        } catch (Exception ex) {
            LogManager.log.error("[DiagramEditorDropTarget] drop failed", ex);
            e.dropComplete(false);
        }
    }
}
