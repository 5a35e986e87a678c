package org.pelvilix.uml.diagram.state.ui;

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
import org.omg.uml.foundation.core.Namespace;

import ru.novosoft.uml.behavior.state_machines.MCompositeStateImpl;
import ru.novosoft.uml.behavior.state_machines.MFinalStateImpl;
import ru.novosoft.uml.behavior.state_machines.MPseudostateImpl;
import ru.novosoft.uml.behavior.state_machines.MStateImpl;
import ru.novosoft.uml.behavior.state_machines.MStateMachine;
import ru.novosoft.uml.behavior.state_machines.MSynchStateImpl;
import ru.novosoft.uml.behavior.state_machines.MTransition;

/**
 * State diagram: shows a state machine, its states and the transitions
 * between them. The machine and its parts are elements of the older
 * model library (ru.novosoft.uml), which StateDiagramController and the
 * property panels of the state module handle; the diagram belongs to
 * the project's namespace it was made in.
 */
public class UMLStateDiagram extends UMLDiagram {

    private static final ImageIcon icon = IconLoader.get("diag_state");

    protected MStateMachine machine;

    public UMLStateDiagram() {
        this("StateDiagram");
    }

    /** A diagram of the kind whose counter and menu name are given. */
    protected UMLStateDiagram(String kind) {
        ArgoRegistry.getInstance().incProjectCounter(kind);
        String type = Localizer.get("UMLMenu", kind);
        try {
            setType(type);
            setName(type + " " + ArgoRegistry.getInstance().getProjectCounter(kind));
        } catch (PropertyVetoException pve) { }
    }

    public UMLStateDiagram(Namespace ns, MStateMachine sm) {
        this();
        machine = sm;
        setNamespace(ns);
    }

    public MStateMachine getStateMachine() { return machine; }

    /** A state diagram belongs to the state machine it shows. */
    public Object getOwner() { return machine != null ? machine : super.getOwner(); }

    public ImageIcon getSmallIcon() { return icon; }

    public void setNamespace(Namespace ns) {
        super.setNamespace(ns);
        StateDiagramGraphModel gm = new StateDiagramGraphModel();
        gm.setNamespace(ns);
        gm.setMachine(machine);
        gm.setDragHelper(new UMLDragElementHelper());
        install(ns, gm, new StateDiagramController(), new StateDiagramRenderer());
    }

    public void changeNamespace(Namespace ns) {
        super.changeNamespace(ns);
        ((StateDiagramGraphModel) getGraphModel()).setNamespace(ns);
        ((ArgoPresentationController) getGraphController()).setContext(ns);
        getLayer().setName(ns.getName());
    }

    public void remove() {
        super.remove();
        detach();
    }

    protected void initToolBar() {
        buildToolBar(new Action[] {
            new CmdCreateStateVertex(MStateImpl.class, "State"),
            new CmdCreateStateVertex(MCompositeStateImpl.class, "CompositeState"),
            edgeAction(MTransition.class, "Transition"),
            null,
            new CmdCreateStateVertex(MPseudostateImpl.class, "Initial"),
            new CmdCreateStateVertex(MFinalStateImpl.class, "FinalState"),
            new CmdCreateStateVertex(MSynchStateImpl.class, "SynchState"),
        });
    }
}
