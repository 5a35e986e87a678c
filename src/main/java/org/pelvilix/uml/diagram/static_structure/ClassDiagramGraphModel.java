/*
 * Connects a UML model to a graph-editing framework for class diagrams. Classes, interfaces,
 * packages, comments and collaborations are the nodes; associations, generalizations,
 * dependencies, abstractions, links and classifier roles are the edges. The port lookups
 * getSourcePort and getDestPort read an edge's two ends from the model element itself. canAddEdge
 * uses those lookups and accepts an edge only when the inherited controller already holds both
 * ends as nodes. addNode and addEdge put any element that has no namespace into the diagram
 * namespace, so setNamespace must be called before such elements are added. connect creates new
 * relationships through the factory, changeConnectedNode moves an existing end to another element,
 * and vetoableChange removes a figure when its element import is dropped.
 */
package org.pelvilix.uml.diagram.static_structure;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.jmi.reflect.RefBaseObject;

import org.pelvilix.ui.ArgoGraphModel;
import org.pelvilix.uml.diagram.ui.CollaborationUtil;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.AssociationClass;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.ElementImport;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Model for UML class diagrams.<BR>
 *
 * Represent the graph model
 */
public class ClassDiagramGraphModel extends ArgoGraphModel implements VetoableChangeListener {
  ////////////////////////////////////////////////////////////////
  // GraphModel implementation
  ////////////////////////////////////////////////////////////////
  protected Vector nodes = new Vector();
  /**
   * getNodes and getEdges hand these vectors out directly rather than copies, so callers share and
   * can change this state.
   */
  protected Vector edges = new Vector();
  /**
   * Diagram namespace that adopts ownerless nodes and edges in addNode and addEdge; while it is
   * null, adding such an element throws NullPointerException.
   */
  protected Namespace _namespace;
  static final long serialVersionUID = -2638688086415040146L;

  /**
   * Returns whatever setNamespace last stored, or null if it was never called.
   */
  public Namespace getNamespace3() {
    return _namespace;
  }

  public void setNamespace(Namespace ns) {
    _namespace = ns;
  }

  public Vector getNodes() {
    return nodes;
  }

  public Vector getEdges() {
    return edges;
  }

  /**
   * Each supported node kind serves as its own port, so the result holds o once for each listed
   * type it matches. Any other object, including null, gets an empty vector because instanceof
   * fails.
   */
  public Vector getPorts(Object o) {
    Vector vector = new Vector();
    if (o instanceof UmlClass) {
      vector.addElement(o);
    }

    if (o instanceof Interface) {
      vector.addElement(o);
    }
    if (o instanceof Instance) {
      vector.addElement(o);
    }
    if (o instanceof Model) {
      vector.addElement(o);
    }
    if (o instanceof UmlPackage) {
      vector.addElement(o);
    }
    return vector;
  }

  /**
   * Ports and nodes are the same model objects, so a port's owner is the port itself.
   */
  public Object getOwner(Object obj) {
    return obj;
  }

  public Vector getInEdges(Object obj) {
    Vector vector = new Vector();
    // For a classifier, the result is the UmlAssociation behind each AssociationEnd the classifier
    // takes part in. If the accessory returns null, the result is an empty vector.
    if (obj instanceof Classifier) {
      Collection collection = ModelElementAccessory.getAssociation((Classifier) obj);
      if (collection == null) {
        return vector;
      }

      // The loop body is empty and the update clause does the adding. An association appears once
      // per end, so a self-association whose two ends both point at this classifier is listed
      // twice.
      for (Iterator iterator = collection.iterator(); iterator.hasNext(); vector.add(((AssociationEnd) iterator.next()).getAssociation())) {
        ;
      }
    }
    else if (obj instanceof Interface) {
      Collection collection1 = ModelElementAccessory.getAssociation((Interface) obj);
      if (collection1 == null) {
        return vector;
      }

      for (Iterator iterator1 = collection1.iterator(); iterator1.hasNext(); vector.addElement(((AssociationEnd) iterator1.next()).getAssociation())) {
        ;
      }
    }
    if (obj instanceof UmlPackage) {
      LogManager.log.debug("oooooooooooooooooooooooooooooooooooooooooooooo");
    }

    // For an instance, the LinkEnd objects themselves are added, not the Links that own them.
    if (obj instanceof Instance) {
      vector.addAll(((Instance) obj).getLinkEnd());
    }
    return vector;
  }

  public Vector getOutEdges(Object obj) {
    // Always empty; this model reports edges to the framework only through getInEdges.
    return new Vector();
  }

  public Object getSourcePort(Object edge) {
    // Picks the source end by edge kind. Classifier roles are handed to CollaborationUtil.
    // Otherwise the source is the first association end's participant, the generalization child,
    // the first dependency client, or the first link end's instance. Unknown kinds and empty
    // connections give null, and canAddEdge then refuses the edge.
    if (edge instanceof ClassifierRole) {
      return CollaborationUtil.getSourcePort((ClassifierRole) edge);
    }

    if (edge instanceof UmlAssociation) {
      List connection = ((UmlAssociation) edge).getConnection();
      if (connection.isEmpty()) {
        return null;
      }
      // Example: for an association whose connection is [end on Order, end on Customer], the
      // source is Order and getDestPort returns Customer.
      return ((AssociationEnd) connection.get(0)).getParticipant();
    }
    if (edge instanceof Generalization) {
      return ((Generalization) edge).getChild();
    }
    if (edge instanceof Dependency) {
      Collection coll = ((Dependency) edge).getClient();
      if (coll.isEmpty()) return null;
      // Only the client the iterator yields first is reported; any further clients of a
      // multi-client dependency have no port.
      Iterator i = coll.iterator();
      return i.next();
    }
    if (edge instanceof Link) {
      Collection conn = ((Link) edge).getConnection();
      if (conn.isEmpty()) {
        return null;
      }
      // Index 0 of the collection's iteration order is the source; getDestPort takes index 1 of
      // the same order, so the two ends differ.
      LinkEnd linkEnd = (LinkEnd) conn.toArray()[0];
      if (linkEnd == null) {
        return null;
      }
      return linkEnd.getInstance();
    }
    LogManager.log.debug("Class Diagram: needs-more-work getSourcePort");
    return null;
  }

  public Object getDestPort(Object edge) {
    // Mirrors getSourcePort. It returns the second association end's participant, the
    // generalization parent, the first supplier, or the second link end's instance. Associations
    // or links with fewer than two ends give null.
    if (edge instanceof ClassifierRole) {
      return CollaborationUtil.getDestPort((ClassifierRole) edge);
    }

    if (edge instanceof UmlAssociation) {
      List connection = ((UmlAssociation) edge).getConnection();
      if (connection.size() <= 1) {
        return null;
      }
      return ((AssociationEnd) connection.get(1)).getParticipant();
    }
    if (edge instanceof Generalization) {
      return ((Generalization) edge).getParent();
    }
    if (edge instanceof Dependency) {
      Collection coll = ((Dependency) edge).getSupplier();
      // Unlike the client side in getSourcePort, a null supplier collection is accepted here as
      // well as an empty one.
      if (coll == null) {
        return null;
      }
      if (coll.size() <= 0) {
        return null;
      }
      return coll.toArray()[0];
    }

    if (edge instanceof Link) {
      Collection conn = ((Link) edge).getConnection();
      if (conn.size() <= 1) {
        return null;
      }

      LinkEnd linkEnd = (LinkEnd) conn.toArray()[1];
      if (linkEnd == null) {
        return null;
      }
      return linkEnd.getInstance();
    }
    LogManager.log.debug("needs-more-work getDestPort");
    return null;
  }

  ////////////////////////////////////////////////////////////////
  // MutableGraphModel implementation
  public boolean canAddNode(Object figNode) {
    // A node is rejected if the controller already shows it, if it is a top-level model namespace,
    // or if it is none of the six accepted kinds. Instances therefore have ports but cannot be
    // added as nodes through this check.
    if (super.controller.containsNode(figNode)) {
      return false;
    }
    if (figNode instanceof Namespace && ModelElementAccessory.isTopLevelModel((Namespace) figNode)) {
      return false;
    }
    if (! (figNode instanceof UmlClass)
        && ! (figNode instanceof Interface)
        && ! (figNode instanceof Comment)
        && ! (figNode instanceof Model)
        && ! (figNode instanceof UmlPackage)
        && ! (figNode instanceof Collaboration)) {
      return false;
    }

    return true;
  }

  public boolean canAddEdge(Object edge) {
    // An edge is accepted only if it is not yet shown and both port lookups return ends that are
    // already nodes. An edge kind the port lookups do not recognise is therefore always refused.
    LogManager.log.debug("[ClassDiagramGraphModel]: canAddEdge " + edge);
    if (super.controller.containsEdge(edge)) {
      return false;
    }

// It doesn't appear to matter which is which, just that both ends exist
    Object end0 = getDestPort(edge);
    Object end1 = getSourcePort(edge);
    if (end0 == null || end1 == null) {
      return false;
    }

    LogManager.log.debug("[ClassDiagramGraphModel]: end0 known = " + super.controller.containsNode(end0));
    LogManager.log.debug("[ClassDiagramGraphModel]: end1 known = " + super.controller.containsNode(end1));
    // Example: a generalization whose parent class is not on this diagram yields a dest end the
    // controller lacks, so the edge is refused even though both ends exist in the model.
    if (super.controller.containsNode(end0) == false) {
      return false;
    }
    if (super.controller.containsNode(end1) == false) {
      return false;
    }

    return true;
  }

  public boolean canDragNode(Object obj) {
    // Delegates to the inherited drag helper and passes the controller so the helper can check
    // what the diagram already holds.
    return ((ArgoGraphModel) this).getDragHelper().canDragNode(obj, super.controller);
  }

  public void addNode(Object node) {
    // A newly created element with no owner is adopted by the diagram namespace before listeners
    // hear of it.
    if (node instanceof ModelElement && ((ModelElement) node).getNamespace() == null) {
      getNamespace3().getOwnedElement().add(node);
    }

    // Interfaces must carry the "interface" stereotype. Nothing changes if the first stereotype
    // already has that name, even when other stereotypes follow it.
    if (node instanceof Interface) {
      Interface interface1 = (Interface) node;
      ModelElement object = ModelElementAccessory.getInstance().getFirstStereotype(interface1);
      // make sure the interface carries the "interface" stereotype
      if (object == null || !"interface".equals(object.getName())) {
        ((Interface) node).getStereotype().clear();
        // The model's own stereotype is searched first, and the profile is used only when the
        // model has none, so a model-local definition wins.
        Model model = ModelElementAccessory.getInstance().getModel(interface1);
        Stereotype stereotype = (Stereotype) ModelElementAccessory.getInstance().lookup(model, Stereotype.class, "interface");
        if (stereotype == null) {
          stereotype = (Stereotype) ModelElementAccessory.getInstance().lookupFromProfile("interface");
        }
        ((Interface) node).getStereotype().add(stereotype);
      }
    }
    // The event fires after the namespace and stereotype are settled, so listeners see the
    // finished element.
    this.fireNodeAdded(node);
  }

  public void addEdge(Object edge) {
    LogManager.log.debug("[ClassDiagramGraphModel]: addEdge " + edge);
    // Same namespace adoption as addNode. No canAddEdge check happens here, so callers such as
    // addNodeRelatedEdges make that check first.
    if (edge instanceof ModelElement && ((ModelElement) edge).getNamespace() == null) {
      getNamespace3().getOwnedElement().add(edge);
    }
    this.fireEdgeAdded(edge);
  }

  public void addNodeRelatedEdges(Object node) {
    LogManager.log.debug("[ClassDiagramGraphModel]: addNodeRelatedEdges " + node.getClass());
    // Gathers every relationship touching the node: associations, its generalizations and
    // specializations, classifier roles and dependencies on both the client and supplier side.
    // Each is added only if canAddEdge accepts it, so an edge appears once both ends are on the
    // diagram and is not added twice.
    if (node instanceof Classifier) {
      // classifier associations
      LogManager.log.debug("[ClassDiagramGraphModel]: node is a Classifier");
      Collection associations = ModelElementAccessory.getAssociation((Classifier) node);
      if (associations == null) {
        // A null association collection is replaced with an empty one so the loop below simply
        // does nothing.
        associations = new Vector();
      }
      LogManager.log.debug("[ClassDiagramGraphModel]: associations = " + associations.size());
      Iterator iter = associations.iterator();
      while (iter.hasNext()) {
        AssociationEnd association = (AssociationEnd) iter.next();
        LogManager.log.debug("[ClassDiagramGraphModel]: association is " + association.getAssociation());
        if (canAddEdge(association.getAssociation())) {
          LogManager.log.debug("[ClassDiagramGraphModel]: associations addable");
          addEdge(association.getAssociation());
        }
      }
    }

    if (node instanceof GeneralizableElement) {
      // classifier generalizations
      LogManager.log.debug("[ClassDiagramGraphModel]: node is a GeneralizableElement");
      Collection generalizations = ((GeneralizableElement) node).getGeneralization();
      LogManager.log.debug("[ClassDiagramGraphModel]: generalizations = " + generalizations.size());
      Iterator iter = generalizations.iterator();
      while (iter.hasNext()) {
        Generalization generalization = (Generalization) iter.next();
        if (canAddEdge(generalization)) {
          addEdge(generalization);
        }
      }

      // classifier specializations
      Collection specializations = ModelElementAccessory.getSpecialization((GeneralizableElement) node);
      Iterator specIter = specializations.iterator();
      while (specIter.hasNext()) {
        Generalization specialization = (Generalization) specIter.next();
        if (canAddEdge(specialization)) {
          addEdge(specialization);
        }
      }
    }

    if (node instanceof Collaboration) {
      // collaboration elements
      Iterator iter = ((Collaboration) node).getOwnedElement().iterator();
      while (iter.hasNext()) {
        ClassifierRole role = (ClassifierRole) iter.next();
        if (canAddEdge(role)) {
          addEdge(role);
        }
      }
    }

    if (node instanceof Classifier) {
      // Classifier roles tied to this classifier are looked up through the accessory and added as
      // edges in the same way.
      Iterator iter = ModelElementAccessory.getClassifierRole((Classifier) node).iterator();
      while (iter.hasNext()) {
        ClassifierRole role = (ClassifierRole) iter.next();
        if (canAddEdge(role)) {
          addEdge(role);
        }
      }
    }

    if (node instanceof ModelElement) {
      // model element dependencies
      LogManager.log.debug("[ClassDiagramGraphModel]: node is a ModelElement");
      // Client dependencies are copied into a new vector so the supplier dependencies can be
      // appended without altering the model's own collection.
      Vector dependencies = new Vector(((ModelElement) node).getClientDependency());
      dependencies.addAll(ModelElementAccessory.getSupplierDependency((ModelElement) node));
      LogManager.log.debug("[ClassDiagramGraphModel]: dependencies = " + dependencies.size());
      Iterator iter = dependencies.iterator();
      while (iter.hasNext()) {
        Dependency dependency = (Dependency) iter.next();
        if (canAddEdge(dependency)) {
          addEdge(dependency);
        }
      }
    }

  }

  public boolean canChangeConnectedNode(Object newEndN, Object oldEndN, Object edgeO) {
    // Both ends must be model elements and must have different MOF ids. After that the first
    // accepting rule wins: collaboration rules, associations with two or more ends when the new
    // end is a classifier, generalizations within one metaclass, dependencies within one
    // metaclass, and then abstractions.
    if (! (newEndN instanceof ModelElement) || ! (oldEndN instanceof ModelElement)) {
      return false;
    }

    if (((RefBaseObject) newEndN).refMofId().equals(((RefBaseObject) oldEndN).refMofId())) {
      return false;
    }

    if (CollaborationUtil.canChangeConnectedNode(newEndN, oldEndN, edgeO)) {
      return true;
    }
    // edge is association
    if (newEndN instanceof Classifier && edgeO instanceof UmlAssociation) {
      List connection = ((UmlAssociation) edgeO).getConnection();
      if (connection != null && connection.size() >= 2) {
        return true;
      }
    }
    // edge is generalization
    if (newEndN instanceof GeneralizableElement
        && oldEndN instanceof GeneralizableElement
        && edgeO instanceof Generalization) {
      GeneralizableElement newNode = (GeneralizableElement) newEndN;
      GeneralizableElement oldNode = (GeneralizableElement) oldEndN;
      Generalization edge = (Generalization) edgeO;
      // Example: for a generalization with child C and parent P, moving the parent end from P onto
      // C would make C its own parent, so it is refused. The next test refuses the reverse move.
      if (oldNode.refMofId().equals(edge.getParent().refMofId()) && newNode.refMofId().equals(edge.getChild().refMofId())) {
        return false;
      }
      if (oldNode.refMofId().equals(edge.getChild().refMofId()) && newNode.refMofId().equals(edge.getParent().refMofId())) {
        return false;
      }
      // refClass ids compare metaclasses, so a class end may move to another class but not to an
      // interface.
      if (newNode.refClass().refMofId().equals(oldNode.refClass().refMofId())) {
        return true;
      }
    }

    if (edgeO instanceof Dependency) {
      RefBaseObject newNode = (ModelElement) newEndN;
      RefBaseObject oldNode = (ModelElement) oldEndN;
      // Dependencies, abstractions included, may move only to an element of the same metaclass
      // under this rule.
      if (newNode.refMetaObject().refMofId().equals(oldNode.refMetaObject().refMofId())) {
        return true;
      }
    }
    if (edgeO instanceof Abstraction) {
      RefBaseObject newNode = (ModelElement) newEndN;
      RefBaseObject oldNode = (ModelElement) oldEndN;
      // The ids were already shown to differ, so any abstraction that reaches here is accepted,
      // even across metaclasses.
      if (!newNode.refMofId().equals(oldNode.refMofId())) {
        return true;
      }
    }
    return false;
  }

  public void changeConnectedNode(Object newEndN, Object oldEndN, Object edgeO, boolean end0) {
    LogManager.log.debug("[ClassDiagramGraphModel] changeConnectedNode: old = " + oldEndN + " / new = " + newEndN);
    LogManager.log.debug("[ClassDiagramGraphModel]                      edge = " + edgeO + " / source = " + end0);

    // end0 true means the source side (association end 0, generalization child, dependency
    // client), matching getSourcePort; false means the dest side.
    if (newEndN instanceof Classifier && edgeO instanceof UmlAssociation) {
      Classifier node = (Classifier) newEndN;
      List connection = ((UmlAssociation) edgeO).getConnection();
      // Associations with fewer than two ends are left unchanged.
      if (connection.size() >= 2) {
        AssociationEnd associationEnd;
        if (end0) {
          associationEnd = (AssociationEnd) connection.get(0);
        }
        else {
          associationEnd = (AssociationEnd) connection.get(1);
        }
        associationEnd.setParticipant(node);
      }
    }
    if (newEndN instanceof GeneralizableElement
        && oldEndN instanceof GeneralizableElement
        && edgeO instanceof Generalization) {
      GeneralizableElement newNode = (GeneralizableElement) newEndN;
      Generalization edge = (Generalization) edgeO;
      if (end0) {
        edge.setChild(newNode);
      }
      else {
        edge.setParent(newNode);
      }
    }
    // Abstraction is tested before the Dependency branch, so abstractions are handled here and
    // never reach that branch.
    if (edgeO instanceof Abstraction) {
      ModelElement object = null;
      Iterator iterator = ((Abstraction) edgeO).getStereotype().iterator();
      if (iterator.hasNext()) {
        object = (Stereotype) iterator.next();
      }

      // If the first stereotype lives in the old end's namespace, it moves to the new end's
      // namespace together with the edge.
      if (object != null && ((RefBaseObject) object.getNamespace()).equals(((ModelElement) oldEndN).getNamespace())) {
        object.setNamespace(((ModelElement) newEndN).getNamespace());
      }
      // The old end is removed and the new one added, so an edge with one client keeps exactly one
      // client after the move.
      if (end0) {
        ((Abstraction) edgeO).getClient().remove(oldEndN);
        ((Abstraction) edgeO).getClient().add(newEndN);
      }
      else {
        ((Abstraction) edgeO).getSupplier().remove(oldEndN);
        ((Abstraction) edgeO).getSupplier().add(newEndN);
      }
    }
    else if (edgeO instanceof ClassifierRole) {
      // Classifier-role edges are rewired entirely by CollaborationUtil.
      CollaborationUtil.changeConnectedNode(newEndN, oldEndN, edgeO, end0);

    }
    else if (edgeO instanceof Dependency) {
      // Same client or supplier swap as for abstractions, chosen by end0.
      if (end0) {
        ((Dependency) edgeO).getClient().remove(oldEndN);
        ((Dependency) edgeO).getClient().add(newEndN);
      }
      else {
        ((Dependency) edgeO).getSupplier().remove(oldEndN);
        ((Dependency) edgeO).getSupplier().add(newEndN);
      }
    }
  }

  public boolean canConnect(Object from, Object to) {
    // Always true; combinations that are not supported show up later when connect returns null.
    return true;
  }

  public Object connect(Object from, Object to, Class type) {
    // Rules are tried in order, and the first match builds the relationship through the factory,
    // registers it with addEdge and returns it. A collaboration-to-class Abstraction is created
    // with the class as the first argument.
    if (from instanceof Collaboration
        && to instanceof UmlClass
        && Abstraction.class.isAssignableFrom(type)) {
      UmlClass umlClass = (UmlClass) to;
      Collaboration collab = (Collaboration) from;
      Abstraction abstraction = ModelElementFactory.getInstance().createRealization(umlClass, collab);
      addEdge(abstraction);
      return abstraction;
    }
    // Any two model elements with type exactly Dependency.class are matched here, before any of
    // the type-pair branches below.
    if (to instanceof ModelElement && from instanceof ModelElement
        && type == Dependency.class) {
      ModelElement dest = (ModelElement) to;
      ModelElement src = (ModelElement) from;
      Dependency depend = ModelElementFactory.getInstance().createDependency(src, dest);
      this.addEdge(depend);
      return depend;
    }
    if (to instanceof Collaboration
        && from instanceof Collaboration
        && Generalization.class.isAssignableFrom(type)) {
      Collaboration collabFrom = (Collaboration) from;
      Collaboration collabTo = (Collaboration) to;
      Generalization generalization = ModelElementFactory.getInstance().createGeneralization(collabFrom, collabTo);
      addEdge(generalization);
      return generalization;
    }
    // Either direction between a class and a collaboration gives a classifier role built by
    // CollaborationUtil.
    if ((from instanceof UmlClass && to instanceof Collaboration || from instanceof Collaboration && to instanceof UmlClass)
        && ClassifierRole.class.isAssignableFrom(type)) {
      ClassifierRole out = CollaborationUtil.connect(from, to);
      addEdge(out);
      return out;
    }
    // The branches from here on form one else-if chain, so once both ends are classes, no later
    // pair is tried even if no type matched.
    if (from instanceof UmlClass && to instanceof UmlClass) {
      UmlClass umlFrom = (UmlClass) from;
      UmlClass umlClassTo = (UmlClass) to;
      if (Generalization.class.isAssignableFrom(type)) {
        Generalization generalization = ModelElementFactory.getInstance().createGeneralization(umlFrom, umlClassTo);
        addEdge(generalization);
        return generalization;
      }
      // AssociationClass is tested before UmlAssociation because an AssociationClass type also
      // passes the UmlAssociation assignability test and would otherwise become a plain
      // association.
      if (AssociationClass.class.isAssignableFrom(type)) {
        AssociationClass associationClass1 = ModelElementFactory.getInstance().createAssociationClass(umlFrom, umlClassTo);
        addEdge(associationClass1);
        return associationClass1;
      }
      if (UmlAssociation.class.isAssignableFrom(type)) {
        UmlAssociation umlAssociation = ModelElementFactory.getInstance().createAssociation(umlFrom, umlClassTo);
        addEdge(umlAssociation);
        return umlAssociation;
      }
      if (Utils.isIdenticalClass(type, Dependency.class)) {
        Dependency depend = ModelElementFactory.getInstance().createDependency(umlFrom, umlClassTo);
        addEdge(depend);
        return depend;
      }
      LogManager.log.debug("connect: Cannot make a " + type.getName() + " between a " + from.getClass().getName() + " and a " + to.getClass().getName());
    }

    else if (from instanceof UmlPackage && to instanceof UmlPackage) {
      UmlPackage umlFrom = (UmlPackage) from;
      UmlPackage umlClassTo = (UmlPackage) to;

      if (Utils.isIdenticalClass(type, Dependency.class)) {
        Dependency depend = ModelElementFactory.getInstance().createDependency(umlFrom, umlClassTo);
        addEdge(depend);
        return depend;
      }
      LogManager.log.debug("connect: Cannot make a " + type.getName() + " between a " + from.getClass().getName() + " and a " + to.getClass().getName());
    }
    else if (from instanceof Classifier && to instanceof UmlPackage) {
      Classifier umlFrom = (Classifier) from;
      UmlPackage umlTo = (UmlPackage) to;

      if (Utils.isIdenticalClass(type, Dependency.class)) {
        Dependency depend = ModelElementFactory.getInstance().createDependency(umlFrom, umlTo);
        addEdge(depend);
        return depend;
      }
      LogManager.log.debug("connect: Cannot make a " + type.getName() + " between a " + from.getClass().getName() + " and a " + to.getClass().getName());
    }
    else if (from instanceof UmlPackage && to instanceof Classifier) {
      UmlPackage umlFrom = (UmlPackage) from;
      Classifier umlTo = (Classifier) to;

      if (Utils.isIdenticalClass(type, Dependency.class)) {
        Dependency depend = ModelElementFactory.getInstance().createDependency(umlFrom, umlTo);
        addEdge(depend);
        return depend;
      }
    }
    else if (from instanceof UmlClass && to instanceof Interface) {
      UmlClass umlFrom = (UmlClass) from;
      Interface interTo = (Interface) to;

      if (Abstraction.class.isAssignableFrom(type)) {
        Abstraction abstraction = ModelElementFactory.getInstance().createRealization(umlFrom, interTo);
        addEdge(abstraction);
        return abstraction;
      }
      if (UmlAssociation.class.isAssignableFrom(type)) {
        // AssociationClass types are excluded here, so only a plain association can be made
        // between a class and an interface.
        if (!AssociationClass.class.isAssignableFrom(type)) {
          UmlAssociation umlAssociation = ModelElementFactory.getInstance().createAssociation(umlFrom, interTo);
          addEdge(umlAssociation);
          return umlAssociation;
        }
      }
      if (Utils.isIdenticalClass(type, Dependency.class)) {
        Dependency depend = ModelElementFactory.getInstance().createDependency(umlFrom, interTo);
        addEdge(depend);
        return depend;
      }
      LogManager.log.debug("Cannot make a " + type.getName() + " between a " + from.getClass().getName() + " and a " + to.getClass().getName());
    }
    else if (from instanceof Interface && to instanceof UmlClass) {
      Interface interFrom = (Interface) from;
      UmlClass umlTo = (UmlClass) to;

      if (UmlAssociation.class.isAssignableFrom(type)) {
        if (!AssociationClass.class.isAssignableFrom(type)) {
          // Uses the four-argument factory form with different flags for the two ends, unlike the
          // class-to-interface case.
          UmlAssociation umlAssociation = ModelElementFactory.getInstance().createAssociation(interFrom, false, umlTo, true);
          addEdge(umlAssociation);
          return umlAssociation;
        }
      }
      if (Utils.isIdenticalClass(type, Dependency.class)) {
        Dependency depend = ModelElementFactory.getInstance().createDependency(interFrom, umlTo);
        addEdge(depend);
        return depend;
      }
      LogManager.log.debug("Cannot make a " + type.getName() + " between a " + from.getClass().getName() + " and a " + to.getClass().getName());
    }
    else if (from instanceof Interface && to instanceof Interface) {
      Interface interFrom = (Interface) from;
      Interface interTo = (Interface) to;

      if (Generalization.class.isAssignableFrom(type)) {
        Generalization generalization = ModelElementFactory.getInstance().createGeneralization(interFrom, interTo);
        addEdge(generalization);
        return generalization;
      }
      if (Utils.isIdenticalClass(type, Dependency.class)) {
        Dependency depend = ModelElementFactory.getInstance().createDependency(interFrom, interTo);
        addEdge(depend);
        return depend;
      }
      LogManager.log.debug("Cannot make a " + type.getName() + " between a " + from.getClass().getName() + " and a " + to.getClass().getName());
    }
    else if (from instanceof Instance && to instanceof Instance) {
      Instance interFrom = (Instance) from;
      Instance interTo = (Instance) to;

      // Between instances only links are created; any other type falls through to null without a
      // log message.
      if (Link.class.isAssignableFrom(type)) {
        Link link = ModelElementFactory.getInstance().createLink(interFrom, interTo);
        addEdge(link);
        return link;
      }
    }

    // Null tells the caller that no edge was created for this combination.
    return null;
  }

  /**
   * ElementImport deleted (vetoableChange).
   * Deleting a Named Element.
   *
   * @param pce the change event
   */
  public void vetoableChange(PropertyChangeEvent pce) {
    // Reacts only to ownedElement changes. The old value is cast to Vector and the new value to
    // ElementImport, so other value types throw ClassCastException. No veto is ever raised.
    if ("ownedElement".equals(pce.getPropertyName())) {
      Vector oldElements = (Vector) pce.getOldValue();
      ElementImport element = (ElementImport) pce.getNewValue();
      ModelElement importedElement = element.getImportedElement();
      // The figure is removed only when the import is among the old elements. Classifiers and
      // packages are removed as nodes; associations, dependencies and generalizations are removed
      // as edges.
      if (oldElements.contains(element)) {
        // These tests are independent ifs, so an AssociationClass, being both a classifier and an
        // association, gets both removeNode and removeEdge.
        if (importedElement instanceof Classifier) {
          super.controller.removeNode(importedElement);
        }

        if (importedElement instanceof UmlPackage) {
          super.controller.removeNode(importedElement);
        }
        if (importedElement instanceof UmlAssociation) {
          super.controller.removeEdge(importedElement);
        }
        if (importedElement instanceof Dependency) {
          super.controller.removeEdge(importedElement);
        }
        if (importedElement instanceof Generalization) {
          super.controller.removeEdge(importedElement);
        }
      }
    }
  }

}
