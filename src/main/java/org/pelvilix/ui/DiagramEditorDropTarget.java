package org.pelvilix.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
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
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.FigNode;

/**
 * Lets model elements be dropped onto a diagram editor: each dropped
 * element is shown on the diagram through the model modifier.
 */
public class DiagramEditorDropTarget implements DropTargetListener {

    /**
     * The dropped list read as the same object: a drag copies the data of a serialized
     * flavor such as elementListFlavor, and model elements cannot be serialized.
     */
    private static final DataFlavor localElementListFlavor = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.Vector", "ElementList");

    private ModelModifier modelModifier;

    private boolean addRelatedEdges;

    public DiagramEditorDropTarget(JComponent component, ModelModifier modelModifier) {
        this.modelModifier = modelModifier;
        new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
    }

    /** Whether a dropped element is shown with its edges to the elements on the diagram. */
    public void setAddRelatedEdges(boolean addRelatedEdges) {
        this.addRelatedEdges = addRelatedEdges;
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
                    (Collection) t.getTransferData(localElementListFlavor);
                for (Iterator it = elements.iterator(); it.hasNext();) {
                    dropElement(it.next(), e.getLocation());
                }
                e.dropComplete(true);
            } else if (t.isDataFlavorSupported(UMLTransferable.elementFlavor)) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                dropElement(t.getTransferData(UMLTransferable.elementFlavor), e.getLocation());
                e.dropComplete(true);
            } else {
                e.rejectDrop();
            }
        } catch (Exception ex) {
            LogManager.log.error("[DiagramEditorDropTarget] drop failed", ex);
            e.dropComplete(false);
        }
    }

    /**
     * Shows the element on the current diagram in a new fig at the drop point, as placing an
     * element with a tool does; the fig is taken off again when the element is not shown in it.
     */
    private void dropElement(Object element, Point at) {
        Editor editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        LayerPerspective layer = (LayerPerspective) editor.getLayerManager().getActiveLayer();
        FigNode fig = (FigNode) ((ArgoPresentationRenderer) layer.getGraphNodeRenderer())
            .getFigNodeFor(element, layer.getGraphController());
        if (fig != null) {
            // the drop point is in screen pixels, the fig's location in drawing coordinates
            double scale = editor.getScale();
            fig.setLocation((int) Math.round(at.x / scale), (int) Math.round(at.y / scale));
            editor.add(fig);
        }
        modelModifier.dragElementToView(element, fig, addRelatedEdges);
        if (fig != null
            && ((ArgoPresentationController) layer.getGraphController()).referrerFor(fig) == null) {
            editor.remove(fig);
        }
    }
}
