/*
 * Builds a state machine for the current target, puts a composite state into it, places it in a
 * namespace and adds a new state diagram on it to the project as the selected item. createMachine
 * and createDiagram are protected hooks, so a subclass can supply other machine or diagram types
 * without repeating this sequence.
 */
package org.pelvilix.uml.diagram.state.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

/**
 * Makes a state machine and a new state diagram showing it, in the
 * selected classifier (or the owner of the selected operation, or the
 * model); the selected classifier or operation is its context.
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
            // The namespace is the classifier itself, the owner of a behavioral feature, and
            // otherwise the project model cast to Namespace.
            Namespace ns = target instanceof Classifier ? (Namespace) target
                : target instanceof BehavioralFeature ? ((BehavioralFeature) target).getOwner()
                : (Namespace) p.getModel();
            // The context is the target for a classifier or feature, and otherwise the same
            // namespace.
            StateMachine sm = createMachine(target instanceof Classifier || target instanceof BehavioralFeature
                ? (ModelElement) target : ns);
            // Creating the composite state right after the machine means the diagram opens on a
            // machine that already holds a state.
            ModelElementFactory.getInstance().createState(sm,
                ModelElementFactory.getInstance().getStateMachinesPackage().getCompositeState());
            sm.setNamespace(ns);
            UMLStateDiagram d = createDiagram(ns, sm);
            p.addDiagramMember(d);
            TargetManager.get().setSelectedItem(d);
        } catch (PropertyVetoException pve) {
            return;
        }
        super.actionPerformed(ae);
    }

    protected StateMachine createMachine(ModelElement context) {
        return ModelElementFactory.getInstance().createStateMachine(context);
    }

    protected UMLStateDiagram createDiagram(Namespace ns, StateMachine sm) {
        return new UMLStateDiagram(ns, sm);
    }
}
