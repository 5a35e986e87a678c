package org.pelvilix.uml.diagram.state;

import java.util.Vector;

import org.pelvilix.ui.ArgoGraphModel;
import org.omg.uml.foundation.core.Namespace;

import ru.novosoft.uml.behavior.state_machines.MCompositeState;
import ru.novosoft.uml.behavior.state_machines.MStateMachine;
import ru.novosoft.uml.behavior.state_machines.MStateVertex;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.behavior.state_machines.MTransitionImpl;

/**
 * The graph of a state (or activity) diagram: the vertices of a state
 * machine are its nodes, the transitions its edges. New vertices go
 * into the top state of the machine, new transitions into the machine.
 * The state machine and its parts are elements of the older model
 * library (ru.novosoft.uml), as StateDiagramController handles them;
 * the diagram's namespace is the project's model element it belongs to.
 */
public class StateDiagramGraphModel extends ArgoGraphModel {

    protected Vector nodes = new Vector();
    protected Vector edges = new Vector();
    protected Namespace namespace;
    protected MStateMachine machine;

    public Namespace getNamespace() { return namespace; }
    public void setNamespace(Namespace ns) { namespace = ns; }

    public MStateMachine getMachine() { return machine; }
    public void setMachine(MStateMachine sm) { machine = sm; }

    public Vector getNodes() { return nodes; }
    public Vector getEdges() { return edges; }

    /** A vertex is its own only port. */
    public Vector getPorts(Object nodeOrEdge) {
        Vector res = new Vector();
        if (nodeOrEdge instanceof MStateVertex) res.add(nodeOrEdge);
        return res;
    }

    public Object getOwner(Object port) { return port; }

    public Vector getInEdges(Object port) {
        return port instanceof MStateVertex ? new Vector(((MStateVertex) port).getIncomings()) : new Vector();
    }

    public Vector getOutEdges(Object port) {
        return port instanceof MStateVertex ? new Vector(((MStateVertex) port).getOutgoings()) : new Vector();
    }

    public Object getSourcePort(Object edge) {
        return edge instanceof MTransition ? ((MTransition) edge).getSource() : null;
    }

    public Object getDestPort(Object edge) {
        return edge instanceof MTransition ? ((MTransition) edge).getTarget() : null;
    }

    public boolean containsNode(Object node) { return nodes.contains(node); }
    public boolean containsEdge(Object edge) { return edges.contains(edge); }

    public boolean canAddNode(Object node) {
        if (controller != null && controller.containsNode(node)) return false;
        return node instanceof MStateVertex && !nodes.contains(node);
    }

    public boolean canAddEdge(Object edge) {
        if (!(edge instanceof MTransition) || edges.contains(edge)) return false;
        MTransition t = (MTransition) edge;
        return t.getSource() != null && t.getTarget() != null
            && nodes.contains(t.getSource()) && nodes.contains(t.getTarget());
    }

    /** A vertex without a container goes into the top state of the machine. */
    public void addNode(Object node) {
        if (nodes.contains(node)) return;
        nodes.add(node);
        MStateVertex v = (MStateVertex) node;
        if (v.getContainer() == null && machine != null && machine.getTop() instanceof MCompositeState
            && v != machine.getTop()) {
            v.setContainer((MCompositeState) machine.getTop());
        }
        fireNodeAdded(node);
    }

    public void addEdge(Object edge) {
        if (edges.contains(edge)) return;
        edges.add(edge);
        MTransition t = (MTransition) edge;
        if (t.getStateMachine() == null && machine != null) t.setStateMachine(machine);
        fireEdgeAdded(edge);
    }

    public void addNodeRelatedEdges(Object node) {
        Vector all = getInEdges(node);
        all.addAll(getOutEdges(node));
        for (int i = 0; i < all.size(); i++) {
            if (canAddEdge(all.get(i))) addEdge(all.get(i));
        }
    }

    public void removeNode(Object node) {
        if (nodes.remove(node)) fireNodeRemoved(node);
    }

    public void removeEdge(Object edge) {
        if (edges.remove(edge)) fireEdgeRemoved(edge);
    }

    public boolean canConnect(Object fromP, Object toP) {
        return fromP instanceof MStateVertex && toP instanceof MStateVertex;
    }

    public Object connect(Object fromP, Object toP) {
        return connect(fromP, toP, MTransition.class);
    }

    /** A new transition from one vertex to another. */
    public Object connect(Object fromP, Object toP, Class edgeClass) {
        if (edgeClass == null || !MTransition.class.isAssignableFrom(edgeClass) || !canConnect(fromP, toP)) {
            return null;
        }
        MTransition t = new MTransitionImpl();
        t.setSource((MStateVertex) fromP);
        t.setTarget((MStateVertex) toP);
        addEdge(t);
        return t;
    }
}
