/*
 * Answers the editor's graph queries from the model itself: each vertex acts as its own port, so
 * edge lookups go straight to a vertex's incoming and outgoing transitions and to a transition's
 * source and target. The nodes and edges vectors record what the diagram shows. The add and remove
 * methods ignore duplicates and absent entries, and fire an event only when a vector really
 * changes. canAddEdge needs both ends already in nodes, so addNodeRelatedEdges picks up only
 * transitions whose other end is shown.
 */
package org.pelvilix.uml.diagram.state;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.util.Vector;

import org.pelvilix.ui.ArgoGraphModel;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.Namespace;

/**
 * The graph of a state (or activity) diagram: the vertices of a state
 * machine are its nodes, the transitions its edges. New vertices go
 * into the top state of the machine, new transitions into the machine.
 * A diagram read from a file learns its machine from the first vertex
 * it shows; the diagram's namespace is the model element it belongs to.
 */
public class StateDiagramGraphModel extends ArgoGraphModel {

    /**
     * Insertion order is kept, and every containment test is a linear scan of these vectors.
     */
    protected Vector nodes = new Vector();
    protected Vector edges = new Vector();
    protected Namespace namespace;
    /**
     * While this is null, addNode and addEdge leave containers and machines of the added elements
     * untouched.
     */
    protected StateMachine machine;

    public Namespace getNamespace() { return namespace; }
    public void setNamespace(Namespace ns) { namespace = ns; }

    public StateMachine getMachine() { return machine; }
    public void setMachine(StateMachine sm) { machine = sm; }

    public Vector getNodes() { return nodes; }
    public Vector getEdges() { return edges; }

    /** A vertex is its own only port. */
    public Vector getPorts(Object nodeOrEdge) {
        Vector res = new Vector();
        if (nodeOrEdge instanceof StateVertex) res.add(nodeOrEdge);
        return res;
    }

    public Object getOwner(Object port) { return port; }

    public Vector getInEdges(Object port) {
        // The incoming collection is copied into a fresh Vector, so addNodeRelatedEdges can append
        // to the result without changing the model.
        return port instanceof StateVertex ? new Vector(((StateVertex) port).getIncoming()) : new Vector();
    }

    public Vector getOutEdges(Object port) {
        return port instanceof StateVertex ? new Vector(((StateVertex) port).getOutgoing()) : new Vector();
    }

    public Object getSourcePort(Object edge) {
        return edge instanceof Transition ? ((Transition) edge).getSource() : null;
    }

    public Object getDestPort(Object edge) {
        return edge instanceof Transition ? ((Transition) edge).getTarget() : null;
    }

    public boolean containsNode(Object node) { return nodes.contains(node); }
    public boolean containsEdge(Object edge) { return edges.contains(edge); }

    public boolean canAddNode(Object node) {
        // A node the controller already holds is refused even when this model's own vector lacks
        // it.
        if (controller != null && controller.containsNode(node)) return false;
        return node instanceof StateVertex && !nodes.contains(node);
    }

    public boolean canAddEdge(Object edge) {
        if (!(edge instanceof Transition) || edges.contains(edge)) return false;
        Transition t = (Transition) edge;
        // A transition with a null end, or with an end that is not a node here, is refused.
        return t.getSource() != null && t.getTarget() != null
            && nodes.contains(t.getSource()) && nodes.contains(t.getTarget());
    }

    /** A vertex without a container goes into the top state of the machine. */
    public void addNode(Object node) {
        if (nodes.contains(node)) return;
        nodes.add(node);
        StateVertex v = (StateVertex) node;
        // The lookup is tried on each add while machine is still null; once one is found, later
        // vertices go into that machine.
        if (machine == null) machine = ModelElementAccessory.findStateMachineForState(v);
        // A vertex that already has a container keeps it, and the top state is never made its own
        // container. For example, a free vertex added to a machine whose top is composite state T
        // gets T.
        if (v.getContainer() == null && machine != null && machine.getTop() instanceof CompositeState
            && v != machine.getTop()) {
            v.setContainer((CompositeState) machine.getTop());
        }
        fireNodeAdded(node);
    }

    public void addEdge(Object edge) {
        if (edges.contains(edge)) return;
        edges.add(edge);
        Transition t = (Transition) edge;
        // A transition that already belongs to a machine keeps it.
        if (t.getStateMachine() == null && machine != null) t.setStateMachine(machine);
        fireEdgeAdded(edge);
    }

    public void addNodeRelatedEdges(Object node) {
        Vector all = getInEdges(node);
        all.addAll(getOutEdges(node));
        // A self transition appears in both lists; the second time, canAddEdge sees it in edges
        // and it is added once.
        for (int i = 0; i < all.size(); i++) {
            if (canAddEdge(all.get(i))) addEdge(all.get(i));
        }
    }

    public void removeNode(Object node) {
        // The vertex's transitions stay in edges; only the node is removed.
        if (nodes.remove(node)) fireNodeRemoved(node);
    }

    public void removeEdge(Object edge) {
        if (edges.remove(edge)) fireEdgeRemoved(edge);
    }

    public boolean canConnect(Object fromP, Object toP) {
        return fromP instanceof StateVertex && toP instanceof StateVertex;
    }

    public Object connect(Object fromP, Object toP) {
        return connect(fromP, toP, Transition.class);
    }

    /** A new transition from one vertex to another. */
    public Object connect(Object fromP, Object toP, Class edgeClass) {
        // Returns null for a non-transition edge class or when either end is not a vertex.
        if (edgeClass == null || !Transition.class.isAssignableFrom(edgeClass) || !canConnect(fromP, toP)) {
            return null;
        }
        // The factory receives the target vertex first and the source second. addEdge then puts
        // the transition in edges and in machine before it is returned.
        Transition t = ModelElementFactory.getInstance().createTransition((StateVertex) toP, (StateVertex) fromP);
        addEdge(t);
        return t;
    }
}
