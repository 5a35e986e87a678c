/*
 * Presents an activity graph as a diagram, built on the state-diagram base class. The two-argument
 * constructor stores the graph in the inherited machine field and sets the namespace. initToolBar
 * fills the tool bar with creators for action states, transitions, final and synch states, and
 * pseudostates of kind initial, choice, fork and join.
 */
package org.pelvilix.uml.diagram.activity.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.util.IconLoader;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.uml.diagram.state.ui.CmdCreateStateVertex;
import org.pelvilix.uml.diagram.state.ui.UMLStateDiagram;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateMachinesPackage;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;

/**
 * Activity diagram: shows an activity graph, its action states and the
 * transitions between them.
 */
public class UMLActivityDiagram extends UMLStateDiagram {

    /**
     * Loaded once for the class and shared by every diagram instance.
     */
    private static final ImageIcon icon = IconLoader.get("diag_activity");

    public UMLActivityDiagram() {
        super("ActivityDiagram");
    }

    public UMLActivityDiagram(Namespace ns, StateMachine graph) {
        // Runs the no-argument constructor first, so the base setup with "ActivityDiagram" happens
        // before the graph and namespace are assigned.
        this();
        machine = graph;
        setNamespace(ns);
    }

    public ImageIcon getSmallIcon() { return icon; }

    protected void initToolBar() {
        StateMachinesPackage sm = ModelElementFactory.getInstance().getStateMachinesPackage();
        // The null entry sits between the transition tool and the pseudostate tools; the choice
        // pseudostate appears under the label "Branch".
        buildToolBar(new Action[] {
            nodeAction(ModelElementFactory.getInstance().getActivityGraphsPackage().getActionState(), "ActionState"),
            edgeAction(Transition.class, "Transition"),
            null,
            new CmdCreateStateVertex(PseudostateKindEnum.PK_INITIAL, "Initial"),
            nodeAction(sm.getFinalState(), "FinalState"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_CHOICE, "Branch"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_FORK, "Fork"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_JOIN, "Join"),
            nodeAction(sm.getSynchState(), "SynchState"),
        });
    }
}
