/*
 * Keeps a deployment diagram's contents as two vectors, one of node elements and one of edges, and
 * derives connections from the model itself. Each node element is its own single port, and an
 * edge's ends are read from its association ends, link ends or dependency client and supplier.
 * getInEdges gathers the relationships touching an element, and addNodeRelatedEdges passes them
 * through canAddEdge so that only edges with both ends on the diagram are added. Added or
 * connected elements without an owner go into the diagram's namespace before listeners are
 * notified.
 */
package org.pelvilix.uml.diagram.deployment;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.ArgoGraphModel;
import org.omg.uml.behavioralelements.commonbehavior.ComponentInstance;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.NodeInstance;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Node;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * The graph of a deployment diagram: nodes, components and their
 * instances are its nodes; associations, dependencies and links its
 * edges.
 */
public class DeploymentDiagramGraphModel extends ArgoGraphModel {

    protected Vector nodes = new Vector();
    protected Vector edges = new Vector();
    protected Namespace namespace;

    public Namespace getNamespace() { return namespace; }
    public void setNamespace(Namespace ns) { namespace = ns; }

    public Vector getNodes() { return nodes; }
    public Vector getEdges() { return edges; }

    private static boolean isNode(Object o) {
        return o instanceof Node || o instanceof Component
            || o instanceof NodeInstance || o instanceof ComponentInstance;
    }

    public Vector getPorts(Object nodeOrEdge) {
        Vector res = new Vector();
        // Only nodes, components and their instances get a port, and it is the element itself;
        // edges and other objects get none.
        if (isNode(nodeOrEdge)) res.add(nodeOrEdge);
        return res;
    }

    public Object getOwner(Object port) { return port; }

    /** The associations, dependencies and links of the element. */
    public Vector getInEdges(Object port) {
        Vector res = new Vector();
        if (port instanceof Classifier) {
            for (Iterator it = ModelElementAccessory.getAssociation((Classifier) port).iterator(); it.hasNext();) {
                res.add(((AssociationEnd) it.next()).getAssociation());
            }
        }
        if (port instanceof Instance) {
            for (Iterator it = ((Instance) port).getLinkEnd().iterator(); it.hasNext();) {
                res.add(((LinkEnd) it.next()).getLink());
            }
        }
        // Dependencies where the element is client come from the element itself. Those where it is
        // supplier are found only by scanning the client dependencies of other nodes already in
        // this diagram, so a dependency from an element not on the diagram is not found.
        if (port instanceof ModelElement) {
            res.addAll(((ModelElement) port).getClientDependency());
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                Object n = it.next();
                // Skipping the element itself keeps a self-dependency from being added twice,
                // since its client dependencies were added above.
                if (n == port || !(n instanceof ModelElement)) continue;
                for (Iterator d = ((ModelElement) n).getClientDependency().iterator(); d.hasNext();) {
                    Dependency dep = (Dependency) d.next();
                    if (dep.getSupplier().contains(port)) res.add(dep);
                }
            }
        }
        return res;
    }

    public Vector getOutEdges(Object port) { return new Vector(); }

    public Object getSourcePort(Object edge) { return end(edge, 0); }
    public Object getDestPort(Object edge) { return end(edge, 1); }

    /** The element at the given end of an edge. */
    private static Object end(Object edge, int i) {
        // Index 0 gives the source and 1 the destination. Association and link ends follow the
        // order of the connection collection, and too few ends give null. A dependency uses only
        // its first client or first supplier, and any other edge type yields null.
        if (edge instanceof UmlAssociation) {
            Object[] ends = ((UmlAssociation) edge).getConnection().toArray();
            return ends.length > i ? ((AssociationEnd) ends[i]).getParticipant() : null;
        }
        if (edge instanceof Link) {
            Object[] ends = ((Link) edge).getConnection().toArray();
            return ends.length > i ? ((LinkEnd) ends[i]).getInstance() : null;
        }
        if (edge instanceof Dependency) {
            Iterator it = (i == 0 ? ((Dependency) edge).getClient() : ((Dependency) edge).getSupplier()).iterator();
            return it.hasNext() ? it.next() : null;
        }
        return null;
    }

    public boolean containsNode(Object node) { return nodes.contains(node); }
    public boolean containsEdge(Object edge) { return edges.contains(edge); }

    public boolean canAddNode(Object node) {
        // An element the controller already shows is refused even if it is missing from nodes.
        if (controller != null && controller.containsNode(node)) return false;
        return isNode(node) && !nodes.contains(node);
    }

    public boolean canAddEdge(Object edge) {
        if (edges.contains(edge)) return false;
        Object src = getSourcePort(edge), dst = getDestPort(edge);
        // Both ends must resolve and already be nodes here; for example, a dependency from a
        // component on the diagram to a node not on it is refused.
        return src != null && dst != null && nodes.contains(src) && nodes.contains(dst);
    }

    public void addNode(Object node) {
        // A duplicate is ignored without an event, and adopt runs before fireNodeAdded so
        // listeners see the element already owned.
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
        // Only model elements with no namespace are moved; an element already owned elsewhere
        // keeps its owner.
        if (namespace != null && o instanceof ModelElement && ((ModelElement) o).getNamespace() == null) {
            namespace.getOwnedElement().add(o);
        }
    }

    public void addNodeRelatedEdges(Object node) {
        Vector all = getInEdges(node);
        for (int i = 0; i < all.size(); i++) {
            // Edges already present, or whose other end is not on the diagram, are skipped by
            // canAddEdge.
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
        // Accepts any pair of node kinds; whether the requested edge type fits the pair is decided
        // in the three-argument connect.
        return isNode(fromP) && isNode(toP);
    }

    public Object connect(Object fromP, Object toP) { return null; }

    /** A new association, dependency or link of the given type between two elements. */
    public Object connect(Object fromP, Object toP, Class edgeClass) {
        if (edgeClass == null || !canConnect(fromP, toP)) return null;
        ModelElementFactory f = ModelElementFactory.getInstance();
        Object edge = null;
        // An association needs two classifiers and a link two instances, while a dependency is
        // made between any two node elements. A mismatched pair, such as an association asked for
        // between a Node and a NodeInstance, creates nothing and returns null.
        if (UmlAssociation.class.isAssignableFrom(edgeClass)
            && fromP instanceof Classifier && toP instanceof Classifier) {
            edge = f.createAssociation((Classifier) fromP, (Classifier) toP);
        } else if (Link.class.isAssignableFrom(edgeClass)
            && fromP instanceof Instance && toP instanceof Instance) {
            edge = f.createLink((Instance) fromP, (Instance) toP);
        } else if (Dependency.class.isAssignableFrom(edgeClass)) {
            edge = f.createDependency((ModelElement) fromP, (ModelElement) toP);
        }
        if (edge != null) addEdge(edge);
        return edge;
    }
}
