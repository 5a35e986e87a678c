package org.pelvilix.uml.diagram.state.ui;

import com.belvidex.poseidon.model_management.ui.CmdCreateModelNode;

import java.util.Hashtable;

import org.pelvilix.ui.ArgoPresentationController;

/**
 * The tool that places a new state vertex on a state or activity
 * diagram. The vertex is an element of the older model library, made
 * from its class; like the project's own node tools it is placed by
 * ModePlaceModelElement and handed to the diagram's controller.
 */
public class CmdCreateStateVertex extends CmdCreateModelNode {

    public CmdCreateStateVertex(Class vertexClass, String name) {
        super(new Hashtable(), name);
        setArg("className", vertexClass);
    }

    public Object makeNode() {
        try {
            return ((Class) getArg("className")).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean addElementToModel(Object node, Object fig, boolean addRelatedEdges) {
        ArgoPresentationController ctrl = (ArgoPresentationController) getArg("graph controller");
        if (node == null || !ctrl.canAddNode(node)) return false;
        ctrl.addPresentation(fig, node);
        return true;
    }
}
