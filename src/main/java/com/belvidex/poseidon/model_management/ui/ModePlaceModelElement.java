/*
 * Placement mode that creates a model element on mouse press and commits it on release. The press
 * opens an undo sequence, asks the model modifier for a node, builds that node's fig through the
 * active layer's renderer, and forwards the event to mouseMoved. On release the fig is added to
 * the editor and the modifier is asked to add the element to the model. If that succeeds, the fig
 * gets its enclosing node and is selected; if not, the fig is removed. In either case the undo
 * sequence is closed and the mode ends.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.MouseEvent;
import java.util.List;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModePlace;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class ModePlaceModelElement extends ModePlace {
    
    /**
     * Holds the modifier whose makeNode and addElementToModel calls drive the placement.
     */
    protected ModelModifyingMode modelModifyingMode;
    protected boolean _addRelatedEdges = false;
    /**
     * Defaults to 99. A new target must be set before the press, because the same value opens and
     * closes the sequence.
     */
    protected int undoTarget;
	static final long serialVersionUID = -6165862797493969514L;

	public ModePlaceModelElement(ModelModifier modelModifier) {
        super(modelModifier);
        modelModifyingMode = new ModelModifyingModeImpl();
        modelModifyingMode.setModelModifier(modelModifier);
        _pers = null;
        _node = null;
        undoTarget = 99;
    }
    
    public void setAddRelatedEdges(boolean addRelatedEdges) {
        _addRelatedEdges = addRelatedEdges;
    }
    
    public void setUndoTarget(int undoTarget) {
    	this.undoTarget = undoTarget;
    }
   
    /**
     * A consumed press opens no undo sequence and creates nothing.
     */
    public void mousePressed(MouseEvent e) { 
        if (e.isConsumed()) {
            return;
        }
        
        ArgoUndoable.startUndoSequence(this, undoTarget);
        
        _node = modelModifyingMode.getModelModifier().makeNode();
        start();
        editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        LayerPerspective layer = (LayerPerspective)editor.getLayerManager().getActiveLayer();
        ArgoPresentationRenderer renderer = (ArgoPresentationRenderer)layer.getGraphNodeRenderer();
        GraphController gm = layer.getGraphController();
        _pers = (FigNode)renderer.getFigNodeFor(_node, gm);
        mouseMoved(e);
        e.consume();
    }
    
    /**
     * On a consumed release, if a fig exists, the sequence is closed and the mode ends without
     * adding anything.
     */
    public void mouseReleased(MouseEvent e) {
        if (e.isConsumed()) {
            if (_pers != null) {
                ArgoUndoable.endUndoSequence(this, undoTarget);
                done();
            }
            return;
        }

        editor.add(_pers);
        LayerPerspective layer = (LayerPerspective)editor.getLayerManager().getActiveLayer();

        if (modelModifyingMode.getModelModifier().addElementToModel(_node, _pers, _addRelatedEdges)) { // add related edges
                Fig encloser = null;

                // check for enclosing Fig
                List figs = layer.getContents();
                // The last FigNode in the layer, other than the new fig, that encloses the new fig
                // wins. If none does, the enclosing fig is set to null.
                int size = figs.size();
                for (int i = 0; i < size; i++) {
                    Fig f = (Fig) figs.get(i);
                    if (f instanceof FigNode
                        && !f.equals(_pers)
                        && isFigEnclosedIn(_pers, f)) {
                        encloser = f;
                    }
                }
                _pers.setEnclosingFig(encloser);
                ArgoUndoable.endUndoSequence(this, undoTarget);
                // Selection happens after the undo sequence is closed.
                editor.getSelectionManager().select(_pers);
        }
        else {
        	// The fig that was added above is taken out again because the model rejected the
        	// element.
        	editor.remove(_pers);
        	ArgoUndoable.endUndoSequence(this, undoTarget);
        }
        
        done();
        e.consume();
    }
}
