package org.pelvilix.uml.diagram.activity.ui;

import org.pelvilix.uml.diagram.state.ui.ActionStateDiagram;
import org.pelvilix.uml.diagram.state.ui.UMLStateDiagram;
import org.omg.uml.foundation.core.Namespace;

import ru.novosoft.uml.behavior.state_machines.MStateMachine;

/**
 * Makes an activity graph for the selected classifier or operation (or
 * for none) and a new activity diagram showing it.
 */
public class ActionActivityDiagram extends ActionStateDiagram {

    public ActionActivityDiagram() {
        super("ActivityDiagram");
    }

    protected UMLStateDiagram createDiagram(Namespace ns, MStateMachine sm) {
        return new UMLActivityDiagram(ns, sm);
    }
}
