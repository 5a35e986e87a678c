package org.pelvilix.uml.diagram.activity.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.pelvilix.uml.diagram.state.ui.ActionStateDiagram;
import org.pelvilix.uml.diagram.state.ui.UMLStateDiagram;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

/**
 * Makes an activity graph for the selected classifier or operation (or
 * for none) and a new activity diagram showing it.
 */
public class ActionActivityDiagram extends ActionStateDiagram {

    public ActionActivityDiagram() {
        super("ActivityDiagram");
    }

    protected StateMachine createMachine(ModelElement context) {
        return ModelElementFactory.getInstance().createActivityGraph(context);
    }

    protected UMLStateDiagram createDiagram(Namespace ns, StateMachine sm) {
        return new UMLActivityDiagram(ns, sm);
    }
}
