/*
 * Variant of the placement mode used for dropping elements. The constructor puts a
 * DiagramEditorDropTarget on the current editor's component when that component is a JComponent.
 * Its mouse handlers only call start or done; they never create nodes.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.pelvilix.ui.DiagramEditorDropTarget;

public class ModelElementDropMode extends ModePlaceModelElement {
    protected DropTargetListener dropTargetListener;
    protected Component component;
    
    static final long serialVersionUID = -6165862797493969514L;

    public ModelElementDropMode(ModelModifier modelModifier, Object origin) {
        super(modelModifier);
        editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        component = editor.getJComponent();
        // A component that is not a JComponent leaves no drop target, and setAddRelatedEdges then
        // sets only the inherited flag.
        if (component instanceof JComponent) {
            dropTargetListener = new DiagramEditorDropTarget((JComponent) component, modelModifier);
        } else {
            dropTargetListener = null;
        }
        LogManager.log.debug("dropTarget = " + dropTargetListener);
    }

    /** The drop target shows the dropped elements, so the choice is handed on to it. */
    public void setAddRelatedEdges(boolean addRelatedEdges) {
        super.setAddRelatedEdges(addRelatedEdges);
        if (dropTargetListener != null) {
            ((DiagramEditorDropTarget) dropTargetListener).setAddRelatedEdges(addRelatedEdges);
        }
    }

    
    public void mousePressed(MouseEvent e) {
        // The modifier value is compared exactly, so only a press whose modifiers equal
        // BUTTON3_MASK alone skips start.
        if (e.getModifiers() != InputEvent.BUTTON3_MASK) {
    	   start();
        }
    }

    /**
     * Release and move end the mode, enter and drag restart it, and exit does nothing.
     */
    public void mouseReleased(MouseEvent e) {
        done();
    }
    
    public void mouseExited(MouseEvent e) { }
    
    public void mouseEntered(MouseEvent e) {
        start();
    }

    public void mouseMoved(MouseEvent e) {
        done();
    }
    
    public void mouseDragged(MouseEvent e) {
        start();
    } 
}
