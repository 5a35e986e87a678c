package org.pelvilix.uml.diagram.state.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Namespace;

import ru.novosoft.uml.behavior.state_machines.MCompositeStateImpl;
import ru.novosoft.uml.behavior.state_machines.MStateMachine;
import ru.novosoft.uml.behavior.state_machines.MStateMachineImpl;

/**
 * Makes a state machine and a new state diagram showing it, in the
 * selected classifier (or the owner of the selected operation, or the
 * model).
 */
public class ActionStateDiagram extends UMLChangeAction {

    public ActionStateDiagram() {
        this("StateDiagram");
    }

    protected ActionStateDiagram(String name) {
        super("UMLMenu", name);
    }

    public void actionPerformed(ActionEvent ae) {
        Project p = ArgoRegistry.getInstance().getProject();
        try {
            Object target = TargetManager.get().getTarget().getElement();
            Namespace ns = target instanceof Classifier ? (Namespace) target
                : target instanceof BehavioralFeature ? ((BehavioralFeature) target).getOwner()
                : (Namespace) p.getModel();
            MStateMachine sm = new MStateMachineImpl();
            sm.setTop(new MCompositeStateImpl());
            UMLStateDiagram d = createDiagram(ns, sm);
            p.addDiagramMember(d);
            TargetManager.get().setSelectedItem(d);
        } catch (PropertyVetoException pve) {
        }
        super.actionPerformed(ae);
    }

    protected UMLStateDiagram createDiagram(Namespace ns, MStateMachine sm) {
        return new UMLStateDiagram(ns, sm);
    }
}
