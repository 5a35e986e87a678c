/*
 * Keeps diagram figures and UML model elements in step in both directions: each figure is
 * registered against the model elements it shows, and the controller listens to both sides.
 * addPresentation and removePresentationObjectByReferrer register or drop a pair, attach or detach
 * model and figure listeners, announce nodes and edges to the graph model, and push an undo action
 * whose inverse is the opposite call unless an undo is already replaying. Model changes arrive
 * through plannedChange (pending deletes) and change (attribute and association events), edits
 * made on a figure arrive through presentationChanged, and both are routed to update methods that
 * redraw names, stereotypes, association labels and arrow heads. A target listener registered in
 * the constructor redraws association labels whenever the selection changes, and the clip board
 * list holds presentation objects for cut and paste.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.CompartmentTextLine;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.poseidon.uml.model_management.MultiplicityWrapper;
import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.jmi.reflect.RefBaseObject;
import javax.jmi.reflect.RefClass;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoAction;
import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLChangeRegistry;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.ui.FigAssociation;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigEdgeNote;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import ru.novosoft.uml.MElementEvent;
import ru.novosoft.uml.foundation.core.MModelElement;
import org.pelvilix.uml.diagram.ui.FigNote;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.omg.uml.behavioralelements.activitygraphs.ObjectFlowState;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Relationship;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.AggregationKind;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.AnnotationProperties;
import org.tigris.gef.presentation.ArrowHead;
import org.tigris.gef.presentation.ArrowHeadComposite;
import org.tigris.gef.presentation.ArrowHeadDiamond;
import org.tigris.gef.presentation.ArrowHeadGreater;
import org.tigris.gef.presentation.ArrowHeadNone;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigTextAnnotationProperties;
import org.tigris.gef.presentation.NodeAnnotationStrategy;

/**
 * In this class we control presentations<-> model elements<br>
 */
public abstract class UMLPresentationController extends ArgoPresentationController
    implements MDRChangeListener, MDRPreChangeListener {

  /**
   * Shared static arrow heads: a white or black diamond combined with the navigability '>' are
   * what chooseArrowHead returns for navigable aggregate and composite ends that are not
   * highlighted.
   */
  private static ArrowHead aggregateArrowHead =
      new ArrowHeadComposite(ArrowHeadDiamond.WhiteDiamond, ArrowHeadGreater.TheInstance);
  private static ArrowHead compositeArrowHead =
      new ArrowHeadComposite(ArrowHeadDiamond.BlackDiamond, ArrowHeadGreater.TheInstance);
  // Gray arrow head used for highlighted navigable ends
  private static ArrowHead navigableArrowHead = new ArrowHeadGreater();
  static {
    // Runs once at class load, after navigableArrowHead exists and before the highlight composites
    // below are built from that same instance, so those composites carry its gray colour.
    navigableArrowHead.setLineColor(Color.gray);
  }
  /**
   * Highlight variants reuse the gray navigable head instead of the shared greater-than instance;
   * chooseArrowHead picks them only when both ends are navigable and the association figure is
   * selected.
   */
  private static ArrowHead aggregateHighlightArrowHead =
      new ArrowHeadComposite(ArrowHeadDiamond.WhiteDiamond, navigableArrowHead);
  private static ArrowHead compositeHighlightArrowHead =
      new ArrowHeadComposite(ArrowHeadDiamond.BlackDiamond, navigableArrowHead);

  // Saves the current model to add or remove listener for registering model
  // element removals
  protected Model model = null;

  // Clipboard for copy/ cut and paste
  protected List clipBoard = new ArrayList();

  /**
   * The TargetListener used to update associations.
   */
  private TargetManager.Listener targetListener =
      new TargetManager.Listener() {

        // Both the deselected and the newly selected target are processed, so an association that
        // just lost selection returns to its unselected labels and arrow heads, and the newly
        // selected one switches to its selected form.
        public void handleTargetChanged(Target oldTarget, Target newTarget) {
          updateAssociationFigs(oldTarget);
          updateAssociationFigs(newTarget);
        }
      };

  /**
   * Create a new UMLPresentationController.
   */
  public UMLPresentationController() {
    // Registered on the shared target manager at construction; getTargetListener hands out this
    // same instance.
    TargetManager.get().addListener(targetListener);
  }

  /**
   * changes the referrer of a given presentation object.
   */
  public final boolean changeReferrer(Object oPresentation, Object oNewReferrer) {

    // Only figures already registered with this controller can be re-pointed; an unknown figure
    // returns false without touching listeners, the owner or the undo history.
    ArgoPresentationObject presentationObject = lookupWithPresentation(oPresentation);

    if (presentationObject == null) {
      return false;
    }

    // The previous referrer is kept as it is, even when it is not a model element, because it
    // becomes the undo argument that restores it.
    Object oOldReferrer = presentationObject.getReferrer();
    ModelElement oldReferrer;

    // Both this controller and the shared change registry are detached from the old element, the
    // same pair that addPresentation attaches, so events about it no longer reach this figure.
    if (oOldReferrer instanceof ModelElement) {
      oldReferrer = (ModelElement) oOldReferrer;

      ModelElementHelpers.getInstance().removeModelEventListener(oldReferrer, this);
      ModelElementHelpers.getInstance()
          .removeModelEventListener(
              oldReferrer,
              (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry());
    }

    // A null or non-model referrer skips listener registration and the dirty flag, but is still
    // stored, set as owner and recorded for undo below.
    if (oNewReferrer instanceof ModelElement) {
      ModelElement newReferrer = (ModelElement) oNewReferrer;

      ModelElementHelpers.getInstance().addModelEventListener(newReferrer, this);
      ModelElementHelpers.getInstance()
          .addModelEventListener(
              newReferrer,
              (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry());

      ArgoRegistry.getInstance().getProject().setNeedsSave(true);
      if (((RefBaseObject) newReferrer).refMofId() == null) {
      }
    }

    // A null referrer cannot report its class, so Object.class is stored as its type; otherwise
    // the runtime class of the new referrer is used.
    if (oNewReferrer == null) {
      presentationObject.setReferrer(oNewReferrer, Object.class);
    } else {
      presentationObject.setReferrer(oNewReferrer, oNewReferrer.getClass());
    }

    // OWNER SET
    if (oPresentation instanceof Fig) {
      ((Fig) oPresentation).setOwner(oNewReferrer);
    }

    // While an undo or redo is replaying, no new action is recorded, otherwise replaying this very
    // call would push another entry. The action calls changeReferrer with the old pair on undo and
    // the new pair on redo; e.g. undoing a change from A to B calls changeReferrer(fig, A), which
    // in turn moves the listeners back to A.
    if (!ArgoRegistry.getInstance().getCheckpointManager().isUndoInProgress()) {
      Vector oldArgs = new Vector();
      oldArgs.add(oPresentation);
      oldArgs.add(oOldReferrer);
      Vector newArgs = new Vector();
      newArgs.add(oPresentation);
      newArgs.add(oNewReferrer);

      try {
        ArgoUndoAction aua =
            new ArgoUndoAction(
                this, changeReferrerMethod, oldArgs, changeReferrerMethod, newArgs);
        ArgoRegistry.getInstance().getUndoManager().addAction(aua);
      } catch (Exception e) {
        // A failure to record the undo action is only logged; the referrer change itself stays in
        // effect and true is still returned.
        LogManager.log.error("Catched Exception when changing referrer!", e);
      }
    }

    return true;
  }

  /**
   * Passes changeOwner true, so a Fig presentation also gets the referrer as its owner.
   */
  @Override
  public final synchronized boolean addPresentation(Object oPresentation, Object oReferrer) {
    return addPresentation(oPresentation, oReferrer, true);
  }

  /**
   * Registers the pair in the superclass, then wires listeners and recursively registers dependent
   * elements (parameters, guards, triggers, actions, association ends, tagged values) on the same
   * figure with changeOwner false, so the figure keeps the main referrer as owner. undoMethod
   * records which method re-creates the pair on redo: addPresentation for nodes and features,
   * reactivateConnection for edges. Any exception is logged and the method still returns true.
   */
  public synchronized boolean addPresentation(
      Object oPresentation, Object oReferrer, boolean changeOwner) {

    try {
      Method undoMethod = null;

      // A registration refused by the superclass stops here, before any listener, graph-model
      // change or undo entry is added.
      if (!super.addPresentation(oPresentation, oReferrer)) {
        return false;
      }

      // This listener is how figure-side edits (name, role, annotation, encloser and owner
      // changes) reach presentationChanged and its siblings; other presentation types, such as
      // compartment text lines, get no listener and only a debug message.
      if (oPresentation instanceof FigNodeModelElement) {
        ((FigNodeModelElement) oPresentation).addPresentationListener(this);
      } else if (oPresentation instanceof FigEdgeModelElement) {
        ((FigEdgeModelElement) oPresentation).addPresentationListener(this);
      } else if (oPresentation instanceof FigNote) {
        ((FigNote) oPresentation).addPresentationListener(this);
      } else {
        LogManager.log.debug("Error: could not recognize presentation!");
      }

      // listen to the model element, so that a modelElementRemoved event
      // can be caught and the referring figures removed. Elements of the older model library
      // (state diagrams) are listened to by the controller of their diagram.
      if (oReferrer instanceof ModelElement) {
      // Attaches both this controller and the shared change registry to the element, so repository
      // events for it reach change and plannedChange.
      ModelElementHelpers.getInstance().addModelEventListener((ModelElement) oReferrer, this);
      ModelElementHelpers.getInstance()
          .addModelEventListener(
              (ModelElement) oReferrer,
              (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry());
      }
      // Every registration that got past the superclass marks the project dirty, whatever kind the
      // referrer is.
      ArgoRegistry.getInstance().getProject().setNeedsSave(true);

      if (oReferrer instanceof ModelElement) {
        if (((ModelElement) oReferrer).refMofId() == null) {
        }
      }

      // Operations
      if (oReferrer instanceof Operation && oPresentation instanceof CompartmentTextLine) {
        // An operation shown in a compartment line is painted through the renderOperation hook,
        // then each of its parameters is registered on the same line.
        undoMethod = addPresentationMethod;

        renderOperation(oReferrer, oPresentation);

        addParameters((Operation) oReferrer, (CompartmentTextLine) oPresentation);
      }
      // Parameters
      if (oReferrer instanceof Parameter) {
        // A typed parameter makes the controller listen to its type as well;
        // removePresentationObjectByReferrer detaches that listener again.
        Parameter edge = (Parameter) oReferrer;
        if (edge.getType() != null) {
          ModelElementHelpers.getInstance().addModelEventListener(edge.getType(), this);
        }
      }
      // Attributes
      if (oReferrer instanceof Attribute) {
        // The same type listener is kept for typed attributes, and is likewise detached on
        // removal.
        Attribute edge = (Attribute) oReferrer;
        if (edge.getType() != null) {
          ModelElementHelpers.getInstance().addModelEventListener(edge.getType(), this);
        }
      }

      // Features and association ends only refresh their figure and return at once, skipping the
      // graph-model insertion, the owner update and the undo entry that follow further down.
      if ((oReferrer instanceof Feature) || (oReferrer instanceof AssociationEnd)) {
        undoMethod = addPresentationMethod;
        refresh(oPresentation);
        return true;
      } else if ((oReferrer instanceof Classifier)
          || (oReferrer instanceof StateVertex)
          || (oReferrer instanceof Namespace)
          || (oReferrer instanceof Instance)
          || (oReferrer instanceof Comment)
          || (oReferrer instanceof Stimulus)) {
        // Node-like referrers are added to the graph model as nodes, and redo re-creates them
        // through addPresentation.
        undoMethod = addPresentationMethod;
        addNode(oReferrer);
      } else if (oReferrer instanceof Relationship
          || (oReferrer instanceof Transition && !(oPresentation instanceof FigNodeModelElement))
          || oReferrer instanceof Link) {
        // Relationships, links, and transitions drawn as edges become graph edges; redo goes
        // through reactivateConnection, which also reconnects the edge to its port figures.
        undoMethod = reactivateConnectionMethod;
        addEdge(oReferrer);
      }

      if (oReferrer instanceof Stimulus) {
        // For a stimulus, its dispatch action is handed to registerAction when no figure shows it
        // yet; the base registerAction does nothing, so only subclasses act on it.
        Action old = ((Stimulus) oReferrer).getDispatchAction();
        if (presentationFor(old) == null) {
          registerAction(old);
        }
      }

      // Annotations

      if (oReferrer instanceof Comment) {
        // Each annotated classifier, package or state vertex gets a note edge drawn to it, and an
        // annotated association gets the note attached as an annotation of its edge figure; other
        // annotated kinds are ignored.
        undoMethod = addPresentationMethod;

        for (Object element : ((Comment) oReferrer).getAnnotatedElement()) {
          if ((element instanceof Classifier)
              || (element instanceof UmlPackage)
              || (element instanceof StateVertex)) {
            addCommentEdge(
                (FigNodeModelElement) presentationFor(element), (FigNote) oPresentation);
          } else if (element instanceof UmlAssociation) {
            addCommentToEdge(
                (FigAssociation) presentationFor(element), (FigNote) oPresentation);
          }
        }
      }

      // Guard, trigger and effect of a transition are registered on the transition's own figure
      // only when they have no figure yet, so each one is registered at most once even though the
      // recursive calls come back into this method.
      if ((oReferrer instanceof Transition) && (oPresentation instanceof Fig)) {
        Transition trans = (Transition) oReferrer;

        Guard g = trans.getGuard();
        if (g != null && presentationFor(g) == null) {
          addPresentation(oPresentation, g, false);
        }

        Event trigger = trans.getTrigger();
        if (trigger != null && presentationFor(trigger) == null) {
          addPresentation(oPresentation, trigger, false);
        }
        Action oAction = trans.getEffect();

        if (oAction != null && presentationFor(oAction) == null) {
          addPresentation(oPresentation, oAction, false);
        }
        // transitions from or to an object flow state are drawn dashed
        if ((trans.getSource() instanceof ObjectFlowState)
            || (trans.getTarget() instanceof ObjectFlowState)) {
          ((Fig) oPresentation).setDashed(true);
        }

        // The figure is refreshed after all parts are registered so its label can include them.
        refresh(oPresentation);
      }

      // Entry, exit and do-activity actions of a state are registered on the state's figure in the
      // same way, each only if it has no figure yet.
      if ((oReferrer instanceof State) && (oPresentation instanceof Fig)) {
        undoMethod = addPresentationMethod;

        State state = (State) oReferrer;

        Action a = state.getEntry();

        if (a != null && presentationFor(a) == null) {
          addPresentation(oPresentation, a, false);
        }

        a = state.getExit();
        if (a != null && presentationFor(a) == null) {
          addPresentation(oPresentation, a, false);
        }

        a = state.getDoActivity();
        if (a != null && presentationFor(a) == null) {
          addPresentation(oPresentation, a, false);
        }

        refresh(oPresentation);
      }

      // a transition presented by a node figure is registered on that node
      if ((oReferrer instanceof Transition)
          && (oPresentation instanceof FigNodeModelElement)) {
        // A transition presented by a node figure is recorded for redo through
        // reactivateConnection; it is registered on the node only when presentationFor finds no
        // figure for it.
        undoMethod = reactivateConnectionMethod;
        Transition trans = (Transition) oReferrer;

        if (presentationFor(trans) == null) {
          addPresentation(oPresentation, trans, false);
        }
        refresh(oPresentation);
      }

      if ((oReferrer instanceof UmlAssociation) && (oPresentation instanceof Fig)) {
        // Each connection end is registered on the association figure, which lets attribute events
        // about an end (navigability, multiplicity, visibility) resolve to this edge in change and
        // updateRoles.
        addAssociationEnds((UmlAssociation) oReferrer, (Fig) oPresentation);
      }

      if (oReferrer instanceof Instance) {
        // tagged value for objects
        if (oReferrer instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {
          // An object shows its 'isActive' tagged value on its figure when it has one with that
          // type name or tag type.
          registerTaggedValue(
              "isActive",
              (org.omg.uml.behavioralelements.commonbehavior.Object) oReferrer);
        }
        // listen to the first classifier of the instance
        if (((Instance) oReferrer).getClassifier() != null) {
          // Only the first classifier of the instance is listened to, matching
          // removeClassifiersListener, which detaches the first one.
          Iterator it = ((Instance) oReferrer).getClassifier().iterator();
          if (it.hasNext()) {
            Classifier classifier = (Classifier) it.next();

            ModelElementHelpers.getInstance().addModelEventListener(classifier, this);
          }
        }
      }

      // ClassifierRole
      if (oReferrer instanceof ClassifierRole) {
        // Likewise only the first base of a classifier role is listened to, matching
        // removeBasesListener.
        if (((ClassifierRole) oReferrer).getBase() != null) {
          Iterator it = ((ClassifierRole) oReferrer).getBase().iterator();
          if (it.hasNext()) {
            Classifier classifier = (Classifier) it.next();
            ModelElementHelpers.getInstance().addModelEventListener(classifier, this);
          }
        }
      }

      // OWNER SET
      if ((oPresentation instanceof Fig) && changeOwner) {
        ((Fig) oPresentation).setOwner(oReferrer);
      }

      // A classifier node gets all its features redrawn through updateAllFeatures, a hook that is
      // empty in this class.
      if ((oPresentation instanceof FigNodeModelElement) && (oReferrer instanceof Classifier)) {

        updateAllFeatures(lookupWithReferrer(oReferrer));
      }

      // Undo calls removeReferrerMethod with the referrer alone, redo calls the re-creating method
      // chosen above with figure and referrer; here newArgs holds the undo arguments and oldArgs
      // the redo arguments.
      if (!ArgoRegistry.getInstance().getCheckpointManager().isUndoInProgress()) {
        Vector newArgs = new Vector();
        newArgs.add(oReferrer);
        Vector oldArgs = new Vector();
        oldArgs.add(oPresentation);
        oldArgs.add(oReferrer);

        ArgoUndoAction aua =
            new ArgoUndoAction(
                this, removeReferrerMethod, newArgs, undoMethod, oldArgs);
        ArgoRegistry.getInstance().getUndoManager().addAction(aua);

        refresh(oPresentation);
      }
    } catch (Exception e) {
      // Exceptions are logged and swallowed and the caller still sees true, so a true result does
      // not prove that every dependent registration succeeded.
      LogManager.log.error("Caught exception while adding presentation!", e);
    }

    return true;
  }

  /**
   * Detaches the listener from the first classifier only, the one addPresentation attached; an
   * instance whose classifier collection is empty changes nothing.
   */
  public void removeClassifiersListener(Instance instance) {

    Iterator it = instance.getClassifier().iterator();
    if (it.hasNext()) {
      Classifier classifier = (Classifier) it.next();

      ModelElementHelpers.getInstance().removeModelEventListener(classifier, this);
    }
  }

  /**
   * Detaches the listener from the first base only, the counterpart of the base listener attached
   * in addPresentation.
   */
  public void removeBasesListener(ClassifierRole ownerRole) {

    Iterator it = ownerRole.getBase().iterator();
    if (it.hasNext()) {
      Classifier clazzifier = (Classifier) it.next();
      ModelElementHelpers.getInstance().removeModelEventListener(clazzifier, this);
    }
  }

  /**
   * Detaches from the operation the call action refers to; a call action without an operation
   * changes nothing.
   */
  public void removeOperationListener(CallAction ca) {
    if (ca.getOperation() != null) {
      ModelElementHelpers.getInstance().removeModelEventListener(ca.getOperation(), this);
    }
  }

  /** Method removePresentationObjectByReferrer. */
  public final synchronized boolean removePresentationObjectByReferrer(Object oReferrer) {

    LogManager.log.debug("[UMLPResentationController] removePresentationObjectByReferrer: " + oReferrer);

    // A null referrer, or one with no registered presentation, returns false and records nothing.
    if (oReferrer == null) {
      return false;
    } else {
      ArgoPresentationObject ao = lookupWithReferrer(oReferrer);

      if (ao == null) {
        return false;
      }

      LogManager.log.debug("[UMLPresentationController]: removePresentation in " + this);
      LogManager.log.debug("[UMLPresentationController]: referrer = " + oReferrer);

      try {
        // The figure and the argument lists are captured before the superclass drops the pair,
        // since lookups afterwards no longer find it.
        Object oPresentation = ao.getPresentation();
        Method undoMethod = null;

        Vector oldArgs = null;
        Vector newArgs = null;

        // oldArgs (referrer only) is what redo passes to removeReferrerMethod; newArgs (figure and
        // referrer) is what undo passes to the re-creating method.
        oldArgs = new Vector();
        oldArgs.add(oReferrer);
        newArgs = new Vector();
        newArgs.add(oPresentation);
        newArgs.add(oReferrer);

        if (!super.removePresentationObjectByReferrer(oReferrer)) {
          return false;
        }

        // Feature, operation and parameter pairs leave the node's presentation listener in place,
        // because the node still shows its classifier; for other referrers it is removed only once
        // no referrer at all is left on that figure.
        if (oPresentation instanceof FigNodeModelElement) {
          if ((oReferrer instanceof Feature)
              || (oReferrer instanceof Operation)
              || (oReferrer instanceof Parameter)) {
            // features keep the listener of their node
          } else {
            LogManager.log.debug(
                "[UMLPresentationManager] removeReferrer: removePresentationListener for "
                    + oPresentation);

            // A figure can show several referrers, e.g. a state figure that also shows its entry
            // action, so the listener stays until the last one is gone.
            if (lookupWithPresentation(oPresentation) == null) {
              ((FigNodeModelElement) oPresentation).removePresentationListener(this);
            }
          }
        } else if (oPresentation instanceof FigEdgeModelElement) {
          if (lookupWithPresentation(oPresentation) == null) {
            ((FigEdgeModelElement) oPresentation).removePresentationListener(this);
          }
        } else if (oPresentation instanceof FigNote) {
          ((FigNote) oPresentation).removePresentationListener(this);
        } else {
          LogManager.log.debug("Error: could not recognize presentation!");
        }

        LogManager.log.debug("[UMLPresentationManager] removeReferrer: remove ElementListener of "
            + oReferrer);
        // Detaches this controller from the element itself; the extra listeners that
        // addPresentation attached for instances, classifier roles, parameters and attributes are
        // removed just below.
        ModelElementHelpers.getInstance().removeModelEventListener((ModelElement) oReferrer, this);

        // remove the classifier listener
        if (oReferrer instanceof Instance) {
          removeClassifiersListener((Instance) oReferrer);
        }

        // remove the base listener
        if (oReferrer instanceof ClassifierRole) {
          removeBasesListener((ClassifierRole) oReferrer);
        }

        // Parameters
        if (oReferrer instanceof Parameter) {
          Parameter edge = (Parameter) oReferrer;

          if (edge.getType() != null) {
            ModelElementHelpers.getInstance().removeModelEventListener(edge.getType(), this);
          }
        }
        // Attributes
        if (oReferrer instanceof Attribute) {
          Attribute edge = (Attribute) oReferrer;
          if (edge.getType() != null) {
            ModelElementHelpers.getInstance().removeModelEventListener(edge.getType(), this);
          }
        }

        // Each kind is announced to the graph model as a removed node or edge and sets which
        // method undo uses to re-create it; a call action only loses its operation listener, and
        // features and association ends fire nothing but still record addPresentation for undo.
        if ((oReferrer instanceof Classifier)
            || (oReferrer instanceof StateVertex)
            || (oReferrer instanceof Namespace)) {
          undoMethod = addPresentationMethod;
          graphModel.fireNodeRemoved(oPresentation);
        } else if (oReferrer instanceof Comment) {

          undoMethod = addPresentationMethod;
          graphModel.fireNodeRemoved(oPresentation);
        } else if (oReferrer instanceof Relationship || oReferrer instanceof Transition) {

          undoMethod = reactivateConnectionMethod;

          graphModel.fireEdgeRemoved(oPresentation);
        } else if ((oReferrer instanceof Stimulus) || (oReferrer instanceof Instance)) {
          undoMethod = addPresentationMethod;
          graphModel.fireNodeRemoved(oPresentation);
        } else if (oReferrer instanceof Link) {
          undoMethod = reactivateConnectionMethod;

          graphModel.fireEdgeRemoved(oPresentation);
        } else if (oReferrer instanceof CallAction){
            removeOperationListener((CallAction) oReferrer);
        } else if (oReferrer instanceof Message) {
          undoMethod = addPresentationMethod;
          graphModel.fireNodeRemoved(oPresentation);
        } else if ((oReferrer instanceof Feature) || (oReferrer instanceof AssociationEnd)) {
          undoMethod = addPresentationMethod;
        } else {
          LogManager.log.debug(
              "removeReferrer() warning: case for " + oReferrer + " not handled");
        }
        // A node or edge leaves the graph model with its last figure, so that adding it again
        // (redo, or a drag from the navigator) brings a figure back.
        if (undoMethod == addPresentationMethod && lookupWithReferrer(oReferrer) == null) {
          // Only with the last figure gone: e.g. a classifier shown twice on this diagram stays a
          // graph node when one of its two figures is removed.
          graphModel.removeNode(oReferrer);
        } else if (undoMethod == reactivateConnectionMethod && lookupWithReferrer(oReferrer) == null) {
          graphModel.removeEdge(oReferrer);
        }

        // Undo re-adds the pair with the chosen method, redo removes the referrer again; with an
        // undo already replaying nothing is recorded.
        if (!ArgoRegistry.getInstance().getCheckpointManager().isUndoInProgress()) {
          ArgoUndoAction aua =
              new ArgoUndoAction(this, undoMethod, newArgs, removeReferrerMethod, oldArgs);
          ArgoRegistry.getInstance().getUndoManager().addAction(aua);
        }
      } catch (Exception e) {
        // Errors are logged as warnings and the method still returns true; by then the superclass
        // has already dropped the pair.
        LogManager.log.warn(
            "[UMLPresentationController] catched exception in removeReferrer", e);
      }

      return true;
    }
  }

  /**
   * Adds the presentation of a relationship or transition again and reconnects it to the figures of
   * its ports.
   *
   * @return true if both ports could be reconnected
   */
  public synchronized boolean reactivateConnection(Object oPresentation, Object oReferrer) {

    Object source = null;
    Object dest = null;
    boolean error = true;

    // Only relationships, transitions and links can be reconnected; anything else returns false
    // before any registration happens.
    if (!(oReferrer instanceof Relationship || oReferrer instanceof Transition || oReferrer instanceof Link)) {

      return false;
    }

    // Registration goes through the changeOwner-true path, so the edge figure takes the referrer
    // as owner and an undo entry is recorded unless an undo is replaying.
    if (!addPresentation(oPresentation, oReferrer)) {
      return false;
    }

    // The graph model supplies the model elements at the two ends; reactivatePort then looks up
    // their node figures in this controller.
    source = graphModel.getSourcePort(oReferrer);

    dest = graphModel.getDestPort(oReferrer);

    // The source end is attached first and, because of the short-circuit, the destination is not
    // tried when it fails; e.g. a missing source figure returns false with the edge registered but
    // not attached to either node.
    error = !(reactivatePort(source, oReferrer, true) && reactivatePort(dest, oReferrer, false));

    if (error) {

      return false;
    }

    ((FigNodeModelElement) presentationFor(source)).endTrans();

    ((FigNodeModelElement) presentationFor(dest)).endTrans();

    ((FigEdgeModelElement) presentationFor(oReferrer)).endTrans();

    // Before returning, both node figures and the edge figure have closed their change
    // transactions so the reconnected edge is redrawn.
    return true;
  }

  /**
   * Searches the owned elements of all models of the current project for a model element with a
   * specific name.
   *
   * @param name the name to search for
   * @return a model element or null, if no object can be found.
   */
  public ModelElement lookupModelElement(String name) {

    // Only the direct owned elements of each project model are searched, so an element inside a
    // nested package is not found; the first exact, case-sensitive name match wins and null names
    // never match.
    Iterator models = ((UMLProject) ArgoRegistry.getInstance().getProject()).getModels().iterator();

    while (models.hasNext()) {

      Iterator modelElements = ((Namespace) models.next()).getOwnedElement().iterator();

      while (modelElements.hasNext()) {

        ModelElement me = (ModelElement) modelElements.next();

        if (me == null) {
          continue;
        }

        String objName = me.getName();

        if (objName != null && objName.equals(name)) {
          return me;
        }
      }
    }

    return null;
  }

  /**
   * Moves the model listeners from the previous model to the given one, if it is a model.
   */
  public void setContext(Object context) {
    // Non-model contexts are ignored and leave the current model and its listeners untouched.
    if (context instanceof Model) {
      // Listeners on the previous model are removed first, so setting the same model twice still
      // leaves exactly one listener pair on it.
      if (model != null) {
        ModelElementHelpers.getInstance().removeModelEventListener(model, this);
        ModelElementHelpers.getInstance()
            .removeModelEventListener(
                model,
                (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry());
      }

      model = (Model) context;

      // listen to the model, so that a modelElementRemoved event can be
      // caught and the referring figures removed.
      ModelElementHelpers.getInstance().addModelEventListener(model, this);
      ModelElementHelpers.getInstance()
          .addModelEventListener(
              model,
              (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry());
      // Every switch to a model marks the project dirty.
      ArgoRegistry.getInstance().getProject().setNeedsSave(true);
    }
  }

  /**
   * Stops listening to the current model and forgets it.
   */
  public void removeContext() {
    // Detaches the same pair of listeners setContext attached; the field is cleared even when no
    // model was set.
    if (model != null) {
      ModelElementHelpers.getInstance().removeModelEventListener(model, this);
      ModelElementHelpers.getInstance()
          .removeModelEventListener(
              model,
              (UMLChangeRegistry) ArgoRegistry.getInstance().getChangeRegistry());
    }
    model = null;
  }

  // /////////////////////////////////////////////////////////////////
  // Methods related to TaggedValue

  public boolean registerTaggedValue(TaggedValue taggedValue) {

    // A null tagged value returns false.
    if (taggedValue == null) {
      return false;
    }

    // The tagged value is shown on the figure of the element that owns it; it must neither have a
    // figure of its own nor already be any registered referrer.
    Fig fig = (Fig) presentationFor(taggedValue.getModelElement());
    List lstReffered = getAllReferrers();
    boolean bprocessed = false;

    if (taggedValue != null
        && presentationFor(taggedValue) == null
        && !lstReffered.contains(taggedValue)) {
      // Registered with changeOwner false so the owner's figure keeps its owner; the abstract
      // updateTaggedValue then draws it, and the listener lets later 'dataValue' changes reach
      // change.
      addPresentation(fig, taggedValue, false);
      updateTaggedValue(taggedValue);
      ModelElementHelpers.getInstance().addModelEventListener(taggedValue, this);
      bprocessed = true;
    }

    return bprocessed;
  }

  /**
   * Searches the tagged value with a given tag type and registers it.
   *
   * @param tagType type to search.
   * @param owner owner of the tagged value.
   * @return true on success.
   */
  public boolean registerTaggedValue(String tagType, ModelElement owner) {
    // Searches the owner's tagged values in order and stops at the first whose type name or tag
    // type equals tagType; the result says whether that one was newly registered, so a value that
    // is already shown gives false and later matches are never tried.
    if (owner == null) {
      return false;
    }

    boolean bprocessed = false;
    boolean bsearch = true;

    Iterator it = owner.getTaggedValue().iterator();

    while (it.hasNext() && bsearch) {
      TaggedValue taggedValue = (TaggedValue) it.next();

      if (taggedValue != null) {
        if (tagType.equals(((ModelElement) taggedValue.getType()).getName())
            || tagType.equals(taggedValue.getType().getTagType())) {
          bsearch = false;
          bprocessed = registerTaggedValue(taggedValue);
        }
      }
    }

    return bprocessed;
  }

  /**
   * Updates the first tagged value of the element whose type has the given name.
   */
  public void updateTaggedValue(String type, ModelElement element) {

    // Matches by the type's name only, not its tag type, and updates just the first match; an
    // element with no matching value is left alone.
    Iterator it = element.getTaggedValue().iterator();
    boolean bSearch = true;

    while (it.hasNext() && bSearch) {
      TaggedValue value = (TaggedValue) it.next();

      if (((ModelElement) value.getType()).getName().equals(type)) {
        bSearch = false;
        updateTaggedValue(value);
      }
    }
  }

  /**
   * Tries to set the new tagged value in the figure.
   *
   * @param value The new value.
   */
  public abstract void updateTaggedValue(TaggedValue value);

  /**
   * Model events of elements of the older model library: a new name is shown on the node figure
   * of the element.
   */
  public void propertySet(MElementEvent e) {
    // Only 'name' events of older-library elements that have a node figure are handled; the raw
    // model name is shown, without passing through NameGenerator as updateNameText does.
    ArgoPresentationObject ao = lookupWithReferrer(e.getSource());
    if (ao != null
        && "name".equals(e.getName())
        && ao.getPresentation() instanceof FigNodeModelElement
        && e.getSource() instanceof MModelElement) {
      ((FigNodeModelElement) ao.getPresentation()).setName(((MModelElement) e.getSource()).getName());
    }
  }

  // End of methods related to TaggedValue
  // /////////////////////////////////////////////////////////////////

  public void registerAction(Message message, Fig predessor) {
    // Registers the message's action on the given figure without changing that figure's owner.
    addPresentation(predessor, message.getAction(), false);
  }

  /**
   * Hook for subclasses that show actions; addPresentation calls it with a stimulus's dispatch
   * action when that action has no figure yet.
   */
  public void registerAction(Action action) {
    // override in subclasses
  }

  /**
   * This is called whenever a presentation fires an event and changes some property
   */
  public void presentationChanged(ArgoPresentationEvent event) {

    Object source = event.getSource();
    String eventName = event.getAction();
    List oldArgs = event.getOldArgs();
    List newArgs = event.getNewArgs();

    // Events from figures this controller does not know are dropped.
    ArgoPresentationObject ao = lookupWithPresentation(source);

    if (ao == null) {
      return;
    }

    // Dispatch by action name: nameChanged writes the first new argument as the element's name,
    // roleChanged passes the old and new role text, annotationChanged passes the label of the
    // changed annotation; other action names are ignored.
    if (eventName.equals("nameChanged")) {

      setName(ao, (String) newArgs.get(0));

      if (newArgs.size() > 1) {
        String lang = (String) newArgs.get(1);
      }
    } else if (eventName.equals("roleChanged")) {
      setRole(ao, (String) oldArgs.get(0), (String) newArgs.get(0));
    } else if (eventName.equals("annotationChanged")) {
      updateAnnotations(ao, (String) newArgs.get(0));
    }
  }

  public void encloserChanged(ArgoPresentationEvent event) {

    Object source = event.getSource();

    // Only node figures are refreshed when their enclosing figure changes.
    if (source instanceof FigNodeModelElement) {
      refresh(source);
    }
  }

  public void ownerChanged(ArgoPresentationEvent event) {

    Object source = event.getSource();

    // A node figure's new owner becomes its referrer through changeReferrer, which moves the model
    // listeners and records undo.
    if (source instanceof FigNodeModelElement) {

      changeReferrer(source, event.getNewArgs().get(0));
    }
  }

  public void setName(ArgoPresentationObject ao, String sn) {
    // The rename runs inside an undo sequence that is closed in finally, so it is grouped as one
    // step even when the method returns early.
    ArgoUndoable.startUndoSequence(this, 99);
    try {
      if (ao == null) {
        return;
      }

      if (ao.getReferrer() == null) {
        // there is no model element that the name can be applied to
        return;
      }

      // A non-model referrer is left unnamed.
      if (ao.getReferrer() instanceof ModelElement) {
        ((ModelElement) ao.getReferrer()).setName(sn);
      }
    } finally {
      ArgoUndoable.endUndoSequence(this, 99);
    }
  }

  public void setStereotype(ArgoPresentationObject ao, String sn) {
    // With no stereotype yet, a new one named sn replaces the element's stereotype list; otherwise
    // the first existing stereotype object is itself renamed, all inside one undo sequence.
    ArgoUndoable.startUndoSequence(this, 99);
    try {
      ModelElement me = (ModelElement) ao.getReferrer();

      if (me == null) {
        return;
      }
      if (ModelElementAccessory.getInstance().getFirstStereotype(me) == null) {
        Stereotype st = ModelElementFactory.getInstance().createStereotype(sn);
        me.getStereotype().clear();
        me.getStereotype().add(st);
        return;
      }
      if (me != null) {
        ModelElement st = ModelElementAccessory.getInstance().getFirstStereotype(me);
        st.setName(sn);
      }
    } finally {
      ArgoUndoable.endUndoSequence(this, 99);
    }
  }

  /**
   * Pushes stereotype text to node or edge figures; other presentation types are left as they are.
   */
  public void updateStereotype(ArgoPresentationObject ao, String sStereotype) {

    Object fig = ao.getPresentation();

    if (fig instanceof FigNodeModelElement) {
      ((FigNodeModelElement) fig).updateStereotypeText(sStereotype);
    } else if (fig instanceof FigEdgeModelElement) {
      ((FigEdgeModelElement) fig).updateStereotypeText(sStereotype);
    }
    return;
  }

  public void setRole(ArgoPresentationObject oObject, String sOldRole, String sRole) {
    Object oModelElement = oObject.getReferrer();
    if (oModelElement == null) {
      return;
    }

    // Only association referrers are handled. The new role text is matched against the figure's
    // current source and destination role labels to choose the end: the first end in connection
    // order is the source, the second the destination, and if both labels equal the text both ends
    // are updated.
    ArgoUndoable.startUndoSequence(this, 99);
    try {
      // Role is Named
      if (oModelElement instanceof UmlAssociation) {
        UmlAssociation relation = (UmlAssociation) oModelElement;

        FigAssociation figRelation = (FigAssociation) oObject.getPresentation();

        Collection associationEnds = relation.getConnection();
        // An association without ends, or with a null connection, is left alone.
        if (associationEnds == null || associationEnds.size() == 0) {
          return;
        }

        // e.g. typing '-owner' as the source role sets the first end to private visibility with
        // the name 'owner'.
        if (sRole.equals(figRelation.getSrcRole())) {
          setEndVisibilityAndName((AssociationEnd) associationEnds.toArray()[0], sRole);

          if (sOldRole == null) {
            sOldRole = "";
          }
        }

        if (sRole.equals(figRelation.getDestRole())) {
          setEndVisibilityAndName((AssociationEnd) associationEnds.toArray()[1], sRole);

          if (sOldRole == null) {
            sOldRole = "";
          }
        }
      }
    } finally {
      ArgoUndoable.endUndoSequence(this, 99);
    }
  }

  /**
   * Splits a role label by its first character into visibility and name: '-' private, '#'
   * protected, '+' public, '~' package. e.g. '#items' gives protected and 'items', while 'items'
   * gives null visibility and the whole text as name; an empty string takes the no-prefix path.
   */
  private static void setEndVisibilityAndName(AssociationEnd end, String sName) {
    VisibilityKindEnum visibility = VisibilityKindEnum.VK_PUBLIC;

    if (sName.startsWith("-")) {
      visibility = VisibilityKindEnum.VK_PRIVATE;
    } else if (sName.startsWith("#")) {
      visibility = VisibilityKindEnum.VK_PROTECTED;
    } else if (sName.startsWith("+")) {
      visibility = VisibilityKindEnum.VK_PUBLIC;
    } else if (sName.startsWith("~")) {
      visibility = VisibilityKindEnum.VK_PACKAGE;
    } else {
      // no visibility prefix clears the visibility
      visibility = null;
    }
    end.setVisibility(visibility);

    if (sName.startsWith("+")
        || sName.startsWith("-")
        || sName.startsWith("#")
        || sName.startsWith("~")) {
      end.setName(sName.substring(1));
    } else {
      end.setName(sName);
    }
  }

  /**
   * Checks if any annotations (viz, name, stereotype) need to be updated in the edge
   */
  protected void updateAnnotations(ArgoPresentationObject ao, String sLabel) {

    // Only edge figures carry these annotations; node figures are ignored.
    if (!((Fig) ao.getPresentation() instanceof FigEdgeModelElement)) {
      return;
    }

    // 'name' and 'stereotype' redraw those labels, any other non-empty label goes to updateRoles,
    // and an empty label does nothing.
    if (sLabel.equals("name")) {
      updateNameText(ao);
    } else if (sLabel.equals("stereotype")) {
      updateStereotypeText(ao);
    } else if (sLabel.length() > 0) {
      updateRoles(ao);
    }
  }

  public synchronized boolean containsNode(Object oElement) {

    // Only classifiers and namespaces count as nodes here, so a shown state vertex or instance
    // still returns false.
    if (!((oElement instanceof Classifier) || (oElement instanceof Namespace))) {
      return false;
    } else {
      return lookupWithReferrer(oElement) != null;
    }
  }

  public synchronized boolean containsEdge(Object oElement) {

    // Only relationships count as edges, so shown transitions and links return false.
    if ((oElement instanceof Relationship)) {
      return lookupWithReferrer(oElement) != null;
    }

    return false;
  }

  /** @return a list of all referrers corresponding to nodes */
  public List getNodes() {
    // Collects referrerFor of each node figure among all registered presentations, in the order
    // getAllPresentations returns them; nulls and other figure types are skipped.
    List list = new ArrayList();
    List all = getAllPresentations();

    int n = all.size();
    for (int i = 0; i < n; i++) {

      Object o = all.get(i);

      if ((o == null) || !(o instanceof FigNodeModelElement)) {
        continue;
      }

      list.add(referrerFor(o));
    }

    return list;
  }

  /** @return a list of all referrers corresponding to edges */
  public List getEdges() {
    // Same walk as getNodes, keeping only edge figures.
    List list = new ArrayList();
    List all = getAllPresentations();

    int n = all.size();
    for (int i = 0; i < n; i++) {

      Object o = all.get(i);

      if ((o == null) || !(o instanceof FigEdgeModelElement)) {
        continue;
      }

      list.add(referrerFor(o));
    }

    return list;
  }

  /** @return all presentations corresponding to nodes */
  public List getAllNodePresentations() {
    // Returns all presentations unfiltered, nodes and edges alike.
    return getAllPresentations();
  }

  /** @return all presentations correspnding to edges */
  public List getAllEdgePresentations() {
    // Also returns all presentations unfiltered.
    return getAllPresentations();
  }

  /**
   * Cancelled changes are ignored.
   *
   * @param e the cancelled change
   */
  public void changeCancelled(MDRChangeEvent e) {
  }

  /**
   * Called <i>before</i> a model change. When a model element is about to be deleted, its
   * presentation is removed.
   *
   * @param e the planned change
   */
  public void plannedChange(MDRChangeEvent e) {
    // Reacting before the delete lets the presentation be found and removed while the element
    // still exists; other event types, and instance creation, are ignored.
    if (e instanceof InstanceEvent && e.getType() == InstanceEvent.EVENT_INSTANCE_DELETE) {
      Object element = ((InstanceEvent) e).getSource();
      removePresentationObjectByReferrer(element);
    }
  }

  @SuppressWarnings("all")
  public void change(MDRChangeEvent e) {
    // Attribute changes are routed by attribute name for elements that have a figure here: 'name'
    // redraws the name text, 'isAbstract' the modifier, navigability, aggregation, composition,
    // multiplicity and visibility all redraw association labels and arrow heads, and 'dataValue'
    // of a tagged value redraws that value.
    if ((e instanceof AttributeEvent)) {
      Object source = ((AttributeEvent) e).getSource();
      ArgoPresentationObject ao = lookupWithReferrer(source);

      if (ao == null) {
        return;
      }

      String sAttributeName = ((AttributeEvent) e).getAttributeName();

      if (sAttributeName.equals("name")) {

        updateNameText(ao);
      } else if (sAttributeName.equals("isAbstract")) {
        updateModifier(ao);
      } else if (sAttributeName.equals("isNavigable")) {
        updateRoles(ao);
      } else if (sAttributeName.equals("aggregation")) {
        updateRoles(ao);
      } else if (sAttributeName.equals("composition")) {
        updateRoles(ao);
      } else if (sAttributeName.equals("multiplicity")) {
        updateRoles(ao);
      } else if (sAttributeName.equals("visibility")) {
        updateRoles(ao);
      } else if (sAttributeName.equals("dataValue") && source instanceof TaggedValue) {
        updateTaggedValue((TaggedValue) source);
      }
    } else if (!(e instanceof InstanceEvent) && (e instanceof AssociationEvent)) {
      // For association events only a change on the 'extendedElement' end that brings a
      // stereotype, or no new element at all, redraws the stereotype text; the fixed element may
      // have no figure, which updateStereotypeText tolerates.
      AssociationEvent ae = (AssociationEvent) e;
      Object source = ae.getFixedElement();
      ArgoPresentationObject ao = lookupWithReferrer(source);
      String sRole = ae.getEndName();
      Object newSource = ae.getNewElement();

      if (sRole.equals("extendedElement") && ((newSource instanceof Stereotype) || newSource == null)) {
        updateStereotypeText(ao);
      }
    }
  }

  protected void updateNameText(ArgoPresentationObject ao) {
    // Missing objects, missing referrers and non-model referrers are ignored.
    if (ao == null) {
      return;
    }
    if (ao.getReferrer() == null) {
      return;
    }
    if (!(ao.getReferrer() instanceof ModelElement)) {
      return;
    }

    ModelElement element = (ModelElement) ao.getReferrer();
    // The display text is built by NameGenerator from the model name.
    String sName = NameGenerator.getInstance().generate(element.getName());

    Fig fig = (Fig) ao.getPresentation();

    // Features refresh their whole figure, association ends redraw the association labels,
    // comments set the note text and node figures take the name directly; only edge figures reach
    // the annotation handling below.
    if (element instanceof Feature) {
      refresh(fig);
    } else if (element instanceof AssociationEnd) {
      updateRoles(ao);
    } else if (element instanceof Comment) {
      ((FigNote) fig).setNoteText(sName);
    } else if (fig instanceof FigNodeModelElement) {
      ((FigNodeModelElement) fig).setName(sName);
    } else if (fig instanceof FigEdgeModelElement) {
      // The previous label text is read before it is overwritten, to decide below whether a 'name'
      // annotation is added, kept or removed.
      String formerName = ((FigEdgeModelElement) fig).getNameFig().getText();

      ((FigEdgeModelElement) fig).getNameFig().setText(sName);

      // Grouped as (non-empty old text) or (old equals new). With an old label, an empty new name
      // removes the annotation and a non-empty one only repositions annotations; e.g. old '' and
      // new 'uses' fails both tests and adds a 'name' annotation.
      if (formerName != null && !formerName.equals("") || formerName.equals(sName)) {

        if (sName == null || sName.equals("")) {
          fig.removeAnnotation("name");
        } else {
          // Annotation positions are only recomputed for figures on the layer currently shown.
          Layer layer = UserInterfaceManager.getInstance().getCurrentLayer();
          if (fig.getLayer() == layer) {
            fig.updateAnnotationPositions();
          }
        }
      } else {
        // new name
        fig.addAnnotation(null, "text", "name");
      }
    }
  }

  protected void updateNoteText(ArgoPresentationObject ao) {
    if (ao == null) {
      return;
    }
    if (ao.getReferrer() == null) {
      return;
    }
    if (!(ao.getReferrer() instanceof ModelElement)) {
      return;
    }

    ModelElement element = (ModelElement) ao.getReferrer();

    // Sets the note text from the comment's name directly, without NameGenerator; other referrers
    // are ignored.
    if (element instanceof Comment) {
      String sName = element.getName();

      ((FigNote) ao.getPresentation()).setNoteText(sName);
    }
  }

  protected void updateRoles(ArgoPresentationObject ao) {

    UmlAssociation relation = null;
    ModelElement childModelElement = (ModelElement) ao.getReferrer();

    if (childModelElement == null) {
      return;
    }

    Fig fig = (Fig) ao.getPresentation();

    // Only association figures are updated. The referrer is either the association itself or one
    // of its ends, which addAssociationEnds registered on the same figure, and both lead to the
    // same association.
    if (fig instanceof FigAssociation) {
      FigAssociation assocFig = (FigAssociation) fig;

      AssociationEnd test = null;

      if (childModelElement instanceof UmlAssociation) {

        relation = (UmlAssociation) childModelElement;
      } else {

        relation = ((AssociationEnd) childModelElement).getAssociation();
      }

      if (relation != null) {
        updateAssociationLabels(relation, assocFig);
      }
    }
  }

  /**
   * Redraws multiplicity and role labels and both arrow heads of a binary association figure from
   * its two ends, taken in connection order as source and destination. Labels appear and disappear
   * as annotations keyed by the contexts srcMult, destMult, srcRole and destRole.
   */
  private void updateAssociationLabels(UmlAssociation oRelation, FigAssociation figRelation) {

    // figures not presented by this controller are ignored
    if (!containsPresentation(figRelation)) {
      return;
    }

    List lstEnds = oRelation.getConnection();

    // Associations with more or fewer than two ends are skipped entirely.
    if (lstEnds.size() != 2) {
      return;
    }

    AssociationEnd firstEnd = (AssociationEnd) lstEnds.get(0);

    AssociationEnd secondEnd = (AssociationEnd) lstEnds.get(1);

    Multiplicity compositeMultiplicity = firstEnd.getMultiplicity();

    Multiplicity compositeMultiplicity2 = secondEnd.getMultiplicity();

    Diagram diagram = getOwningDiagram();

    String srcMult = NameGenerator.getInstance().generate(compositeMultiplicity);

    // Whether the figure is in the current selection affects both the multiplicity rule and the
    // arrow heads.
    boolean selected = TargetManager.get().getTarget().contains(figRelation);

    boolean showSingleMultiplicity = diagram.getShowSingleMultiplicity();

    // A multiplicity is shown when the association is selected, the diagram shows single
    // multiplicities, or the value differs from MultiplicityWrapper.M1_1; otherwise the label is
    // emptied and its annotation removed.
    if (selected || showSingleMultiplicity || !MultiplicityWrapper.M1_1.equals(compositeMultiplicity)) {
      figRelation.setSrcMult(srcMult);
      // add annotation if not already there
      if (!figRelation.hasAnnotationForContext("srcMult")) {
        figRelation.addAnnotation(null, "text", "srcMult");
      }
    } else {
      // clean text field
      figRelation.setSrcMult("");
      // remove annotation if its drawn
      figRelation.removeAnnotation("srcMult");
    }

    String dstMult = NameGenerator.getInstance().generate(compositeMultiplicity2);
    // Same rule for the second end's multiplicity.
    if (selected || showSingleMultiplicity || !MultiplicityWrapper.M1_1.equals(compositeMultiplicity2)) {
      figRelation.setDestMult(dstMult);
      // add annotation if not already there
      if (!figRelation.hasAnnotationForContext("destMult")) {
        figRelation.addAnnotation(null, "text", "destMult");
      }
    } else {
      // clean text field
      figRelation.setDestMult("");
      // remove annotation if its drawn
      figRelation.removeAnnotation("destMult");
    }

    String oldSrcRole = figRelation.getSrcRole();

    String oldDstRole = figRelation.getDestRole();

    String firstEndName = NameGenerator.getInstance().generate(firstEnd.getName());

    String secondEndName = NameGenerator.getInstance().generate(secondEnd.getName());
    // The source label becomes visibility prefix plus name unless the old label already equals the
    // bare name and starts with that prefix; an empty or null end name clears the label and
    // removes its annotation.
    if (firstEndName != null && !firstEndName.equals("")) {
      if (!oldSrcRole.equals(firstEndName)
          || !(oldSrcRole.startsWith(
              NameGenerator.getInstance().generateVisibility(firstEnd.getVisibility())))) {
        figRelation.setSrcRole(
            NameGenerator.getInstance().generateVisibility(firstEnd.getVisibility())
                + firstEndName);
        // add annotation
        if (!figRelation.hasAnnotationForContext("srcRole")) {
          figRelation.addAnnotation(null, "text", "srcRole");
        }
      }
    } else {
      figRelation.setSrcRole("");
      // remove annotation if its drawn
      figRelation.removeAnnotation("srcRole");
    }

    // Same rule for the destination label from the second end.
    if (secondEndName != null && !secondEndName.equals("")) {
      if (!oldDstRole.equals(secondEndName)
          || !(oldDstRole.startsWith(
              NameGenerator.getInstance().generateVisibility(secondEnd.getVisibility())))) {
        figRelation.setDestRole(
            NameGenerator.getInstance().generateVisibility(secondEnd.getVisibility())
                + secondEndName);
        // add annotation
        if (!figRelation.hasAnnotationForContext("destRole")) {
          figRelation.addAnnotation(null, "text", "destRole");
        }
      }
    } else {
      figRelation.setDestRole("");
      // remove annotation if its drawn
      figRelation.removeAnnotation("destRole");
    }

    // determine arrowheads

    boolean firstNavigable = firstEnd.isNavigable();
    boolean secondNavigable = secondEnd.isNavigable();

    // When only one end is navigable, that end gets the navigable form. When both are, an
    // unselected association drops the navigable marks on both ends so only diamonds remain, while
    // a selected one shows gray highlight heads on both; e.g. both navigable with the first
    // composite: unselected gives a black diamond and no head, selected gives a black diamond with
    // gray '>' and a gray '>'.
    boolean diagramsContainsBothAssociationEnds =
        (firstNavigable && secondNavigable) ? true : false;

    boolean bNotShowingBothEnds = (diagramsContainsBothAssociationEnds && !selected) ? true : false;

    boolean bShowingBothEnds = (diagramsContainsBothAssociationEnds && selected) ? true : false;

    figRelation.setSourceArrowHead(
        chooseArrowHead(
            firstEnd.getAggregation(),
            firstNavigable && !bNotShowingBothEnds,
            bShowingBothEnds));
    figRelation.setDestArrowHead(
        chooseArrowHead(
            secondEnd.getAggregation(),
            secondNavigable && !bNotShowingBothEnds,
            bShowingBothEnds));
  }

  protected void updateStereotypeText(ArgoPresentationObject ao) {
    if (ao == null) {
      return;
    }
    if (ao.getReferrer() == null) {
      return;
    }
    if (!(ao.getReferrer() instanceof ModelElement)) {
      return;
    }

    ModelElement element = (ModelElement) ao.getReferrer();

    if (element == null) {
      return;
    }
    // Features and association ends never get a stereotype label from here.
    if (element instanceof Feature
        || (element instanceof AssociationEnd)) {
      return;
    }

    Fig fig = (Fig) ao.getPresentation();

    if (fig == null) {
      return;
    }

    // Only the first stereotype is shown; a non-empty name sets the text and adds a 'stereotype'
    // annotation, while an empty name, a null name or no stereotype sets empty text.
    ModelElement stereoElem = ModelElementAccessory.getInstance().getFirstStereotype(element);

    if (stereoElem != null && stereoElem.getName() != null) {
      String stereotype = stereoElem.getName();

      if (stereotype.length() == 0) {
        updateStereotype(ao, "");
      } else {
        updateStereotype(ao, stereotype);
        fig.addAnnotation(null, "text", "stereotype");
      }
    } else {
      String stereotype = "";
      updateStereotype(ao, "");
    }
  }

  protected void updateModifier(ArgoPresentationObject ao) {

    // The referrer must be a classifier; the node figure's abstract flag is copied from it.
    GeneralizableElement element = (Classifier) ao.getReferrer();

    if (element == null) {
      return;
    }

    FigNodeModelElement fig = (FigNodeModelElement) ao.getPresentation();
    boolean isAbsBefore = fig.isAbstract();
    fig.isAbstract(element.isAbstract());

    if (isAbsBefore ^ fig.isAbstract()) {
    }
  }

  /**
   * Determine an arrow head that is appropriate to an aggregation.
   *
   * @param aggregation AggregationKind
   * @param isActive boolean value that determines if arrow head has a small greater-than symbol
   * @return An arrow head
   */
  public static ArrowHead chooseArrowHead(AggregationKind aggregation, boolean isActive) {
    // Shorthand that never picks the gray highlight variants.
    return chooseArrowHead(aggregation, isActive, false);
  }

  /**
   * Determine an arrow head that is appropriate to aggregation
   *
   * @param aggregation AggregationKind
   * @param isActive boolean value that determines if arrow head has a small greater-than symbol
   * @param isHighlightArrowHead only used if isActive = true. Returns the gray highlight variants
   * @return An arrow head
   */
  public static ArrowHead chooseArrowHead(
      AggregationKind aggregation, boolean isActive, boolean isHighlightArrowHead) {
    // With isActive, none or null aggregation gives a plain '>' (gray when highlighted) and
    // aggregate or composite give the diamond plus '>' composites; without it, or for an
    // unrecognised kind, only a diamond or no head is returned.
    if (isActive) {
      if (AggregationKindEnum.AK_NONE.equals(aggregation) || aggregation == null) {
        return (isHighlightArrowHead) ? navigableArrowHead : ArrowHeadGreater.TheInstance;
      } else {
        if (AggregationKindEnum.AK_AGGREGATE.equals(aggregation)) {
          return (isHighlightArrowHead) ? aggregateHighlightArrowHead : aggregateArrowHead;
        }
        if (AggregationKindEnum.AK_COMPOSITE.equals(aggregation)) {
          return (isHighlightArrowHead) ? compositeHighlightArrowHead : compositeArrowHead;
        }
      }
    }

    if (AggregationKindEnum.AK_NONE.equals(aggregation) || aggregation == null) {
      return ArrowHeadNone.TheInstance;
    } else if (AggregationKindEnum.AK_AGGREGATE.equals(aggregation)) {
      return ArrowHeadDiamond.WhiteDiamond;
    } else if (AggregationKindEnum.AK_COMPOSITE.equals(aggregation)) {
      return ArrowHeadDiamond.BlackDiamond;
    }
    // Fallback for any aggregation kind not matched above.
    return ArrowHeadNone.TheInstance;
  }

  /**
   * Connects the edge figure of the given connection to the node figure of the given port.
   *
   * @param oPort the port model element
   * @param oAssoc the connection model element
   * @param bSourcePort true to set the source node, false to set the destination node
   * @return true if both figures were found
   */
  protected boolean reactivatePort(Object oPort, Object oAssoc, boolean bSourcePort) {

    // Fails when the port has no node figure or the connection has no edge figure in this
    // controller, and nothing is changed in that case.
    Object oFigPort = presentationFor(oPort);
    FigNodeModelElement figPort = null;
    FigEdgeModelElement figAssoc = null;

    if (oFigPort instanceof FigNodeModelElement) {
      figPort = (FigNodeModelElement) oFigPort;

      Object oFigAssoc = presentationFor(oAssoc);

      if (oFigAssoc instanceof FigEdgeModelElement) {
        figAssoc = (FigEdgeModelElement) oFigAssoc;
      } else {

        return false;
      }
    } else {

      return false;
    }

    if (bSourcePort) {
      figAssoc.setSourceFigNode(figPort);
    } else {
      figAssoc.setDestFigNode(figPort);
    }
    return true;
  }

  protected void addAssociationEnds(UmlAssociation umlRelation, Fig fig) {
    // Iterates a copy of the connection list in its order, registering each end on the association
    // figure with changeOwner false.
    Vector connections = new Vector(umlRelation.getConnection());
    for (int index = 0; index < connections.size(); index++) {
      addPresentation(fig, connections.get(index), false);
    }
    return;
  }

  protected void addParameters(Operation oFeature, FigNodeModelElement fig) {
    // Registers each parameter, in order, on the node figure without changing its owner.
    Vector lstParameters = new Vector(((BehavioralFeature) oFeature).getParameter());
    for (int count = 0; count < lstParameters.size(); count++) {
      addPresentation(fig, lstParameters.get(count), false);
    }
  }

  protected void addParameters(Operation oFeature, CompartmentTextLine oLine) {
    // The compartment-line variant used by addPresentation for operations; each parameter is
    // registered on the line without changing its owner.
    Vector lstParameters = new Vector(((BehavioralFeature) oFeature).getParameter());
    for (int count = 0; count < lstParameters.size(); count++) {
      addPresentation(oLine, lstParameters.get(count), false);
    }
  }

  public void addCommentToEdge(FigAssociation fe, FigNote oldFigNote) {

    // Attaches the note as an annotation of the association edge with text-annotation properties
    // and a black connecting line, then stores the note's current position for that annotation.
    AnnotationProperties ap = new FigTextAnnotationProperties(false, 10, false, 0.5f);
    ap.setLineColor(Color.black);
    fe.getAnnotationStrategy().addAnnotation(fe, oldFigNote, ap);
    fe.getAnnotationStrategy().storeAnnotationPosition(oldFigNote);
  }

  public void addCommentEdge(FigNodeModelElement element, FigNote oldFigNote) {
    // A missing node figure for the annotated element is only logged and no edge is drawn.
    if (element == null) {
      LogManager.log.debug(
          "[UMLPresentationController] owner of note " + oldFigNote + " is missing!");
      return;
    }
    // use the current layer, falling back to the layer of the owning diagram

    LayerPerspective layer;
    // A ClassCastException or NullPointerException while reading the current layer falls back to
    // the owning diagram's layer.
    try {
      layer = (LayerPerspective) UserInterfaceManager.getInstance().getCurrentLayer();
    } catch (ClassCastException ex) {
      layer = getOwningDiagram().getLayer();
    } catch (NullPointerException ex2) {
      layer = getOwningDiagram().getLayer();
    }

    Rectangle enodeBounds = element.getBounds();
    Rectangle noteBounds = oldFigNote.getBounds();
    int x, y;

    // connect the note and the commented element by an edge between their centre ports
    x = (noteBounds.x + noteBounds.width / 2);
    y = (noteBounds.y + noteBounds.height / 2);

    // The note's port is found by a hit test at its centre; e.g. a note at (100,40) sized 80x30 is
    // probed at (140,55).
    Object sPort = oldFigNote.deepHitPort(x, y);

    Fig oppositeFig = oldFigNote.getPortFig(sPort);

    x = (enodeBounds.x + enodeBounds.width / 2);

    y = (enodeBounds.y + enodeBounds.height / 2);

    sPort = element.deepHitPort(x, y);

    // Without a port at the element's centre no edge is created and the note stays unconnected.
    if (sPort == null) {
      return;
    }

    Fig newOtherFig = element.getPortFig(sPort);
    FigEdgeNote fe = new FigEdgeNote();

    // The note is the source and the commented element the destination of the new note edge; its
    // route is computed before it is placed.
    fe.setSourcePortFig(oppositeFig);
    fe.setSourceFigNode(oldFigNote);
    fe.setDestPortFig(newOtherFig);
    fe.setDestFigNode(element);
    fe.computeRoute();

    // The edge is added to the layer, behind the other figures, only when the note is already on
    // that layer; it is attached to both nodes either way.
    if (layer.indexOf(oldFigNote) > -1) {
      layer.add(fe);
      layer.sendToBack(fe);
    }
    oldFigNote.addFigEdge(fe);
    element.addFigEdge(fe);

    // Both nodes re-route their edges and the whole layer is repainted before each node closes its
    // change transaction.
    oldFigNote.updateEdges();
    element.updateEdges();
    layer.damageAll();

    oldFigNote.endTrans();
    element.endTrans();

    // The element needs a node annotation strategy to carry the note; an existing one of that kind
    // is kept, any other is replaced.
    if (!(element.getAnnotationStrategy() instanceof NodeAnnotationStrategy)) {
      element.setAnnotationStrategy(new NodeAnnotationStrategy());
    }
    AnnotationProperties properties = new AnnotationProperties();
    properties.setLineVisibilityDuration(0);
    element.getAnnotationStrategy().addAnnotation(element, oldFigNote, properties);
    element.getAnnotationStrategy().storeAnnotationPosition(oldFigNote);
  }

  /**
   * Recalculates the bounds of a node presentation and notifies its listeners.
   *
   * @param ao the presentation object
   */
  protected void updateBounds(ArgoPresentationObject ao) {
    Object oPresentation = ao.getPresentation();
    if (oPresentation == null) {
      return;
    }
    if (oPresentation instanceof FigNodeModelElement) {
      FigNodeModelElement fNME = (FigNodeModelElement) oPresentation;

      // Bounds are recomputed from the contents, written back with setBounds, and reported as both
      // sides of a 'bounds' property change before the transaction is closed.
      fNME.calcBounds();

      Rectangle rectangle = fNME.getBounds();

      fNME.setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

      fNME.firePropChange("bounds", rectangle, fNME.getBounds());
      fNME.endTrans();
    }
  }

  // ///////////////////////////////////////
  // Cut and Paste Methods

  protected void addToClipBoard(ArgoPresentationObject ao) {
    // A presentation object is stored once; adding the same object again is ignored.
    if (clipBoard.contains(ao)) {
      return;
    }
    clipBoard.add(ao);
  }

  public void addPresentationToClipBoard(Object oPresentation) {
    addToClipBoard(lookupWithPresentation(oPresentation));
  }

  public void addReferrerToClipBoard(Object oReferrer) {
    addToClipBoard(lookupWithReferrer(oReferrer));
  }

  protected void removeFromClipboard(ArgoPresentationObject ao) {
    clipBoard.remove(ao);
  }

  public void clearClipBoard() {
    clipBoard.clear();
  }

  /**
   * Returns the presentation of the first clip-board entry whose referrer equals the given one, or
   * null when none does.
   */
  protected Object getPresentationFromClipBoard(Object oReferrer) {
    Iterator iter = clipBoard.iterator();
    while (iter.hasNext()) {
      ArgoPresentationObject ao = (ArgoPresentationObject) iter.next();
      if (ao.getReferrer().equals(oReferrer)) {
        return ao.getPresentation();
      }
    }
    return null;
  }

  /**
   * Paints the operation into its compartment.
   *
   * @param oReferrer the operation
   * @param oPresentation the compartment line
   */
  protected void renderOperation(Object oReferrer, Object oPresentation) {
    // empty by default
  }

  /**
   * Update all features for this node.
   *
   * @param ao the presentation object of the node
   */
  protected void updateAllFeatures(ArgoPresentationObject ao) {
    // empty by default
  }

  public TargetManager.Listener getTargetListener() {
    return targetListener;
  }

  /**
   * Updates the labels and arrow heads of the association figures in the given target.
   *
   * @param oldTarget the target whose figures are updated
   */
  private void updateAssociationFigs(Target oldTarget) {
    // A target holds figures and model elements side by side by index; association figures whose
    // element is the association or one of its ends are redrawn.
    int figCount = oldTarget.getFigCount();
    for (int i = 0; i < figCount; i++) {
      Fig fig = oldTarget.getFig(i);
      if (fig instanceof FigAssociation) {
        FigAssociation assocFig = (FigAssociation) fig;
        UmlAssociation relation = null;
        ModelElement element = (ModelElement) oldTarget.getElement(i);
        if (element instanceof UmlAssociation) {
          relation = (UmlAssociation) element;
        } else if (element instanceof AssociationEnd) {
          relation = ((AssociationEnd) element).getAssociation();
        }
        // Check to make sure the association is still alive in the model,
        // because deleted associations may remain in targets.
        if (relation != null
            && new ArrayList(
                    ((RefClass) ModelElementFactory.getInstance().getCorePackage().getUmlAssociation())
                        .refAllOfClass())
                .contains(relation)) {
          // Reached only for associations that the core package still lists among all its
          // association instances.
          updateAssociationLabels(relation, assocFig);
        }
      }
    }
  }

  // /////////////////////////////////////////////

  public void stopListening() {
    // end listening for events
    for (Object modelElem : getAllReferrers()) {
      // Detaches this controller from every registered model-element referrer; the presentation
      // pairs themselves stay registered.
      if (modelElem instanceof ModelElement) {
        ModelElementHelpers.getInstance().removeModelEventListener((ModelElement) modelElem, this);
      }
    }
  }
}
