/*
 * An abstract action that also acts as the ModelModifier for the mode it starts. Each change
 * method looks up the presentation controller for the current diagram editor and then forwards the
 * change to the model modifier helper of the registry's current project. When no diagram editor is
 * open, or its active layer is not a LayerPerspective, there is no controller: the change methods
 * then return false or null and never reach the helper.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.model_management.ModelModifierHelper;
import com.belvidex.poseidon.ui.UserInterfaceManager;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.graph.GraphModel;

/**
 * An action that is also the model modifier of the mode it starts: the changes the mode makes
 * go to the current project's model modifier helper, for the diagram shown in the current
 * editor.
 */
public abstract class ModelModifierAction extends AbstractAction implements ModelModifier {

    public ModelModifierAction(String name) {
        super(name);
    }

    public ModelModifierAction(String name, Object icon) {
        // An icon argument that is not an Icon, null included, gives an action with no icon.
        super(name, icon instanceof Icon ? (Icon) icon : null);
    }

    protected ModelModifierHelper getHelper() {
        // The helper is looked up again on every call, so it always belongs to whichever project
        // the registry holds at that moment.
        return ArgoRegistry.getInstance().getProject().getModelModifierHelper();
    }

    /** The presentation controller of the diagram in the current editor, or null. */
    protected ArgoPresentationController getController() {
        Editor editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        if (editor == null) return null;
        Object layer = editor.getLayerManager().getActiveLayer();
        // Only a LayerPerspective supplies the graph controller here. The cast below throws
        // ClassCastException if that controller is not an ArgoPresentationController.
        if (!(layer instanceof LayerPerspective)) return null;
        return (ArgoPresentationController) ((LayerPerspective) layer).getGraphController();
    }

    /**
     * These four factory methods create nothing and return null, unless a subclass overrides them.
     */
    public Object makeNode() {
        return null;
    }

    public Object makeEdge() {
        return null;
    }

    public Object makeModel() {
        return null;
    }

    public GraphModel makeGraphModel() {
        return null;
    }

    public boolean addElementToModel(Object element, Object model, boolean addRelatedEdges) {
        // The controller is fetched once per change, so the helper gets the same controller that
        // passed the null check. The && short-circuit keeps the helper from being called when
        // there is no controller.
        ArgoPresentationController c = getController();
        return c != null && getHelper().addElementToModel(element, model, addRelatedEdges, c);
    }

    public Object addElementToModel(Object source, Object dest, Class edgeClass) {
        ArgoPresentationController c = getController();
        // Returns null without a controller; otherwise it returns whatever edge the helper creates
        // between source and dest.
        return c == null ? null : getHelper().addElementToModel(source, dest, edgeClass, c);
    }

    public boolean removeElementFromModel(Object element) {
        ArgoPresentationController c = getController();
        return c != null && getHelper().removeElementFromModel(element, c);
    }

    public boolean removeElementFromView(Object element) {
        ArgoPresentationController c = getController();
        return c != null && getHelper().removeElementFromView(element, c);
    }

    public boolean dragElementToView(Object element, Object endNode, boolean addRelatedEdges) {
        ArgoPresentationController c = getController();
        return c != null && getHelper().dragElementToView(element, endNode, addRelatedEdges, c);
    }
}
