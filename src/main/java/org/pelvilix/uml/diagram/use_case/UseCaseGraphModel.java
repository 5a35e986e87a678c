/*
 * Graph model behind a use case diagram editor, built on the GEF mutable graph support inherited
 * through ArgoGraphModel. Actors, use cases, collaborations and packages are nodes, and each node
 * is its own single port. Associations, generalizations, dependencies, includes, extends and
 * classifier roles are edges, and their ends are read back through getSourcePort and getDestPort.
 * canAddEdge accepts an edge only when both of those ends are already nodes on the controller, so
 * nodes must be added before their edges. setNamespace must run before addNode or addEdge meets an
 * element without a namespace, because such elements are moved into that namespace.
 */
package org.pelvilix.uml.diagram.use_case;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.pelvilix.ui.ArgoGraphModel;
import org.pelvilix.uml.diagram.ui.CollaborationUtil;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.modelmanagement.ElementImport;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.graph.MutableGraphSupport;

/**
 * Also registered as a VetoableChangeListener so that removing an element import from a namespace
 * takes the imported element off the diagram.
 */
public class UseCaseGraphModel extends ArgoGraphModel implements java.beans.VetoableChangeListener {

    /**
     * Handed out as-is by getNodes, so callers get this live vector, not a copy.
     */
    protected Vector nodes = new Vector();

    /**
     * Handed out as-is by getEdges, with the same live-vector behaviour as nodes.
     */
    protected Vector edges = new Vector();

    /**
     * Diagram namespace that receives every node or edge added without a namespace of its own;
     * null until setNamespace is called.
     */
    protected Namespace namespace;

    /**
     * Fixed serialization id, so serialized instances stay readable while this value is kept.
     */
    static final long serialVersionUID = -8516841965639203796L;

    /**
     * Plain accessor used by addNode and addEdge; it returns null before setNamespace has been
     * called.
     */
    public Namespace getNamespace2() {
        return namespace;
    }

    /**
     * Replaces the diagram namespace outright; elements already moved into the previous namespace
     * stay there.
     */
    public void setNamespace(Namespace namespace) {
        boolean flag = false;
        if (this.namespace != null) {
            flag = true;
        }
        this.namespace = namespace;
    }

    public UseCaseGraphModel() {
    }

    public Vector getNodes() {
        return nodes;
    }

    public Vector getEdges() {
        return edges;
    }

    /**
     * Each supported node type acts as its own and only port, so an Actor a gives [a]. Any other
     * object, edges included, gives an empty vector and so offers nothing to connect to.
     */
    public Vector getPorts(Object nodeOrEdge) {
        Vector vector = new Vector();
        if (nodeOrEdge instanceof Actor) {
            vector.addElement(nodeOrEdge);
        }
        if (nodeOrEdge instanceof UseCase) {
            vector.addElement(nodeOrEdge);
        }
        if (nodeOrEdge instanceof UmlPackage) {
            vector.addElement(nodeOrEdge);
        }
        if (nodeOrEdge instanceof Collaboration) {
            vector.addElement(nodeOrEdge);
        }
        return vector;
    }

    /**
     * Identity mapping, because getPorts hands out the node itself as its port.
     */
    public Object getOwner(Object port) {
        return port;
    }

    /**
     * For actors and use cases, collects the association of every association end the element
     * takes part in. Other objects, and a null end collection, give an empty vector.
     */
    public Vector getInEdges(Object port) {
        Vector vector = new Vector();
        if (port instanceof org.omg.uml.behavioralelements.usecases.Actor) {
            Collection c = ModelElementAccessory.getAssociation((org.omg.uml.behavioralelements.usecases.Actor) port);
            if (c == null) {
                return vector;
            }

            // The whole work of this loop happens in its update clause: each step casts the next
            // end and appends the association that owns it.
            for (Iterator iterator = c.iterator(); iterator.hasNext(); vector.add(((AssociationEnd) iterator.next()).getAssociation())) {
            }
        }

        // An Actor falls through to here after its loop; when it is not also a UseCase, the else
        // branch returns the filled vector.
        if (port instanceof org.omg.uml.behavioralelements.usecases.UseCase) {
            Collection c = ModelElementAccessory.getAssociation((org.omg.uml.behavioralelements.usecases.UseCase) port);
            if (c == null) {
                return vector;
            }
            for (Iterator iterator1 = c.iterator(); iterator1.hasNext(); vector.addElement(((AssociationEnd) iterator1.next()).getAssociation())) {
            }
            return vector;
        } else {
            return vector;
        }
    }

    /**
     * Always empty, so associations show up only as in-edges of the nodes they touch.
     */
    public Vector getOutEdges(Object port) {
        return new Vector();
    }

    /**
     * Start end of an edge: association connection 0, the generalization's child, the first
     * dependency client, the include's base or the extend's extension. Unknown edge types
     * yield null, which makes canAddEdge refuse them.
     */
    public Object getSourcePort(Object edge) {
        if (edge instanceof org.omg.uml.behavioralelements.collaborations.ClassifierRole) {
            // Classifier roles get their source end from CollaborationUtil, and so do their
            // destinations in getDestPort.
            return CollaborationUtil.getSourcePort((org.omg.uml.behavioralelements.collaborations.ClassifierRole) edge);
        }
        if (edge instanceof org.omg.uml.foundation.core.UmlAssociation) {
            // Assumes the association has at least one end; on an empty connection list, get(0)
            // throws IndexOutOfBoundsException.
            return ((org.omg.uml.foundation.core.AssociationEnd) ((org.omg.uml.foundation.core.UmlAssociation) edge)
                    .getConnection().get(0)).getParticipant();
        }
        if (edge instanceof org.omg.uml.foundation.core.Generalization) {
            return ((org.omg.uml.foundation.core.Generalization) edge).getChild();
        }
        if (edge instanceof org.omg.uml.foundation.core.Dependency) {
            Collection c = ((org.omg.uml.foundation.core.Dependency) edge).getClient();
            if (c == null) {
                return null;
            } else {
                // Takes the first client in the collection's iteration order. An empty but
                // non-null collection makes toArray()[0] throw ArrayIndexOutOfBoundsException.
                return c.toArray()[0];
            }
        }
        
        if (edge instanceof org.omg.uml.behavioralelements.usecases.Include) {
            return ((org.omg.uml.behavioralelements.usecases.Include) edge).getBase();
        }
        
        if (edge instanceof org.omg.uml.behavioralelements.usecases.Extend) {
            return ((org.omg.uml.behavioralelements.usecases.Extend) edge).getExtension();
        }
        
        LogManager.log.debug("needs-more-work getSourcePort");
        return null;
    }

    /**
     * Counterpart of getSourcePort for the arrow end: association end 1, the generalization's
     * parent, the first supplier, the include's addition or the extend's base. Unknown types give
     * null.
     */
    public Object getDestPort(Object edge) {

        if (edge instanceof org.omg.uml.behavioralelements.collaborations.ClassifierRole) {
            return CollaborationUtil.getDestPort((org.omg.uml.behavioralelements.collaborations.ClassifierRole) edge);
        }

        if (edge instanceof org.omg.uml.foundation.core.UmlAssociation) {
            org.omg.uml.foundation.core.UmlAssociation assoc = (org.omg.uml.foundation.core.UmlAssociation) edge;
            List assocEnds = assoc.getConnection();
            // Only binary associations are drawn. An association with three ends is logged and
            // gets null, which makes canAddEdge refuse it.
            if (assocEnds.size() != 2) {
                LogManager.log.error("Error in use case diagram: number of assocEnds is " + assocEnds.size()
                        + " in association " + ((org.omg.uml.foundation.core.ModelElement)assoc).getName()
                        + "/" + assoc.refMofId());
                return null;
            } else {
                // End 1 is the destination, which mirrors end 0 being the source in getSourcePort
                // and changeConnectedNode.
                org.omg.uml.foundation.core.AssociationEnd assocEnd1 = (org.omg.uml.foundation.core.AssociationEnd) assocEnds.get(1);
                return assocEnd1.getParticipant();
            }
        }

        if (edge instanceof org.omg.uml.foundation.core.Generalization) {
            return ((org.omg.uml.foundation.core.Generalization) edge).getParent();
        }

        if (edge instanceof org.omg.uml.foundation.core.Dependency) {
            Collection c = ((org.omg.uml.foundation.core.Dependency) edge).getSupplier();
            if (c == null) {
                return null;
            } else {
                // First supplier in iteration order; an empty non-null collection throws, as the
                // client case does in getSourcePort.
                return c.toArray()[0];
            }
        }
        
        if (edge instanceof org.omg.uml.behavioralelements.usecases.Include) {
            // An include runs from its base to its addition, matching the base being its source.
            return ((org.omg.uml.behavioralelements.usecases.Include) edge).getAddition();
        }
        
        if (edge instanceof org.omg.uml.behavioralelements.usecases.Extend) {
            // An extend runs from the extension to the base it extends, the reverse of the include
            // direction.
            return ((org.omg.uml.behavioralelements.usecases.Extend) edge).getBase();
        }
        
        LogManager.log.debug("needs-more-work getDestPort");
        return null;
    }

    /**
     * Node admission rule: the node must not already be on the controller, must not be a top-level
     * model, and must be one of the four node kinds.
     */
    public boolean canAddNode(Object node) {
        if (super.controller.containsNode(node)) {
            return false;
        }

        if (node instanceof Namespace) {
            // A top-level model namespace is never placed on the diagram, even when it is a
            // package.
            if (ModelElementAccessory.isTopLevelModel((Namespace) node)) {
                return false;
            }

        }
        if ((node instanceof Actor) || (node instanceof UseCase)
                || (node instanceof Collaboration) || (node instanceof UmlPackage)) {
            return true;
        }

        return false;
    }

    /**
     * An edge is accepted only when it is new to the controller and both ends resolve to nodes
     * already on it. For example, an association between actor A (on the diagram) and use case U
     * (not on it) is refused until U is added.
     */
    public boolean canAddEdge(Object edge) {
        if (super.controller.containsEdge(edge)) {
            return false;
        }

        Object destPort = getDestPort(edge);
        Object sourcePort = getSourcePort(edge);
        // A null end means the edge type is unknown or the association is not binary; both are
        // refused here before the controller is asked.
        if (destPort == null || sourcePort == null) {
            return false;
        }
        if (!super.controller.containsNode(destPort)) {
            return false;
        }
        if (!super.controller.containsNode(sourcePort)) {
            return false;
        }

        return true;
    }

    public boolean canDragNode(Object node) {
        // The drag decision is delegated to the inherited drag helper, which gets the current
        // controller.
        return ((ArgoGraphModel) this).getDragHelper().canDragNode(node, super.controller);
    }

    /**
     * An element without a namespace is first made an owned element of the diagram namespace, then
     * listeners hear of the node. It throws NullPointerException if setNamespace was never called.
     */
    public void addNode(Object node) {
        if ((node instanceof ModelElement) && (((ModelElement) node).getNamespace() == null)) {
            getNamespace2().getOwnedElement().add(node);
        }
        ((MutableGraphSupport) this).fireNodeAdded(node);
    }

    /**
     * Same ownership step as addNode, followed by the edge-added notification.
     */
    public void addEdge(Object edge) {
        if ((edge instanceof ModelElement) && (((ModelElement) edge).getNamespace() == null)) {
            getNamespace2().getOwnedElement().add(edge);
        }
        ((MutableGraphSupport) this).fireEdgeAdded(edge);
    }

    /**
     * Gathers every relation of the given node and adds those that canAddEdge accepts, so only
     * relations whose other end is already on the diagram appear. Calling this once for each node
     * added in turn draws each relation when its second end arrives.
     */
    public void addNodeRelatedEdges(Object node) {
        if (node instanceof Classifier) {
            // Associations are reached through the node's association ends; each end yields the
            // association that owns it.
            for (Iterator iterator = ModelElementAccessory.getAssociation((Classifier) node).iterator(); iterator
                    .hasNext();) {
                AssociationEnd end = (AssociationEnd) iterator.next();
                if (canAddEdge(end.getAssociation())) {
                    addEdge(end.getAssociation());
                }
            }
            // Classifier roles tied to this classifier are edges in this diagram, so they are
            // offered as well.
            Iterator iterator1 = ModelElementAccessory
                    .getClassifierRole((Classifier) node).iterator();
            while (iterator1.hasNext()) {
                org.omg.uml.behavioralelements.collaborations.ClassifierRole cr = (org.omg.uml.behavioralelements.collaborations.ClassifierRole) iterator1
                        .next();
                if (canAddEdge(cr)) {
                    addEdge(cr);
                }
            }

        }
        if (node instanceof GeneralizableElement) {
            // Generalizations held by the element itself, followed by its specializations from the
            // other direction, so the node is linked whether it is child or parent.
            for (Iterator iterator = ((GeneralizableElement) node)
                    .getGeneralization().iterator(); iterator.hasNext();) {
                Generalization generalization = (Generalization) iterator.next();
                if (canAddEdge(generalization)) {
                    addEdge(generalization);
                }
            }

            for (Iterator iterator2 = ModelElementAccessory
                    .getSpecialization((GeneralizableElement) node).iterator(); iterator2
                    .hasNext();) {
                Generalization generalization = (Generalization) iterator2.next();
                if (canAddEdge(generalization)) {
                    addEdge(generalization);
                }
            }

        }
        
        if (node instanceof ModelElement) {
            // The client dependencies are copied into a new Vector, so adding the supplier
            // dependencies does not change the model's own client collection.
            Vector v = new Vector(((ModelElement) node).getClientDependency());
            v.addAll(ModelElementAccessory
                        .getSupplierDependency((ModelElement) node));
            for (Iterator iterator2 = v.iterator(); iterator2
                    .hasNext();) {
                Dependency dependency = (Dependency) iterator2.next();
                if (canAddEdge(dependency)) {
                    addEdge(dependency);
                }
            }
        }
        
        if (node instanceof UseCase) {
            // Extends reached from the use case's own extend list, then the extends found through
            // the base/extender association, covering both ends of the relation.
            for (Iterator iterator2 = ((UseCase) node).getExtend()
                    .iterator(); iterator2.hasNext();) {
                Extend extend = (Extend) iterator2.next();
                if (canAddEdge(extend)) {
                    addEdge(extend);
                }
            }
            
            for (Iterator iterator2 = ModelElementFactory.getInstance().
                    getUseCasePackage().getABaseExtender().
                    getExtender((UseCase) node).iterator(); iterator2.hasNext();) {
                Extend extend = (Extend) iterator2.next();
                if (canAddEdge(extend)) {
                    addEdge(extend);
                }
            }
            
            // Includes come the same way: the use case's own list, then those found through the
            // includer/addition association.
            for (Iterator iterator2 = ((UseCase) node).getInclude()
                    .iterator(); iterator2.hasNext();) {
                Include incl = (Include) iterator2.next();
                if (canAddEdge(incl)) {
                    addEdge(incl);
                }
            }
            
            for (Iterator iterator2 = ModelElementFactory.getInstance().
                    getUseCasePackage().getAIncluderAddition().
                    getIncluder((UseCase) node).iterator(); iterator2.hasNext();) {
                Include incl = (Include) iterator2.next();
                if (canAddEdge(incl)) {
                    addEdge(incl);
                }
            }
        }

        if (node instanceof Collaboration) {
            // Assumes every owned element of the collaboration is a ClassifierRole; any other
            // owned element makes the cast throw ClassCastException.
            Iterator iterator1 = ((Collaboration) node)
                    .getOwnedElement().iterator();
            while (iterator1.hasNext()) {
                org.omg.uml.behavioralelements.collaborations.ClassifierRole cr = (org.omg.uml.behavioralelements.collaborations.ClassifierRole) iterator1
                        .next();
                if (canAddEdge(cr)) {
                    addEdge(cr);
                }
            }
        }
    }

    /**
     * Decides whether one end of an existing edge may be moved from port to node. Each edge kind
     * has its own rule, and anything unmatched is refused.
     */
    public boolean canChangeConnectedNode(Object node, Object port,
            Object edge) {

        if ((node instanceof ModelElement)
                && (port instanceof ModelElement)) {
            // Moving an end onto the node it already touches is refused; elements are compared by
            // MOF id, not by reference.
            if (((ModelElement) node).refMofId().equals(
                    ((ModelElement) port).refMofId())) {
                return false;
            }
            // test whether it is a ClassifierRole
            if (CollaborationUtil.canChangeConnectedNode(node, port, edge)) {
                return true;
            }

            // test whether it is an UmlAssociation with a portion
            if (node instanceof Classifier) {
                // A classifier may take over an end of any association that has at least two ends.
                if (edge instanceof org.omg.uml.foundation.core.UmlAssociation) {
                    List connections = ((org.omg.uml.foundation.core.UmlAssociation) edge)
                            .getConnection();
                    if (connections != null) {
                        if (connections.size() >= 2) {
                            return true;
                        }
                    }
                }
            }
            
            if ((node instanceof GeneralizableElement)
                    && (port instanceof GeneralizableElement)) {
                
                GeneralizableElement element = (GeneralizableElement) node;
                GeneralizableElement portElement = (GeneralizableElement) port;
                
                // Example: generalization G has child C and parent P. Dragging G's parent end from
                // P onto C gives node C and port P. Port equals the parent and node equals the
                // child, so the move is refused because C would generalize itself.
                if (edge instanceof org.omg.uml.foundation.core.Generalization) {
                    org.omg.uml.foundation.core.Generalization 
                            generalization = (org.omg.uml.foundation.core.Generalization) edge;

                    // reject if the generalization already links these two elements
                    if (portElement.refMofId().equals(generalization.
                        getParent().refMofId())	&& 
                        ((org.omg.uml.foundation.core.ModelElement) element)
                        .refMofId().equals(generalization.getChild().refMofId())) {
                        return false;
                    } else if (portElement.refMofId().equals(generalization.
                            getChild().refMofId()) && 
                            ((org.omg.uml.foundation.core.ModelElement) 
                             element).refMofId().equals(generalization.getParent().refMofId())) {
                        return false;
                    }
                    
                    // Both ends must be the same UML metaclass, so actor to actor is allowed and
                    // actor to use case is not. A mismatch falls through the checks below and ends
                    // at false.
                    if (ModelElementAccessory.getInstance().getUMLClassName(
                            (org.omg.uml.foundation.core.ModelElement) element).equals(
                            ModelElementAccessory.getInstance().getUMLClassName(
                            (org.omg.uml.foundation.core.ModelElement)portElement))) {
                        return true;
                    }
                }
            }
            
            if (edge instanceof org.omg.uml.foundation.core.Dependency) {
                org.omg.uml.foundation.core.ModelElement _node = 
                            (org.omg.uml.foundation.core.ModelElement) node;
                org.omg.uml.foundation.core.ModelElement _port = 
                            (org.omg.uml.foundation.core.ModelElement) port;
                // Dependencies may move only to an element of the same metaclass as the end they
                // leave.
                if (ModelElementAccessory.getInstance().getUMLClassName(_node).equals(
                        ModelElementAccessory.getInstance().getUMLClassName(_port))) {
                    return true;
                }
            }
            
            if (edge instanceof org.omg.uml.behavioralelements.usecases.Extend) {
                // Extend and include ends may move only between use cases; this also backs the
                // UseCase casts in changeConnectedNode.
                return (node instanceof UseCase) 
                        && (port instanceof UseCase);
            }
            
            if (edge instanceof org.omg.uml.behavioralelements.usecases.Include) {
                return (node instanceof UseCase) 
                        && (port instanceof UseCase);
            }
                          

            return false;
        } else {
            return false;
        }

    }

    /**
     * Applies a move approved by canChangeConnectedNode. isSource selects which end changes, using
     * the same source and destination mapping as getSourcePort and getDestPort.
     */
    public void changeConnectedNode(Object node, Object port, Object edge,
            boolean isSource) {
        
        if (node instanceof Classifier) {
            if (edge instanceof org.omg.uml.foundation.core.UmlAssociation) {
                Classifier element = (Classifier) node;
                List connections = ((org.omg.uml.foundation.core.UmlAssociation) edge)
                        .getConnection();
                if (connections != null) {
                    if (connections.size() >= 2) {
                        AssociationEnd portion;
                        if (isSource == true) {
                            // Source maps to end 0 and destination to end 1. Associations with
                            // fewer than two ends are left unchanged.
                            portion = (AssociationEnd) connections.get(0);
                        } else {
                            portion = (AssociationEnd) connections.get(1);
                        }
                        portion.setParticipant(element);
                    }
                }
            }
        }
        
        if ((node instanceof GeneralizableElement)
                    && (port instanceof GeneralizableElement)) {
            if (edge instanceof org.omg.uml.foundation.core.Generalization) {
                org.omg.uml.foundation.core.GeneralizableElement newElement = 
                        (org.omg.uml.foundation.core.GeneralizableElement) node;
                org.omg.uml.foundation.core.Generalization generalization = 
                    (org.omg.uml.foundation.core.Generalization) edge;

                if (isSource == true) {
                    // The child is the source end of a generalization, and the parent is the
                    // destination.
                    generalization.setChild(newElement);
                } else {
                    generalization.setParent(newElement);
                }
            }
        }
        
        if (edge instanceof org.omg.uml.behavioralelements.collaborations.ClassifierRole) {
            CollaborationUtil.changeConnectedNode(node, port, edge,
                    isSource);
        } else {
            if (edge instanceof org.omg.uml.foundation.core.Dependency) {
                // The old port is removed before the new node is added, so the dependency swaps
                // one client or supplier instead of gaining an extra one.
                if(isSource) {
                    ((Dependency) edge).getClient().remove(port);
                    ((Dependency) edge).getClient().add(node);
                }else {
                    ((Dependency) edge).getSupplier().remove(port);
                    ((Dependency) edge).getSupplier().add(node);
                }
            } else {
                
                if (edge instanceof org.omg.uml.behavioralelements.usecases.Extend) { 
                    // As source, the node becomes the extension; as destination, it becomes the
                    // base. Both casts rely on canChangeConnectedNode having required use cases.
                    if(isSource) {
                        ((Extend) edge).setExtension((UseCase) node);
                    } else {
                        ((Extend) edge).setBase((UseCase) node);
                    }
                } else {
                    if (edge instanceof org.omg.uml.behavioralelements.usecases.Include) {
                        // As source, the node becomes the include's base; as destination, it
                        // becomes the addition.
                        if(isSource) {
                            ((Include) edge).setBase((UseCase) node);
                        }else {
                            ((Include) edge).setAddition((UseCase) node);
                        }
                    } 
                }
            }
            
        }
    }

    /**
     * Accepts every pair of ports, because the real checks run in the three-argument connect,
     * which knows the edge class.
     */
    public boolean canConnect(Object port1, Object port2) {
        return true;
    }

    /**
     * Without an edge class no edge can be built, so this logs an error and returns null.
     */
    public Object connect(Object port1, Object port2) {
        LogManager.log.error("should not enter here! connect2");
        return null;
    }

    /**
     * Creates a model element of the requested edge kind between two ports and adds it. The
     * branches are tried in order and the first match wins. For two use cases with edgeClass
     * exactly Dependency.class, the general ModelElement branch matches first, so the later
     * use-case dependency branch is reached only for subtypes of Dependency.
     */
    public Object connect(Object port1, Object port2, Class edgeClass) {

        Object edge = null;

        if (port1 instanceof org.omg.uml.behavioralelements.collaborations.Collaboration
            && port2 instanceof org.omg.uml.behavioralelements.usecases.UseCase
            && Abstraction.class.isAssignableFrom(edgeClass)) {
            // Collaboration -> UseCase Realization
            edge = ModelElementFactory.getInstance().createRealization(
                              (org.omg.uml.behavioralelements.usecases.UseCase) port2, 
                              (org.omg.uml.behavioralelements.collaborations.Collaboration) port1);						
            addEdge(edge);
        } else 
            if (port1 instanceof org.omg.uml.foundation.core.ModelElement &&
                port2 instanceof org.omg.uml.foundation.core.ModelElement &&
                edgeClass == Dependency.class)
        {
            // ModelElement -> ModelElement Dependency
            edge = ModelElementFactory.getInstance().createDependency(
                     (org.omg.uml.foundation.core.ModelElement) port1, 
                     (org.omg.uml.foundation.core.ModelElement) port2);						
            addEdge(edge);
        } else 
            if (port1 instanceof org.omg.uml.behavioralelements.collaborations.Collaboration &&
                port2 instanceof org.omg.uml.behavioralelements.collaborations.Collaboration &&
                Generalization.class.isAssignableFrom(edgeClass)) {
            // Collaboration -> Collaboration Generalization
            edge = ModelElementFactory.getInstance().createGeneralization(
                    (org.omg.uml.behavioralelements.collaborations.Collaboration) port1, 
                    (org.omg.uml.behavioralelements.collaborations.Collaboration) port2);						
            addEdge(edge);
        } else
            if ((port1 instanceof org.omg.uml.behavioralelements.usecases.UseCase || 
                 port1 instanceof org.omg.uml.behavioralelements.collaborations.Collaboration ) &&
                (port2 instanceof org.omg.uml.behavioralelements.collaborations.Collaboration ||
                 port2 instanceof org.omg.uml.behavioralelements.usecases.UseCase) &&
                ClassifierRole.class.isAssignableFrom(edgeClass)) {
            // ClassifierRole between use cases and collaborations
            edge = CollaborationUtil.connect(port1, port2);
            addEdge(edge);
        } else
            if (UmlAssociation.class.isAssignableFrom(edgeClass)
                && port1 instanceof org.omg.uml.foundation.core.Classifier
                && port2 instanceof org.omg.uml.foundation.core.Classifier) {
            // Class -> Association
            edge = ModelElementFactory.getInstance().createAssociation(
                    (org.omg.uml.foundation.core.Classifier) port1, 
                    (org.omg.uml.foundation.core.Classifier) port2);	
            addEdge(edge);
        } else
            if (Generalization.class.isAssignableFrom(edgeClass)
                && ((port1 instanceof org.omg.uml.behavioralelements.usecases.Actor &&
                port2 instanceof org.omg.uml.behavioralelements.usecases.Actor) || 
                (port1 instanceof org.omg.uml.behavioralelements.usecases.UseCase &&
                 port2 instanceof org.omg.uml.behavioralelements.usecases.UseCase))) {
            // Actor/UseCase -> Generalization
            edge = ModelElementFactory.getInstance().createGeneralization(
                    (org.omg.uml.foundation.core.Classifier) port1, 
                    (org.omg.uml.foundation.core.Classifier) port2);	
            addEdge(edge);
        } else 
            if (Dependency.class.isAssignableFrom(edgeClass)
                && port1 instanceof org.omg.uml.behavioralelements.usecases.UseCase 
                && port2 instanceof org.omg.uml.behavioralelements.usecases.UseCase) {
            // UseCase -> Dependency
            edge = ModelElementFactory.getInstance().createDependency(
                    (org.omg.uml.foundation.core.Classifier) port1, 
                    (org.omg.uml.foundation.core.Classifier) port2);	
            addEdge(edge);
        } else
            if (Extend.class.isAssignableFrom(edgeClass)
                && port1 instanceof UseCase && port2 instanceof UseCase) {
            // The ports are passed in reverse order here, port2 before port1, whereas
            // createInclude below gets them in port order.
            edge = ModelElementFactory.getInstance().createExtend(
                    (UseCase) port2, (UseCase) port1);
            addEdge(edge);
        } else 
            if (Include.class.isAssignableFrom(edgeClass)
                &&  port1 instanceof UseCase && port2 instanceof UseCase) {
            edge = ModelElementFactory.getInstance().createInclude(
                    (UseCase) port1, (UseCase) port2);
            addEdge(edge);
        } else 
            if (port1 instanceof UmlPackage && port2 instanceof UmlPackage) {
            edge = null;
            if (Dependency.class.isAssignableFrom(edgeClass)) {
                edge = ModelElementFactory.getInstance().createDependency(
                        (UmlPackage) port1, (UmlPackage) port2);
                addEdge(edge);
            }
        } else {
            // No branch matched this port and edge class pair, so nothing is created and null is
            // returned.
            LogManager.log.warn("Incorrect edge");
            return null;
        }
        // Every edge returned here has already been passed to addEdge, so it belongs to the
        // diagram namespace if it had none.
        return edge;
    }

    /** Listens to the vetoable change.
     * @param pce
     */
    public void vetoableChange(PropertyChangeEvent pce) {
        
        // Only ownedElement changes are handled. The old value is expected to be a Vector and the
        // new value a single ElementImport; other types make the casts throw ClassCastException.
        if ("ownedElement".equals(pce.getPropertyName())) {
            Vector oldValue = (Vector)pce.getOldValue();
            ElementImport imp = (ElementImport) pce.getNewValue();
            org.omg.uml.foundation.core.ModelElement me = imp.getImportedElement();
            // Acts only when the import is in the old list. The imported element then leaves the
            // diagram: classifiers and packages as nodes, relations as edges.
            if (oldValue.contains(imp)) {
                // The checks are independent ifs, so an element matching more than one listed type
                // gets every matching removal.
                if (me instanceof Classifier) {
                    this.removeNode(me);
                }
                if (me instanceof UmlAssociation) {
                    this.removeEdge(me);
                }
                if (me instanceof Generalization) {
                    this.removeEdge(me);
                }
                if (me instanceof Dependency) {
                    this.removeEdge(me);
                }
                if (me instanceof Include) {
                    this.removeEdge(me);
                }
                if (me instanceof Extend) {
                    this.removeEdge(me);
                }
                if (me instanceof UmlPackage) {
                    this.removeNode(me);
                }
            }     
        }
    }
    
}
