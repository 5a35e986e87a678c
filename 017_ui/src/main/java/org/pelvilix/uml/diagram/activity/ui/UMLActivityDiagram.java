package org.pelvilix.uml.diagram.activity.ui;

import com.belvidex.services.util.IconLoader;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.uml.diagram.state.ui.CmdCreateStateVertex;
import org.pelvilix.uml.diagram.state.ui.UMLStateDiagram;
import org.omg.uml.foundation.core.Namespace;

import ru.novosoft.uml.behavior.activity_graphs.MActionStateImpl;
import ru.novosoft.uml.behavior.state_machines.MFinalStateImpl;
import ru.novosoft.uml.behavior.state_machines.MPseudostateImpl;
import ru.novosoft.uml.behavior.state_machines.MStateMachine;
import ru.novosoft.uml.behavior.state_machines.MSynchStateImpl;
import ru.novosoft.uml.behavior.state_machines.MTransition;

/**
 * Activity diagram: shows an activity graph, its action states and the
 * transitions between them.
 */
public class UMLActivityDiagram extends UMLStateDiagram {

    private static final ImageIcon icon = IconLoader.get("diag_activity");

    public UMLActivityDiagram() {
        super("ActivityDiagram");
    }

    public UMLActivityDiagram(Namespace ns, MStateMachine graph) {
        this();
        machine = graph;
        setNamespace(ns);
    }

    public ImageIcon getSmallIcon() { return icon; }

    protected void initToolBar() {
        buildToolBar(new Action[] {
            new CmdCreateStateVertex(MActionStateImpl.class, "ActionState"),
            edgeAction(MTransition.class, "Transition"),
            null,
            new CmdCreateStateVertex(MPseudostateImpl.class, "Initial"),
            new CmdCreateStateVertex(MFinalStateImpl.class, "FinalState"),
            new CmdCreateStateVertex(MSynchStateImpl.class, "SynchState"),
        });
    }
}
