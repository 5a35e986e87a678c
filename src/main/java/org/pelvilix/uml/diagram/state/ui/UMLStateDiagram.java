/*
 * A state diagram bound to a state machine and the namespace it was made in. Every constructor
 * path raises the project counter for its kind and names the diagram with the localized menu text
 * and that count. The two-argument constructor stores the machine before calling setNamespace,
 * because setNamespace builds a fresh graph model from the machine field and installs it with a
 * new controller and renderer. When the field is empty, the machine is read lazily from the graph
 * model, and the owner reported is the machine whenever one is known.
 */
package org.pelvilix.uml.diagram.state.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.diagram.state.StateDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.UMLDragElementHelper;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateMachinesPackage;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;

/**
 * State diagram: shows a state machine, its states and the transitions
 * between them. The diagram belongs to the namespace it was made in.
 */
public class UMLStateDiagram extends UMLDiagram {

    /**
     * The icon is loaded once per class and is shared by every diagram instance.
     */
    private static final ImageIcon icon = IconLoader.get("diag_state");

    protected StateMachine machine;

    public UMLStateDiagram() {
        this("StateDiagram");
    }

    /** A diagram of the kind whose counter and menu name are given. */
    protected UMLStateDiagram(String kind) {
        // The counter is raised before it is read, so each diagram's name carries the count that
        // already includes the diagram itself.
        ArgoRegistry.getInstance().incProjectCounter(kind);
        String type = Localizer.get("UMLMenu", kind);
        // If a listener vetoes either change, the diagram keeps its earlier type or name and
        // construction goes on without an error.
        try {
            setType(type);
            setName(type + " " + ArgoRegistry.getInstance().getProjectCounter(kind));
        } catch (PropertyVetoException pve) { }
    }

    public UMLStateDiagram(Namespace ns, StateMachine sm) {
        this();
        // This must come before setNamespace, which copies the machine into the new graph model;
        // with the order reversed, the installed model would have no machine.
        machine = sm;
        setNamespace(ns);
    }

    /** The machine shown; a diagram read from a file has it from its vertices. */
    public StateMachine getStateMachine() {
        // Once found through the graph model, the machine is cached in the field, so later calls
        // skip the lookup.
        if (machine == null && getGraphModel() != null) {
            machine = ((StateDiagramGraphModel) getGraphModel()).getMachine();
        }
        return machine;
    }

    /** A state diagram belongs to the state machine it shows. */
    public Object getOwner() { return getStateMachine() != null ? getStateMachine() : super.getOwner(); }

    public ImageIcon getSmallIcon() { return icon; }

    /**
     * Each call replaces the graph model, controller and renderer with new ones; the new model
     * receives the namespace, the current machine and a drag helper.
     */
    public void setNamespace(Namespace ns) {
        super.setNamespace(ns);
        StateDiagramGraphModel gm = new StateDiagramGraphModel();
        gm.setNamespace(ns);
        gm.setMachine(machine);
        gm.setDragHelper(new UMLDragElementHelper());
        install(ns, gm, new StateDiagramController(), new StateDiagramRenderer());
    }

    /**
     * Unlike setNamespace, this keeps the existing model and controller and only retargets them;
     * the layer is renamed after the namespace, so ns must not be null.
     */
    public void changeNamespace(Namespace ns) {
        super.changeNamespace(ns);
        ((StateDiagramGraphModel) getGraphModel()).setNamespace(ns);
        ((ArgoPresentationController) getGraphController()).setContext(ns);
        getLayer().setName(ns.getName());
    }

    /**
     * The base removal runs first, and only then is the diagram detached.
     */
    public void remove() {
        super.remove();
        detach();
    }

    /**
     * Simple, composite, final and synch states come from metaclasses of the state machines
     * package. Each pseudostate button instead passes its own kind to CmdCreateStateVertex.
     */
    protected void initToolBar() {
        StateMachinesPackage sm = ModelElementFactory.getInstance().getStateMachinesPackage();
        buildToolBar(new Action[] {
            nodeAction(sm.getSimpleState(), "State"),
            nodeAction(sm.getCompositeState(), "CompositeState"),
            edgeAction(Transition.class, "Transition"),
            null,
            new CmdCreateStateVertex(PseudostateKindEnum.PK_INITIAL, "Initial"),
            nodeAction(sm.getFinalState(), "FinalState"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_CHOICE, "Branch"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_FORK, "Fork"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_JOIN, "Join"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_SHALLOW_HISTORY, "ShallowHistory"),
            new CmdCreateStateVertex(PseudostateKindEnum.PK_DEEP_HISTORY, "DeepHistory"),
            nodeAction(sm.getSynchState(), "SynchState"),
        });
    }
}
