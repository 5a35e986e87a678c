package com.belvidex.poseidon.model_management;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import javax.jmi.reflect.RefClass;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;

/**
 * Class uses the appropriate package for model/diagram modification. It forwards everything to the given presentation controller.
 */
public abstract class ModelModifierHelper {

    /**
     * Creates a model element of the given type. This returns a node,
     * not a presentation object.
     * @param refclass
     * @return The new node, or null if it is not a model class instance
     */
    public Object makeNode(RefClass refclass) {
        Object node = ModelElementFactory.getInstance().createElement(refclass);
        // The factory may produce objects the current project does not count as model classes.
        // Those are discarded, and null is returned.
        return ArgoRegistry.getInstance().getProject().isModelClassInstance(node) ? node : null;
    }

    /**
     * Adds a presentation of the element, optionally with its related edges.
     */
    public final boolean addElementToModel(Object element, Object model, boolean addRelatedEdges,
            ArgoPresentationController presentationController) {
        // Every operation here first rejects elements that are not model class instances,
        // returning false or null without calling the controller.
        if (!ArgoRegistry.getInstance().getProject().isModelClassInstance(element))
            return false;

        if (presentationController.canAddNode(element)) {
            LogManager.log.debug("[ModelModifierHelper]: addPresentation");
            presentationController.addPresentation(model, element);
            LogManager.log.debug("[ModelModifierHelper]: test for related edges");

            if (addRelatedEdges) {
                // Related edges are added only after the node's presentation has been added.
                presentationController.addNodeRelatedEdges(element);
            }
            return true;
        } else
            return false;
    }

    /*
     * Connects two nodes that are both on the diagram.
     */
    public final Object addElementToModel(Object element, Object nodeA, Class edgeclass,
            ArgoPresentationController presentationController) {
        // Both ends must already be shown in the controller. Unlike the other methods, this one
        // does not test isModelClassInstance.
        if (!presentationController.containsNode(element) || !presentationController.containsNode(nodeA))
            return null;

        if (!presentationController.canConnect(element, nodeA)) {
            return null;
        } else {
            // A null edge class selects the two-argument connect.
            if (edgeclass == null) {
                return presentationController.connect(element, nodeA);
            } else {
                return presentationController.connect(element, nodeA, edgeclass);
            }
        }
    }

    public abstract boolean removeElementFromModel(Object element, ArgoPresentationController presentationController);

    public final boolean removeElementFromView(Object element, ArgoPresentationController presentationController) {
        if (!ArgoRegistry.getInstance().getProject().isModelClassInstance(element))
            return false;
        else if (presentationController.containsReferrer(element)) {
            // Returns true only when a presentation referring to the element existed and was
            // removed.
            presentationController.removePresentationObjectByReferrer(element);
            return true;
        } else {
            return false;
        }
    }

    public final boolean dragElementToView(Object element, Object model, boolean addEdges,
            ArgoPresentationController presentationController) {

        // cant drag elements that cant be added.
        if (!ArgoRegistry.getInstance().getProject().isModelClassInstance(element))
            return false;

        // canAddNode is tested before canDragNode, so an addable element is always added, never
        // dragged.
        if (presentationController.canAddNode(element)) {
            return addElementToModel(element, model, addEdges, presentationController);
        }
        // if we cant add it, see if we can drag it
        else if (presentationController.canDragNode(element)) {
            presentationController.dragNode(element);

            if (addEdges) {
                presentationController.addNodeRelatedEdges(element);
            }
            return true;
        } else
            return false;
    }

    public final boolean isElementInView(Object element, ArgoPresentationController presentationController) {
        // Non-model elements are reported as absent without asking the controller.
        return !ArgoRegistry.getInstance().getProject().isModelClassInstance(element) ? false
                : presentationController.containsReferrer(element);
    }

    public final boolean isElementDroppable(Object element, ArgoPresentationController presentationController) {
        return !ArgoRegistry.getInstance().getProject().isModelClassInstance(element) ? false
                : presentationController.canDragNode(element);
    }

}
