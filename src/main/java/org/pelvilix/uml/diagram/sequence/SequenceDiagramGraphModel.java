/*
 * Keeps a sequence diagram's contents as vectors of nodes and edges. Instances are their own
 * ports, links are the only edges, and a link's ends come from its first two link ends. getInEdges
 * lists an instance's links once each, and addNodeRelatedEdges adds those whose ends are both
 * already nodes. connect creates the link and adds it as an edge. It then creates an action of the
 * current mode's kind and a stimulus along the link, placing both in the namespace without adding
 * them as nodes.
 */
package org.pelvilix.uml.diagram.sequence;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.ArgoGraphModel;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Mode;

/**
 * The graph of a sequence diagram: objects and stimuli are its nodes,
 * links its edges. A new link between two objects comes with a
 * stimulus that dispatches an action of the kind the drawing tool
 * names in its "action" argument.
 */
public class SequenceDiagramGraphModel extends ArgoGraphModel {

    protected Vector nodes = new Vector();
    protected Vector edges = new Vector();
    protected Namespace namespace;

    public Namespace getNamespace() { return namespace; }
    public void setNamespace(Namespace ns) { namespace = ns; }

    public Vector getNodes() { return nodes; }
    public Vector getEdges() { return edges; }

    /** An instance is its own only port. */
    public Vector getPorts(Object nodeOrEdge) {
        Vector res = new Vector();
        if (nodeOrEdge instanceof Instance) res.add(nodeOrEdge);
        return res;
    }

    public Object getOwner(Object port) { return port; }

    /** The links of the instance. */
    public Vector getInEdges(Object port) {
        Vector res = new Vector();
        if (port instanceof Instance) {
            for (Iterator it = ((Instance) port).getLinkEnd().iterator(); it.hasNext();) {
                Link l = ((LinkEnd) it.next()).getLink();
                // Link ends without a link are skipped, and a link with several ends on the same
                // instance is listed once.
                if (l != null && !res.contains(l)) res.add(l);
            }
        }
        return res;
    }

    public Vector getOutEdges(Object port) { return new Vector(); }

    public Object getSourcePort(Object edge) {
        // The first element of the connection collection is the source; a link without ends has
        // none.
        if (edge instanceof Link && ((Link) edge).getConnection().size() > 0) {
            return ((LinkEnd) ((Link) edge).getConnection().toArray()[0]).getInstance();
        }
        return null;
    }

    public Object getDestPort(Object edge) {
        // Needs at least two ends; with only one, the destination is null and canAddEdge refuses
        // the link.
        if (edge instanceof Link && ((Link) edge).getConnection().size() > 1) {
            return ((LinkEnd) ((Link) edge).getConnection().toArray()[1]).getInstance();
        }
        return null;
    }

    public boolean containsNode(Object node) { return nodes.contains(node); }
    public boolean containsEdge(Object edge) { return edges.contains(edge); }

    public boolean canAddNode(Object node) {
        if (controller != null && controller.containsNode(node)) return false;
        // Only Object instances and stimuli qualify; repeats are left to addNode, which ignores
        // them.
        return node instanceof org.omg.uml.behavioralelements.commonbehavior.Object
            || node instanceof Stimulus;
    }

    /** A link can be added once both its instances are nodes. */
    public boolean canAddEdge(Object edge) {
        if (!(edge instanceof Link) || edges.contains(edge)) return false;
        Object src = getSourcePort(edge), dst = getDestPort(edge);
        // For example, a link between two objects of which only one is on the diagram is refused
        // until the other is added.
        return src != null && dst != null && nodes.contains(src) && nodes.contains(dst);
    }

    public void addNode(Object node) {
        if (nodes.contains(node)) return;
        nodes.add(node);
        adopt(node);
        fireNodeAdded(node);
    }

    public void addEdge(Object edge) {
        if (edges.contains(edge)) return;
        edges.add(edge);
        adopt(edge);
        fireEdgeAdded(edge);
    }

    /** An element without a namespace goes into the diagram's. */
    private void adopt(Object o) {
        if (namespace != null && o instanceof ModelElement && ((ModelElement) o).getNamespace() == null) {
            namespace.getOwnedElement().add(o);
        }
    }

    public void addNodeRelatedEdges(Object node) {
        for (Iterator it = getInEdges(node).iterator(); it.hasNext();) {
            Object edge = it.next();
            if (canAddEdge(edge)) addEdge(edge);
        }
    }

    public void removeNode(Object node) {
        if (!nodes.remove(node)) return;
        fireNodeRemoved(node);
    }

    public void removeEdge(Object edge) {
        if (!edges.remove(edge)) return;
        fireEdgeRemoved(edge);
    }

    public boolean canConnect(Object fromP, Object toP) {
        return fromP instanceof Instance && toP instanceof Instance;
    }

    public Object connect(Object fromP, Object toP) {
        // Defaults to a link, which through the three-argument form also brings a stimulus and
        // action.
        return connect(fromP, toP, Link.class);
    }

    /**
     * Links two instances and sends a stimulus along the link, with an
     * action of the kind the current tool names (a call by default).
     */
    public Object connect(Object fromP, Object toP, Class edgeClass) {
        // An edge class that is not a Link type, or a pair where either side is not an instance,
        // creates nothing.
        if (edgeClass == null || !Link.class.isAssignableFrom(edgeClass) || !canConnect(fromP, toP)) {
            return null;
        }
        ModelElementFactory f = ModelElementFactory.getInstance();
        Link link = f.createLink((Instance) fromP, (Instance) toP);
        // The link is added, and so adopted, before the stimulus that refers to it is made.
        addEdge(link);
        Class actionClass = CallAction.class;
        Mode mode = Globals.mode();
        // The mode's action argument is used only when it is a Class; a missing mode, a missing
        // argument or a value of another type keeps CallAction.
        if (mode != null && mode.getArg("action") instanceof Class) {
            actionClass = (Class) mode.getArg("action");
        }
        Action action = f.createAction(actionClass);
        // Action and stimulus are only put into the namespace; neither becomes a node of this
        // model, and the link is returned, not the stimulus.
        adopt(action);
        Stimulus stim = f.createStimulus(link, (Instance) fromP, (Instance) toP, action);
        adopt(stim);
        return link;
    }
}
