package org.pelvilix.uml.diagram.state.ui;

import com.belvidex.poseidon.model_management.ui.CmdCreateModelNode;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.foundation.datatypes.PseudostateKind;

/**
 * The tool that places a new pseudostate of one kind on a state or
 * activity diagram; like the project's other node tools it is placed by
 * ModePlaceModelElement and handed to the diagram's controller.
 */
public class CmdCreateStateVertex extends CmdCreateModelNode {

    public CmdCreateStateVertex(PseudostateKind kind, String name) {
        super(ModelElementFactory.getInstance().getStateMachinesPackage().getPseudostate(), name);
        setArg("kind", kind);
    }

    public Object makeNode() {
        return ModelElementFactory.getInstance().createPseudostate((PseudostateKind) getArg("kind"));
    }
}
