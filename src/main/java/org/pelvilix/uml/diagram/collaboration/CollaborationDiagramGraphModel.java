/*
 * Keeps the node and edge lists of a collaboration diagram and answers the graph framework's
 * queries about them. Nodes are classifier roles and messages, and edges are association roles.
 * Each classifier role serves as its own single port, and an edge's ports are the ends in its
 * connection list. Adding a node or edge puts the model element into the diagram's namespace when
 * it has none, so a namespace must be set before such elements are added. Removing only updates
 * the lists and fires events, and vetoableChange removes the nodes and edges of imported elements
 * dropped from an owned-element list.
 */
package org.pelvilix.uml.diagram.collaboration;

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
import org.omg.uml.behavioralelements.collaborations.AssociationEndRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Interaction;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.modelmanagement.ElementImport;

/** Event listener of Poseidon Metamodel. Controls, produces and consumes graph model objects.
    */
public class CollaborationDiagramGraphModel extends ArgoGraphModel implements VetoableChangeListener {

  /**
   * Model elements currently shown as nodes; in this class only addNode and removeNode change it,
   * and they ignore duplicates and absent elements.
   */
  protected Vector nodes = new Vector();
  protected Vector edges = new Vector();
  /**
   * Namespace that receives newly added messages, and classifiers and associations that have no
   * owner yet.
   */
  protected Namespace namespace;
  protected Interaction interaction;

  public Namespace getNamespace() {
    return namespace;
  }

  public void setNamespace(Namespace n) {
    namespace = n;
  }

  public Vector getNodes() {
    return nodes;
  }

  public Vector getEdges() {
    return edges;
  }

  /**
   * A classifier role is its own only port, so the returned list holds that one element; anything
   * else has no ports.
   */
  public Vector getPorts(Object nodeOrEdge) {
    Vector res = new Vector();
    if (nodeOrEdge instanceof ClassifierRole) {
      res.addElement(nodeOrEdge);
      return res;
    }
    else {
      return res;
    }
  }

  public Object getOwner(Object port) {
    return port;
  }

  /**
   * Collects the association of each association end attached to the classifier role, so every
   * association role touching it counts as incoming. Since getOutEdges is always empty, edges are
   * found only through this method. A null end collection yields an empty list.
   */
  public Vector getInEdges(Object port) {
    Vector res = new Vector();
    if (port instanceof ClassifierRole) {
      Collection assoc = ModelElementAccessory.getAssociation((ClassifierRole) port);
      if (assoc == null) {
        return res;
      }
      Iterator it = assoc.iterator();
      while (it.hasNext()) {
        AssociationEndRole aer = (AssociationEndRole) it.next();
        res.addElement(((AssociationEnd) aer).getAssociation());
      }
      return res;
    }
    else {
      return res;
    }
  }

  public Vector getOutEdges(Object port) {
    Vector res = new Vector();
    return res;
  }

  /**
   * Returns the first end of the connection list, not its classifier role; getDestPort returns the
   * second. For ends [e1, e2], the source is e1 and the destination is e2.
   */
  public Object getSourcePort(Object edge) {
    if (edge instanceof AssociationRole) {
      return ((AssociationRole) edge).getConnection().toArray()[0];
    }
    else {
      return null;
    }
  }

  public Object getDestPort(Object edge) {
    if (edge instanceof AssociationRole) {
      return ((AssociationRole) edge).getConnection().toArray()[1];
    }
    else {
      return null;
    }
  }

  /**
   * The duplicate check asks the controller rather than the local node list; only classifier roles
   * and messages are accepted.
   */
  public boolean canAddNode(Object node) {
    if (super.controller.containsNode(node)) {
      return false;
    } 
    else if (node instanceof ClassifierRole || node instanceof Message) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * An association role is accepted only when it has at least two ends, both non-null, whose
   * participants are already nodes. Any other edge type leaves src and dst null and is rejected.
   * Example: a role joining A and B is refused while B is not yet in the node list.
   */
  public boolean canAddEdge(Object edge) {
    if (edges.contains(edge)) {
      return false;
    }
    Classifier src = null;
    Classifier dst = null;
    if (edge instanceof AssociationRole) {
      List conn = ((AssociationRole) edge).getConnection();
      if (conn.size() < 2) {
        return false;
      }
      AssociationEnd srcAE = (AssociationEndRole) conn.get(0);
      AssociationEnd dstAE = (AssociationEndRole) conn.get(1);
      if (srcAE == null || dstAE == null) {
        return false;
      }
      src = srcAE.getParticipant();
      dst = dstAE.getParticipant();
    }
    if (src == null || dst == null) {
      return false;
    }
    if (!nodes.contains(src)) {
      return false;
    }
    if (!nodes.contains(dst)) {
      return false;
    }
    return true;
  }

  public void removeNode(Object node) {
    if (!nodes.contains(node)) {
      return;
    }
    nodes.removeElement(node);
    this.fireNodeRemoved(node);
  }

  public void addNode(Object node) {
    if (nodes.contains(node)) {
      return;
    }
    nodes.addElement(node);
    // A classifier that already has an owner keeps it, while a message is added to this namespace
    // in every case.
    if (node instanceof Classifier) {
      Classifier classifier = (Classifier) node;

      if (classifier.getNamespace() == null) {
        namespace.getOwnedElement().add(classifier);
      }
    }
    else if (node instanceof Message) {
      namespace.getOwnedElement().add(node);
    }
    this.fireNodeAdded(node);
  }

  public void addEdge(Object edge) {
    if (edges.contains(edge)) {
      return;
    }
    edges.addElement(edge);
    // Only associations and association roles without an owner are placed into the diagram's
    // namespace; the edge is listed and announced either way.
    if ((edge instanceof UmlAssociation || edge instanceof AssociationRole) && ((ModelElement) edge).getNamespace() == null) {
      namespace.getOwnedElement().add(edge);
    }
    this.fireEdgeAdded(edge);
  }

  /**
   * Adds each association of the classifier's ends that passes canAddEdge, so an edge appears only
   * once both of its participants are nodes.
   */
  public void addNodeRelatedEdges(Object node) {
    if (node instanceof Classifier) {
      Iterator it = ModelElementAccessory.getAssociation((Classifier) node).iterator();
      while (it.hasNext()) {
        AssociationEnd aer = (AssociationEndRole) it.next();
        if (canAddEdge(aer.getAssociation())) {
          addEdge(aer.getAssociation());
        }
      }
    }
  }

  public void removeEdge(Object edge) {
    if (!edges.contains(edge)) {
      return;
    }
    edges.removeElement(edge);
    this.fireEdgeRemoved(edge);
  }

  public boolean canConnect(Object fromP, Object toP) {
    if (fromP instanceof ClassifierRole && toP instanceof ClassifierRole) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean canChangeConnectedNode(Object newNode, Object oldNode, Object edge) {
    LogManager.log.debug("[CollaborationDiagramGraphModel] canChangeConnectedNode: old = " + oldNode + " / new = " + newNode);
    // Identity is compared by MOF id, so two references to the same model element count as no
    // change.
    if (newNode instanceof ClassifierRole && oldNode instanceof ClassifierRole) {
      // reconnecting to the same element is not a change
      if (((ModelElement) newNode).refMofId().equals(((ModelElement) oldNode).refMofId())) {
        return false;
      }
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Moves every end of the association role whose participant is the old node over to the new one.
   * The toFrom flag is not consulted, and ends are matched by reference rather than by MOF id.
   */
  public void changeConnectedNode(Object newNode, Object oldNode, Object edge, boolean toFrom) {
    LogManager.log.debug("[CollabDiagramGraphModel]:changeConnectedNode entered!");
    if (!(newNode instanceof ClassifierRole && oldNode instanceof ClassifierRole && edge instanceof AssociationRole)) {
      return;
    }
    Iterator ends = ((AssociationRole) edge).getConnection().iterator();
    while (ends.hasNext()) {
      AssociationEndRole conn = (AssociationEndRole) ends.next();
      if (conn.getParticipant() == oldNode) {
        conn.setParticipant((ClassifierRole) newNode);
        LogManager.log.debug("[CollabDiagramGraphModel]:changeConnectedNode successful!");
      }
    }
  }

  public Object connect(Object fromP, Object toP) {
    System.out.println("should not enter here! connect2");
    return null;  
  }

  /**
   * The model factory creates the association role between the two classifier roles, and addEdge
   * then gives it the diagram's namespace. Any other edge class or port type yields null.
   */
  public Object connect(Object fromPort, Object toPort, Class edgeClass) {
    if (AssociationRole.class.isAssignableFrom(edgeClass) && fromPort instanceof ClassifierRole && toPort instanceof ClassifierRole) {
      AssociationRole newEdge = ModelElementFactory.getInstance().createAssociationRole((ClassifierRole) fromPort, (ClassifierRole) toPort);
      addEdge(newEdge);
      return newEdge;
    }
    else {
      System.out.println("Incorrect edge");
      return null;  
    }
  }

  /**
   * Event fired on proposed deletion. <p>
   *
   * Removes the nodes and edges of imported elements that are
   * removed from the owned elements.
   */
  public void vetoableChange(PropertyChangeEvent pce) {
    // The old value is taken as the owned-element list and the new value as the import being
    // removed; nothing happens unless that import is in the list. Classifiers and messages lose
    // their nodes, and associations lose their edges.
    if ("ownedElement".equals(pce.getPropertyName())) {
      Vector oldV = (Vector) pce.getOldValue();
      ElementImport removedElement = (ElementImport) pce.getNewValue();
      ModelElement importedElement = removedElement.getImportedElement();
      if (oldV.contains(removedElement)) {
        if (importedElement instanceof Classifier) {
          removeNode(importedElement);
        }
        if (importedElement instanceof Message) {
          removeNode(importedElement);
        }
        if (importedElement instanceof UmlAssociation) {
          removeEdge(importedElement);
        }
      }
    }
  }
}
