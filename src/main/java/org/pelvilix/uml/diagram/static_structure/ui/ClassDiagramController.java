/*
 * Keeps a class diagram's figures in step with the UML model and writes edits made on those
 * figures back to the model. Model events arrive through plannedChange, which removes
 * presentations of elements about to be deleted, and through change, which dispatches attribute
 * and association events by attribute or end name. Those handlers call update routines that redraw
 * feature compartments and package labels, and that create, reroute or drop edges for
 * associations, generalizations, dependencies and classifier roles. Diagram edits come through
 * presentationChanged and encloserChanged, which parse edited feature text or move an element into
 * the namespace of the fig it was dropped into. Presentations are looked up both by referrer (the
 * model element) and by presentation (the fig), and most routines do nothing when either side is
 * missing.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.ui.CompartmentTextLine;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.InvalidObjectException;
import javax.jmi.reflect.RefEnum;
import javax.jmi.reflect.RefObject;
import javax.swing.SwingUtilities;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.ui.CollaborationUtil;
import org.pelvilix.uml.diagram.ui.FigClassifierRoleAsLine;
import org.pelvilix.uml.diagram.ui.FigCollaboration;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.diagram.ui.FigNote;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.pelvilix.util.SwingWorker;
import org.netbeans.api.mdr.MDRObject;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.netbeans.api.mdr.events.TransactionEvent;
import org.omg.uml.behavioralelements.collaborations.AClassifierRoleBase;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.foundation.core.ANamespaceOwnedElement;
import org.omg.uml.foundation.core.ATypedFeatureType;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Binding;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.CorePackage;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Method;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.StructuralFeature;
import org.omg.uml.foundation.core.TagDefinition;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigText;

/** Controller for class diagram.
 *  Controls symbols specific to class diagrams: nested, composite treatment of features,
 *  dependency, roles as aggregations and packages
 */
public class ClassDiagramController extends org.pelvilix.uml.ui.UMLPresentationController
                                    implements MDRPreChangeListener, VetoableChangeListener {

    /**
     * Holds the target that refresh is currently working on, so a nested refresh of the same
     * target returns at once; it is null while no refresh is running.
     */
    Object refreshing = null;
    /**
     * Builds the edge figs for generalizations, associations, dependencies and classifier roles;
     * each call passes this controller along with the model element.
     */
    private ClassDiagramRenderer renderer = new ClassDiagramRenderer();

	/**
	 * Registers on the core package, so model changes reach plannedChange and change, and for the
	 * project's view changes (UserInterfaceManager.promoteViewChange), which reach vetoableChange.
	 */
	public ClassDiagramController() {
		CorePackage modelPackage = ModelElementFactory.getInstance().getCorePackage();
        ModelElementHelpers.getInstance().addModelEventListener((MDRObject) modelPackage,this);
        UserInterfaceManager.getInstance().addChangeListener(this);
	}

    /**
     * The view settings have changed (Settings > View): the feature compartments of the classes
     * shown are filled again under the new settings.
     */
    public void vetoableChange(PropertyChangeEvent e) {
        // Only node presentations are scanned, and of those only FigClass instances; each fig is
        // mapped back to its presentation object, and updateAllFeatures reads the hide settings
        // again from Configuration, so the refill reflects the new view options.
        List figs = getAllNodePresentations();
        for (int i = 0; i < figs.size(); i++) {
            if (!(figs.get(i) instanceof FigClass)) continue;
            Fig fig = (Fig) figs.get(i);
            updateAllFeatures(lookupWithPresentation(fig));
            // drawing fix: the lines shown are laid out again
            Rectangle r = fig.getBounds();
            fig.setBounds(r.x, r.y, r.width, r.height);
        }
    }


    // -- Trigger
    public String toString() {
        // Falls back to a fixed text while no owning diagram is set, so the controller can be
        // printed before it is attached to a diagram.
        Diagram d = getOwningDiagram();
        if (d == null) return "ClassDiagramController for an uninitialized diagram";
        else return "ClassDiagramController for diagram " + d.getName();
    }


    /**
     * Refreshes each edge presentation in turn; refresh sends edge figs to the name, stereotype
     * and role-label updates. The list size is read once, before the loop.
     */
    public void refreshEdges() {
        List edges = getAllEdgePresentations();
        int size = edges.size();
        for (int i = 0; i < size; i++) refresh(edges.get(i));
    }


    /**
     * Brings one fig in line with its model element and picks the updates by fig type.
     * Collaborations and classifier roles drawn as lines only get their name. Other nodes get
     * their features and abstract modifier (except packages and instances), then name and
     * stereotype. Edges get name, stereotype and role labels, and notes get their text. endTrans
     * is called after the node and edge updates.
     */
    public void refresh(Object target) {
        if (target == null) return;

        // A second call for the target already being refreshed returns here, so a refresh that
        // leads back to the same target does not recurse.
        if (refreshing == target) return;

        refreshing = target;

        ArgoPresentationObject po = lookupWithPresentation(target);
        // Figs without a registered presentation object are skipped; the guard is cleared first so
        // later refreshes of this fig still run.
        if (po == null) {
            refreshing = null;
            return;
        }
        // A FigClass also gets its package label and visibility state refreshed here, before the
        // type branches below.
        if (target instanceof FigClass) {
        	updatePackageText(po);
        	((FigClass) target).updateVisState();
        }

        if ((target instanceof FigCollaboration) ||
            (target instanceof FigClassifierRoleAsLine)) {
            updateNameText(po);
        }
        else if (target instanceof FigNodeModelElement) {
            // Packages and instances skip the feature and modifier updates and only get name and
            // stereotype.
            if (!(target instanceof FigPackage) &&
                    !(target instanceof FigInstance)) {
                updateFeaturePresentation(po);
                updateModifier(po);
            }
            this.updateNameText(po);
            this.updateStereotypeText(po);
            ((FigNodeModelElement) target).endTrans();
        }
        else if (target instanceof FigEdgeModelElement) {
            updateNameText(po);
            updateStereotypeText(po);
            updateRoles(po);
            ((FigEdgeModelElement) target).endTrans();
        }
        else if (target instanceof FigNote) {
            updateNoteText(po);
        }
        else {
            // Any fig type not matched above is only logged; nothing is updated for it.
            LogManager.log.debug("Error - refreshed presentation has unknown type " + target.getClass().getName());
        }
        // Cleared on the normal exit, so the next refresh of this target is not mistaken for a
        // nested one.
        refreshing = null;
    }


    /**
     * Handles edits made on the diagram. The action name picks the handler, and for attribute and
     * operation lines the first new argument is the edited text. Unhandled actions go to the
     * superclass, and events from figs without a presentation object are dropped.
     */
    public void presentationChanged(ArgoPresentationEvent e ) {
        Object target = e.getSource();
        String prop = e.getAction();
        List newArgs = e.getNewArgs();
        ArgoPresentationObject o = lookupWithPresentation(target);
        if (o == null) return;

        if (prop.equals("attributeChanged")) {
            // Precondition: the presentation's referrer is an Attribute and the first argument is
            // the edited line as a String; otherwise the casts fail.
            setAttribute(o,(String)newArgs.get(0));
        }
        else if (prop.equals("operationChanged")) {
            setOperation(o,(String)newArgs.get(0));
        }
        else if (prop.equals("featureViewChanged")) {
            updateAllFeatures(o);
        }
        else {
            super.presentationChanged(e);
        }
    }

    /**
     * Only the "encloserChanged" action is handled. Its first argument is the new enclosing fig,
     * which setEnclosingFig accepts as null; for classes, interfaces and packages a null value
     * means the diagram's own namespace.
     */
    public void encloserChanged(ArgoPresentationEvent e) {
        Object target = e.getSource();
        String prop = e.getAction();
        List newArgs = e.getNewArgs();
        ArgoPresentationObject o = lookupWithPresentation(target);
        if (o == null) return;

        if (prop.equals("encloserChanged")) {
            setEnclosingFig(o, (Fig)newArgs.get(0));
        }
    }



    // -- Write support
    public void setAttribute(ArgoPresentationObject o, String value) {
        // The edited text is parsed into the attribute only when it differs from the text the
        // generator makes from the current model. Equal text is logged as an event cycle instead,
        // so writing generated text into the fig cannot start another parse and model change.
        Attribute a = (Attribute) o.getReferrer();
        if (!NameGenerator.getInstance().generate(a).equals(value))
            NameParser.getInstance().parseAttribute(a,value);
        else LogManager.log.info("[CDC] trapped event cycle from presentation (attribute)!");
    }


    public void setOperation(ArgoPresentationObject o, String value) {
        // Same cycle guard as for attributes: if the line equals the generator's current text for
        // the operation, parseOperation is not called and the event is only logged.
        Operation op = (Operation) o.getReferrer();
        if (!NameGenerator.getInstance().generate(op).equals(value))
            NameParser.getInstance().parseOperation(op,value);
        else LogManager.log.info("[CDC] trapped event cycle from presentation (operation)!");
    }



    public void setStereotype(ArgoPresentationObject o, String value) {
    }


    // nested = moved to namespace
    public void setEnclosingFig(ArgoPresentationObject o, Fig value) {
        // Ignores presentations whose referrer is not a model element. The fig is nested in its
        // new encloser before any namespace change, so the nesting stays even when the model move
        // below fails.
        if (o == null || o.getReferrer() == null || !(o.getReferrer() instanceof ModelElement)) return;

        ModelElement me = (ModelElement) o.getReferrer();
        Fig fig = (Fig) o.getPresentation();

        fig.setEnclosingFig (value);

        Namespace ns = null;
        ProjectBrowser pb = ProjectBrowser.getInstance();

		// Model element behind the new enclosing fig; it is used only when value is not null and
		// the element is a UmlPackage.
		Object refObj = referrerFor(value);

        // For example, a class dropped onto a fig for package P gets namespace P, while a class
        // dropped onto empty diagram space gets the namespace of the project browser's current
        // diagram.
        if (fig instanceof FigClass || fig instanceof FigInterface || fig instanceof FigPackage) {
            // Classes, interfaces and packages dropped outside a package fig move to the current
            // diagram's namespace. Any other fig type keeps its namespace.
            if (value != null && refObj instanceof UmlPackage) ns = (Namespace) refObj;
            else {
                // set to root
                ns = ((UMLDiagram) pb.getCurrentDiagram()).getNamespace();
            }

            // Classes and interfaces refresh their package label here; packages do not.
            if (fig instanceof FigClass || fig instanceof FigInterface) updatePackageText(o);
        }

		try {
	        // When movePackage applies, it moves the package's contents and diagrams to the
	        // package's current namespace first; the package itself is re-parented after that.
	        if (me instanceof UmlPackage) {
	            UmlPackage umlp = (UmlPackage) me;
	            movePackage(umlp, ns);
	        }

	        // For any fig other than a class, interface or package, ns stays null and the element
	        // keeps its namespace.
	        if (ns != null) me.setNamespace(ns);
        } catch(Exception e) {
        	// Any model failure during the move is printed and logged, and the enclosing fig set
        	// above stays in place.
        	e.printStackTrace();
        	LogManager.log.info("could not set package");
        }
    }


    /**
     * Returns unless ModelElementAccessory reports ns as a parent namespace of pkg. Otherwise each
     * element owned by pkg is re-parented to pkg's current namespace. Each project diagram whose
     * namespace is pkg is moved there as well, which leaves pkg with no owned elements and no
     * diagrams.
     */
    public void movePackage(UmlPackage pkg, Namespace ns) {
        if (!ModelElementAccessory.isParentNamespace(ns, pkg)) return;

        Namespace newNS = pkg.getNamespace();
        // The owned elements are copied first, because setNamespace takes each element out of
        // pkg's owned collection, and iterating that live collection while it changes would not be
        // reliable.
        Collection owns = new ArrayList(((Namespace) pkg).getOwnedElement());
        Iterator iter = owns.iterator();

        while (iter.hasNext()) ((ModelElement) iter.next()).setNamespace(newNS);

        // Diagram namespace changes go through the project rather than through the diagrams, and
        // the registry's project is assumed to be a UMLProject.
        UMLProject project = (UMLProject) ArgoRegistry.getInstance().getProject();
        Iterator diaiter = project.getDiagrams().iterator();

        while (diaiter.hasNext()) {
            UMLDiagram dia = (UMLDiagram) diaiter.next();
            if (dia.getNamespace() == pkg) project.changeDiagramMemberNamespace(dia,newNS);
        }
    }


    /**
     * Cancelled changes are ignored; nothing done in plannedChange is reversed here.
     */
    public void changeCancelled(MDRChangeEvent spe) {

    }


    // process plannedChange requests of ArgoChangeEvent.
    // used for correctly removing presentation objects
    public void plannedChange(MDRChangeEvent event) {
        // Only instance events are handled before the change; attribute and association events are
        // handled afterwards in change.
        if (! (event instanceof InstanceEvent)) return;

        InstanceEvent ie = (InstanceEvent) event;

        // The source is the model element about to be deleted; at this point it can still be read
        // for the presentation lookup.
        Object sender = ((EventObject) event).getSource();
		int changeType = event.getType();

        // we do not handle the event because there is no Fig to handle it. Only deletions are
        // handled; other events (a creation while the model is locked for writing) must not wait
        // for this controller, which the model's event thread holds while it waits for the model.
        if (changeType != InstanceEvent.EVENT_INSTANCE_DELETE || lookupWithReferrer(sender) == null) return;

        // Association ends, generalizations, features, packages and classifier roles lose their
        // presentation here, before the delete completes. Deletions of other elements that have a
        // presentation go to the superclass.
        if (sender instanceof AssociationEnd) {
            if (changeType == InstanceEvent.EVENT_INSTANCE_DELETE) removePresentationObjectByReferrer(sender);
        }
        else if (sender instanceof Generalization) {
            if (changeType == InstanceEvent.EVENT_INSTANCE_DELETE) removePresentationObjectByReferrer(sender);
        }
        else if (sender instanceof Feature) {
            if (changeType == InstanceEvent.EVENT_INSTANCE_DELETE) removePresentationObjectByReferrer(sender);
        }
        else if (sender instanceof UmlPackage) {
            if (changeType == InstanceEvent.EVENT_INSTANCE_DELETE) removePresentationObjectByReferrer(sender);
        }
        else if (sender instanceof ClassifierRole) {
            if (changeType == InstanceEvent.EVENT_INSTANCE_DELETE) removePresentationObjectByReferrer(sender);
        }
        else {
            super.plannedChange(event);
        }
    }


    // primary dispatcher for model events
    // (attribute, instance and association)
    public void change(MDRChangeEvent event) {
		// Main dispatcher for model events after they happen. Attribute events dispatch on the
		// changed attribute's name and association events on the end name; anything not matched
		// goes to the superclass. o is null when the source element is not shown on this diagram.
		Object target = ((EventObject) event).getSource();

        ArgoPresentationObject o = lookupWithReferrer(target);

        if (event instanceof AttributeEvent) {
            AttributeEvent attribute_event = (AttributeEvent) event;
            String attr = attribute_event.getAttributeName();
            Object newValue = attribute_event.getNewElement();
            Object oldValue = attribute_event.getOldElement();

            // namevisibilitychange
            if (attr.equals("name") && target instanceof Classifier) updateFeaturesTypedBy(target);

            // The retyping update above runs even for classifiers not shown here, because features
            // on this diagram may show their name as a type; everything below needs the changed
            // element's own presentation.
            if (o == null) return;

            // A feature or parameter rename regenerates a single compartment line. A package
            // rename also refreshes the package labels of everything it owns before the superclass
            // handles the package's own fig, and other renames go straight to the superclass.
            if (attr.equals("name")) {
                if (target instanceof Feature) updateFeaturePresentation(o);

                else if (target instanceof Parameter) updateFeaturePresentation(o);

                else if (target instanceof UmlPackage) {
                    updatePackage(o);
                    super.change(event);
                }
                else super.change(event);
            }
            else if (attr.equals("isAbstract")) {
                // On a feature, isAbstract changes the italic style set in renderFeatureText; on a
                // classifier it refreshes the modifier instead.
                if (target instanceof Feature) updateFeaturePresentation(o);
                else updateModifier(o);
            }
            else if (attr.equals("ownerScope")) {
                // Classifier-scope features are underlined by renderFeatureText, so a scope change
                // renders the line again.
                if (target instanceof Feature) updateFeaturePresentation(o);
            }
            else if (attr.equals("visibility") && (target instanceof Attribute || target instanceof Operation)) {
                // Visibility decides whether a feature passes the hide settings, so the owner's
                // whole compartments are rebuilt, not just one line.
                updateVisibility(o, event);
            }

            else if (attr.equals("multiplicity")) {
                // Updates only on a real change: old "1" to new "0..*" updates, and a value
                // cleared to null updates. Null to null, or a value replaced by an equal one, does
                // nothing.
                if ((newValue == null && oldValue != null) || (newValue != null && !newValue.equals(oldValue))) updateMultiplicity(o);
            }

            else if (attr.equals("initialValue")) updateFeaturePresentation(o);

            else if (attr.equals("kind")) updateFeaturePresentation(o);

            else super.change(event);
        }
        else if (event instanceof InstanceEvent) {
            int changeType = ((InstanceEvent) event).getType();
        }
        else if (event instanceof TransactionEvent) {
            TransactionEvent transactionEvent = (TransactionEvent) event;
            if (transactionEvent.isOfType(TransactionEvent.EVENT_TRANSACTION_END) || transactionEvent.isOfType(TransactionEvent.EVENT_TRANSACTION_START)) {
            }
        }
        else if (event instanceof AssociationEvent) {
            // For association events the fixed element is the end whose link changed; the new and
            // old elements are the ones linked and unlinked at the other end, and either may be
            // null.
            AssociationEvent ae = (AssociationEvent) event;
            String endname = ae.getEndName();
            RefObject newRef = ae.getNewElement();
            RefObject attachedRef = ae.getOldElement();
            RefObject fixedRef = ae.getFixedElement();

            // The first group of end names below is handled even when the fixed element has no
            // presentation; the later branches only run when it has one or a new element was
            // linked.
            ArgoPresentationObject fixedAPO = lookupWithReferrer(fixedRef);

            // A new link between an association end and its participant or association can
            // complete the association, so it is drawn if not yet shown or rerouted if shown.
            if (endname.equals("participant") || endname.equals("association")) {
                if (newRef != null && newRef instanceof AssociationEnd)
                    updateAssociationPresentation(((AssociationEnd) newRef).getAssociation());
            }
            else if (endname.equals("parent") || endname.equals("child")) {
                if (newRef != null) updateGeneralizationPresentation(newRef);
            }
            else if (endname.equals("classifierRole")) {
                // Precondition: with this end name and a new element, the fixed element is a
                // ClassifierRole; the cast relies on it.
                if (newRef != null) updateClassifierRoleFig((ClassifierRole) ae.getFixedElement());
            }
            else if (endname.equals("supplierDependency") || endname.equals("clientDependency")) {
                // A dependency whose first stereotype is named "accessor" is shown inside the
                // owner's feature compartments rather than as an edge, so the owner's features are
                // refreshed; any other dependency is drawn or rerouted. Bindings are excluded in
                // both cases.
                ModelElement accessorStereotype = null;

                if (fixedRef instanceof Dependency && !(fixedRef instanceof Binding)) {
                    Dependency dep = (Dependency) fixedRef;
                    try {
                        accessorStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);
                    } catch(InvalidObjectException e) {
                        // cannot update the presentations for an object which is being removed from the model
                        LogManager.log.debug("The dependency is gone already.");
                    }
                    // If the stereotype could not be read, accessorStereotype stays null and the
                    // dependency path is taken; updateDependencyPresentation returns at once for a
                    // dependency no longer in the model.
                    if (accessorStereotype != null && "accessor".equals(accessorStereotype.getName())) {
                        if (newRef instanceof Operation) updateOwnerFeatures((Operation) newRef);
                    }
                    else updateDependencyPresentation(dep);
                }
                else if (newRef != null && newRef instanceof Dependency && !(newRef instanceof Binding)) {
                    // Here the dependency is the newly linked element, so the features refreshed
                    // are those of the fixed element's owner, through fixedAPO.
                    Dependency dep = (Dependency) newRef;
                    accessorStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);

                    if (accessorStereotype != null && "accessor".equals(accessorStereotype.getName()))
                        updateAllOwnersFeatures(fixedAPO);
                    else updateDependencyPresentation(dep);
                }
                if (newRef != null && newRef instanceof Dependency) {
                }
            }

            // With neither a presentation for the fixed element nor a new element, none of the
            // remaining branches has anything to act on. fixedAPO may still be null when newRef is
            // set, and the routines called below return on a null presentation.
            if (fixedAPO == null && newRef == null) return;

            // A feature or parameter was linked to or unlinked from its owner. A new element
            // without a presentation gets one: under an operation its parameters are registered
            // and the line redrawn, otherwise createFeature adds a compartment line. A new element
            // that is already shown has its line refreshed. On removal the compartments are
            // rebuilt, unless the event source is a Method.
            if (endname.equals("owner") || endname.equals("behavioralFeature")) {
                if (newRef != null) {
                    ArgoPresentationObject newApo = lookupWithReferrer(newRef);
                    if (newApo == null) {
                        if (fixedRef instanceof Operation) {
                            registerParameters(fixedAPO);
                            updateFeaturePresentation(fixedAPO);
                        }
                        else createFeature(newRef, fixedRef);
                    }
                    else updateFeaturePresentation(newApo);
                }
                else // no associated features can be there
                    if (!(target instanceof Method)) {
                    // Only one of these acts: the first needs an attribute or operation referrer,
                    // the second a classifier; either way the compartments are cleared and
                    // refilled from the model.
                    updateAllOwnersFeatures(fixedAPO);
                    updateAllFeatures(fixedAPO);
                }
            }

            else if (endname.equals("kind")) {
                 ArgoPresentationObject apo = lookupWithReferrer(fixedRef);
                if (apo != null) updateFeaturePresentation(apo);
            }

            else if (endname.equals("typedParameter")) {
                // this message ends up when the attached parameter
                //  is added ... (cf. delete typedfeature code below)

                if (fixedRef instanceof Parameter) {
                    // On add, the fixed parameter's presentation is rendered again from its
                    // behavioral feature; on remove, the controller stops listening to the element
                    // that was unlinked.
                    if (event.getType() == AssociationEvent.EVENT_ASSOCIATION_ADD) {
                        registerParameters(fixedAPO);
                        updateFeaturePresentation(fixedAPO);
                    }
                    else if (event.getType() == AssociationEvent.EVENT_ASSOCIATION_REMOVE)
                        ModelElementHelpers.getInstance().removeModelEventListener((ModelElement) attachedRef,this);
                }
            }

            else if (endname.equals("feature")) {
                LogManager.log.info("[CDController] suspicion: dead branch 2.");
                updateFeaturePresentation(fixedAPO);
            }

            else if (endname.equals("namespace")) {
                // For an owned element's namespace link, a package gets the labels of all its
                // shown contents refreshed, and a classifier gets only its own label.
                if (target instanceof ANamespaceOwnedElement) {
                    if (newRef instanceof UmlPackage) updatePackage(lookupWithReferrer(newRef));
                    else if (newRef instanceof Classifier) updatePackageText(lookupWithReferrer(newRef));

                }
                else super.change(event);
            }
            else if (endname.equals("typedFeature")) {
                // The listener moves from the old type to the new one, so later renames of the new
                // type reach change and re-render the features typed by it.
                if(target instanceof ATypedFeatureType ) {
                    if(event.getType() == AssociationEvent.EVENT_ASSOCIATION_REMOVE) {
                        ModelElementHelpers.getInstance().removeModelEventListener((ModelElement) attachedRef,this);
                        updateFeaturePresentation(fixedAPO);
                    }
                    if(event.getType() == AssociationEvent.EVENT_ASSOCIATION_ADD) {
                        ModelElementHelpers.getInstance().addModelEventListener((ModelElement) newRef,this);
                        updateFeaturePresentation(fixedAPO);
                    }
                }
            }

            else if (endname.equals("type")) {
                // Attributes and parameters follow their type through a model listener, so
                // renaming the type updates their lines.
                if (fixedRef instanceof Parameter || fixedRef instanceof Attribute) {
                    swapModelListeners(attachedRef,newRef);
                }

                if (fixedRef instanceof AssociationEnd && newRef == null) {
                    // the end lost its type: delete the whole association
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((RefObject) ((AssociationEnd) fixedRef).getAssociation()).refDelete();
                        }
                    });
                }
                else if (! (fixedRef instanceof TagDefinition)) {
                    // Tag definitions are excluded; any other typed element with a presentation
                    // gets its line rendered again.
                    ArgoPresentationObject apo = lookupWithReferrer(fixedRef);

                    if (apo != null) updateFeaturePresentation(apo);
                }
            }
            else if (endname.equals("taggedValue")) {
                LogManager.log.info("[CDController] suspicion: dead branch 4.");
                updateFeaturePresentation(fixedAPO);
            }

            else if (endname.equals("specialization") || endname.equals("generalization")) {
                // newRef may be null or something other than a Generalization;
                // updateGeneralizationPresentation ignores both.
                updateGeneralizationPresentation(newRef);
            }
            else if (endname.equals("associationEnd")) {
                // The end may not belong to an association yet while it is being built; such
                // events are skipped and a later event draws the edge.
                UmlAssociation assoc = newRef instanceof AssociationEnd ? ((AssociationEnd) newRef).getAssociation() : null;
                if (assoc == null) LogManager.log.debug("The association is not there yet ... ignore.");
                else updateAssociationPresentation(assoc);
            }

            else if (endname.equals("base")) {
                // A classifier role that gets a new base classifier has its edge created or
                // reconnected to the new base.
                if (target instanceof ClassifierRole && newRef instanceof Classifier)
                    updateClassifierRoleFig((ClassifierRole) target);
            }
            else if (endname.equals("classifierRole") || endname.equals("classifierRole1")) {
                // A newly linked classifier role gets its edge here if both of its ports are
                // shown.
                if (newRef != null && newRef instanceof Classifier && target instanceof AClassifierRoleBase) updateClassifierRoleFig((ClassifierRole) fixedRef);
                else if (newRef != null && newRef instanceof ClassifierRole) addClassifierRoleEdge((ClassifierRole) newRef);
            }
            else super.change(event);
        }
    }

    /**
     * Stops listening to the old classifier and starts listening to the new one. A non-classifier
     * on either side is ignored, so retyping from a class to null only removes the listener.
     */
    private void swapModelListeners(Object oldRef, Object newRef) {
        if (oldRef != null && oldRef instanceof Classifier) ModelElementHelpers.getInstance().removeModelEventListener((Classifier) oldRef,this);
        if (newRef != null && newRef instanceof Classifier) {
            ModelElementHelpers.getInstance().addModelEventListener((Classifier) newRef,this);
        }
    }


    /**
     * A generalization fig found on the clipboard is reused first. Otherwise the edge is created
     * when parent and child are both shown and no fig exists yet, or its ends are reconnected when
     * a fig exists. The clipboard is cleared for every Generalization, even when nothing was taken
     * from it.
     */
    private void updateGeneralizationPresentation(Object o) {
        if (o instanceof Generalization) {
            Generalization gen = (Generalization) o;

            Object clipfig = getPresentationFromClipBoard(gen);
            if (clipfig != null) addPresentation(clipfig,gen);
            else {
                if (lookupWithReferrer(gen) == null) {
                    // create a new link
                    boolean isEndAdd = lookupWithReferrer(gen.getParent()) != null;

                    isEndAdd = isEndAdd && lookupWithReferrer(gen.getChild()) != null;

                    // try to draw the generalization
                    if (isEndAdd) {
                        // The route is computed and the transaction ended only after
                        // addPresentation accepts the fig, so a rejected edge is never laid out.
                        Object fe = renderer.getFigEdgeFor(gen,this);
                        if (addPresentation(fe,gen)) {
                            ((FigEdge) fe).computeRoute();
                            ((Fig) fe).endTrans();
                        }
                    }
                }
                else {
                    // re-route
                    ArrayList ends = new ArrayList(2);
                    // reconnectEdgeEnds takes the first end as source and the second as
                    // destination, so the child is the source and the parent the destination.
                    ends.add(gen.getChild());
                    ends.add(gen.getParent());
                    FigEdgeModelElement fc = (FigEdgeModelElement) lookupWithReferrer(gen).getPresentation();
                    reconnectEdgeEnds(ends.iterator(), fc);
                }
            }
            super.clearClipBoard();
        }
    }

    /**
     * Scans every referrer with a presentation for parameters and attributes typed by the renamed
     * classifier and renders their lines again, so text showing the old type name picks up the new
     * one.
     */
    private void updateFeaturesTypedBy(Object instance) {
        List referrers = super.getAllReferrers();
        int size = referrers.size();

        for (int i = 0; i < size; i++) {
            Object o = referrers.get(i);
            if (o instanceof Parameter && ((Parameter) o).getType() != null) {
                if (((Parameter) o).getType() == instance) {
                    ArgoPresentationObject apo = lookupWithReferrer(o);
                    if (apo != null) updateFeaturePresentation(apo);
                }
            }
            else if (o instanceof Attribute && ((Attribute) o).getType() != null) {
                if (((Attribute) o).getType() == instance) {
                    ArgoPresentationObject apo = lookupWithReferrer(o);
                    if (apo != null) updateFeaturePresentation(apo);
                }
            }
        }
    }

    // does the following:
    // tries to find the association in the presentation
    // if this is successfull, checks and updates
    // if not, creates (if possible)
    private void updateAssociationPresentation(org.omg.uml.foundation.core.UmlAssociation assoc) {
        // Draws an association that is not yet shown, or reconnects and relabels one that is. A
        // null association is ignored.
        if (assoc == null) return;

        boolean isEndAdd = lookupWithReferrer(assoc) != null;
        // Not yet shown: the edge is drawn only when the first two end classifiers both have
        // presentations. With fewer than two classifiers nothing happens, and any further
        // classifiers are not checked.
        if (!isEndAdd) {
            java.util.Collection classifiers = ModelElementAccessory.getInstance().getAssociationEndClassifiers(assoc);
            // try to draw the association
            Iterator i = classifiers.iterator();
            if (!i.hasNext()) return;
            isEndAdd = lookupWithReferrer(i.next()) != null;
            if (!i.hasNext()) return;
            isEndAdd = isEndAdd && lookupWithReferrer( i.next()) != null;

            if (isEndAdd) {
                Object fe = renderer.getFigEdgeFor(assoc,this);
                if (addPresentation(fe,assoc)) {
                    ((FigEdge) fe).computeRoute();
                    ((Fig) fe).endTrans();
                }
            }
        }
        else {
            // Already shown: the ends are reconnected to the current end classifiers and the role
            // labels refreshed.
            reconnectEdgeEnds(ModelElementAccessory.getInstance().getAssociationEndClassifiers(assoc).iterator(), (FigEdgeModelElement) lookupWithReferrer(assoc).getPresentation());
            updateRoles(lookupWithReferrer(assoc));
        }
    }

    // re-route edges if necessary
    private void reconnectEdgeEnds(Iterator iter, FigEdgeModelElement fc) {
        // Takes the ends in the order source, destination. An empty iterator does nothing. If the
        // first end is not shown, or it is the only end, the edge fig is removed from this
        // controller and the diagram. If the second end is not shown, or there are more than two
        // ends, the edge is left as it is. Otherwise changed ends are replaced and the edge
        // rerouted.
        if (!iter.hasNext()) return;

        Object firstReferrer = iter.next();
        ArgoPresentationObject firstPresentation = lookupWithReferrer(firstReferrer);
        if (firstPresentation == null) {
            removePresentation(fc);
            getOwningDiagram().remove(fc);
            return;
        }
        FigNode firstNode = (FigNode) firstPresentation.getPresentation();

        if (!iter.hasNext()) {
            removePresentation(fc);
            getOwningDiagram().remove(fc);
            return;
        }

        Object secondReferrer = iter.next();
        ArgoPresentationObject secondPresentation = lookupWithReferrer(secondReferrer);
        if (secondPresentation == null) return;
        FigNode secondNode = (FigNode) secondPresentation.getPresentation();

        // if too many ends
        if (iter.hasNext()) {
            return;
        }

        Fig firstFigNode = ((FigEdge) fc).getSourceFigNode();
        Fig secondFigNode = ((FigEdge) fc).getDestFigNode();

        // For example, if only the destination element is now shown by a different node, only the
        // destination node and port are replaced, and the route is computed once.
        boolean isReroute = false;
        // re-route, if the ends do not fit
        if (firstNode != firstFigNode) {
            LogManager.log.debug("reconnecting the source end");
            ((FigEdge) fc).setSourceFigNode(firstNode);
            ((FigEdge) fc).setSourcePortFig(firstNode);
            isReroute = true;
        }
        if (secondNode != secondFigNode) {
            LogManager.log.debug("reconnecting the destination end");
            ((FigEdge) fc).setDestFigNode(secondNode);
            ((FigEdge) fc).setDestPortFig(secondNode);
            isReroute = true;
        }
        // The reroute requires the edge fig to be a FigEdgePoly.
        if (isReroute) {
            ((FigEdgePoly) fc).computeRoute();
            fc.endTrans();
        }
    }

    private void updateDependencyPresentation(org.omg.uml.foundation.core.Dependency dep) {
        // Returns unless the core package's refAllOfClass listing for Dependency contains dep, so
        // a dependency no longer in the model is not drawn.
        if (!ModelElementFactory.getInstance().getCorePackage().getDependency().refAllOfClass().contains(dep)) return;

        // A new edge needs a presentation for the first client and the first supplier; an empty
        // client or supplier set stops here.
        if (lookupWithReferrer(dep) == null) {

            if (dep.getClient().isEmpty()) return;
            if (lookupWithReferrer(dep.getClient().iterator().next()) == null) return;
            if (dep.getSupplier().isEmpty()) return;
            if (lookupWithReferrer(dep.getSupplier().iterator().next()) == null) return;

            // create a new link
            Object fe = null;

            if (dep instanceof Abstraction) fe = renderer.getFigEdgeFor(dep,this);
            else fe = renderer.getFigEdgeFor(dep,this);

            if (addPresentation(fe,dep)) {
                ((FigEdge) fe).computeRoute();
                ((Fig) fe).endTrans();
            }
        }
        else {
            ArrayList ends = new ArrayList(2);
            // The ends are clients then suppliers, so client C and supplier S make an edge from C
            // to S. With more than one client or supplier there are more than two ends, and
            // reconnectEdgeEnds leaves the edge unchanged.
            ends.addAll(dep.getClient());
            ends.addAll(dep.getSupplier());
            FigEdgeModelElement fc = (FigEdgeModelElement) lookupWithReferrer(dep).getPresentation();
            reconnectEdgeEnds(ends.iterator(), fc);
        }
    }



    /**
     * The event is not read. A visibility change on an attribute or operation rebuilds its owner's
     * compartments so the hide settings apply again.
     */
    protected void updateVisibility(ArgoPresentationObject o, MDRChangeEvent event) {
        if (o == null || o.getReferrer() == null || !(o.getReferrer() instanceof ModelElement)) return;

        ModelElement me = (ModelElement) o.getReferrer();
        if (me instanceof Attribute || me instanceof Operation) {
            updateOwnerFeatures((Feature) me);
        }
    }


    /**
     * An attribute shows its multiplicity in its compartment line; for any other element the role
     * labels are refreshed.
     */
    protected void updateMultiplicity(ArgoPresentationObject o) {
        if (o == null || o.getReferrer() == null || !(o.getReferrer() instanceof ModelElement)) return;

        ModelElement me = (ModelElement) o.getReferrer();
        if (me instanceof Attribute) updateFeaturePresentation(o);
        else updateRoles(o);
    }

    /**
     * Uses the owner for a feature and the element itself otherwise, and only UmlClass is handled.
     * The attribute texts are joined with newlines, so attributes a and b give "a-text\nb-text".
     * Attributes without a presentation are registered on the class fig.
     */
    protected void updateAttributesText(ArgoPresentationObject o) {
        Object target = o.getReferrer();
        if (target == null) return;
        Classifier fc = (target instanceof Feature ?
                ((Feature) target).getOwner() : (Classifier) target);

        if (!(fc instanceof UmlClass)) return;

        Collection attributes = ModelElementAccessory.getInstance().getAttributes(fc);
        FigClass fe = (FigClass) o.getPresentation();
        String att_string = "", delimiter = "\n";
        if (attributes != null) {
            for (Iterator iter = attributes.iterator(); iter.hasNext();) {
                StructuralFeature m = (StructuralFeature) iter.next();
                if (presentationFor(m) == null) addPresentation(fe,m,false);
                att_string += NameGenerator.getInstance().generate(m);
                if (iter.hasNext()) att_string += delimiter;
            }
        }

        // not that intelligent, but replacing the attribute compartment's text
        if (!fe.getAttributesGroup().toString().equals(att_string)) {
            // The compartment is replaced only when its current text differs, so an unchanged
            // class is not rebuilt.
            fe.setAttributeCompartment(att_string);
        }

    }

    /**
     * Refreshes the package labels of every shown element the package owns, recursing into shown
     * sub-packages. An owned package that is not shown is skipped together with its contents.
     */
    protected void updatePackage(ArgoPresentationObject o) {
        if (o == null) return;
        Object target = o.getReferrer();
        if (target instanceof UmlPackage) {
            for (Iterator i = ((UmlPackage) target).getOwnedElement().iterator(); i.hasNext();) {
                ArgoPresentationObject apo = lookupWithReferrer(i.next());
                // owned elements not shown on this diagram have no presentation
                if (apo == null) continue;
                if (apo.getReferrer() instanceof UmlPackage) updatePackage(apo);
                else updatePackageText(apo);
            }
        }
    }

    /**
     * Sets the label from the generated Java package name, with "<>" for an empty name; package
     * a.b gives " (from a.b) ". Visibility changes only when automatic display is on and the fig
     * has an encloser: the label is shown when the encloser is not the class's namespace;
     * otherwise it is shown unless the namespace is the diagram's own.
     */
    protected void updatePackageText(ArgoPresentationObject o) {
        if (o == null) return;
        Object target = o.getReferrer();
        Object fc = o.getPresentation();

        if (target instanceof Classifier && fc instanceof FigClass) {
            FigClass fig = (FigClass) fc;
            ModelElement c = (ModelElement) target;
            String pn = ModelElementAccessory.getInstance().generateJavaPackageName(c);
            if ("".equals(pn)) pn = "<>";
            fig.updatePackageText(" (from " + pn + ") ");

            if (fig.isAutomaticPackageDisplay() && fig.getEnclosingFig() != null) {
                // Precondition: the enclosing fig has a registered presentation object.
                Object enclosingRef = lookupWithPresentation(fig.getEnclosingFig()).getReferrer();
                if (enclosingRef != c.getNamespace()) fig.setPackageVisible(true);

                if (enclosingRef == c.getNamespace() || !fig.isAutomaticPackageDisplay()) {
                    if (c.getNamespace() != ((UMLDiagram) getOwningDiagram()).getNamespace()) {
                        fig.setPackageVisible(true);
                    }

                    else fig.setPackageVisible(false);
                }
            }
        }
    }



    /**
     * Finds the owning classifier through a feature's owner, a parameter's behavioral feature, or
     * the target itself. Operations without a presentation are registered on this presentation's
     * fig. The joined text always replaces the operation compartment of a FigClass, with no
     * compare first.
     */
    protected void updateOperationsText(ArgoPresentationObject o) {
        Object target = o.getReferrer();
        if (target == null) return;
        Classifier fc = (target instanceof Feature ?
                ((Feature) target).getOwner() : target instanceof Parameter ?
                ((Feature) ((Parameter) target).getBehavioralFeature()).getOwner() : (Classifier) target);
        Collection operations = ModelElementAccessory.getInstance().getOperations(fc);
        Object fe = o.getPresentation();
        String op_string = "", delimiter = "\n";
        if (operations != null) {
            for (Iterator iter = operations.iterator(); iter.hasNext();) {
                BehavioralFeature m = (BehavioralFeature) iter.next();
                if (presentationFor(m) == null) {
                    addPresentation(fe,m,false);
                }

                op_string += NameGenerator.getInstance().generate(m);
                if (iter.hasNext()) op_string += delimiter;
            }
        }
        if (fe instanceof FigClass) {
            ((FigClass) fe).setOperationCompartment(op_string);
        }
    }

    /**
     * Only acts for operations. Each parameter not yet registered gets the operation's fig as its
     * presentation, and the controller listens to its type so a type rename updates the line.
     * Registered parameters are left alone, so repeated calls add nothing twice.
     */
    private void registerParameters(ArgoPresentationObject o) {
        if (o == null) return;
        LogManager.log.debug("register Parameter ArgoPresentationObject: " + o);
        LogManager.log.debug("Referrer: " +o.getReferrer());
        LogManager.log.debug("Presentation: " +o.getPresentation());

        Object target = o.getReferrer();
        if (target == null) return;
        if (!(target instanceof Operation)) return;

        BehavioralFeature bf = (BehavioralFeature) target;
        Fig fe = (Fig) o.getPresentation();
        for (Iterator i = bf.getParameter().iterator(); i.hasNext();) {
            Parameter p = (Parameter) i.next();
            if (presentationFor(p) == null) {
                addPresentation(fe,p,false);
                if (p.getType() != null){
                    ModelElementHelpers.getInstance().addModelEventListener(p.getType(),this);
                }
                else LogManager.log.error("no type for parameter set! " + bf + "/" + p);
            }
        }
    }

    /**
     * Draws a classifier role edge only when CollaborationUtil finds both ports and both are
     * shown; otherwise nothing is drawn, and updateClassifierRoleFig tries again on later events.
     */
    private void addClassifierRoleEdge(ClassifierRole cr) {
        if (cr == null) return;

        Object destPort = CollaborationUtil.getDestPort(cr);

        if (destPort != null && lookupWithReferrer(destPort) != null) {
            Object sourcePort = CollaborationUtil.getSourcePort(cr);

            if (sourcePort != null && lookupWithReferrer(sourcePort) != null) {
                Object fe = renderer.getFigEdgeFor(cr, this);

                if (addPresentation(fe, cr)) {
                    ((FigEdge) fe).computeRoute();
                    ((Fig) fe).endTrans();
                }
            }
        }
    }

    /**
     * Adds one compartment line for a new attribute or operation of a shown classifier. It returns
     * early when the owner has no presentation, when the element is neither attribute nor
     * operation, when it fails isFeatureVisible, or when it is an accessor while accessors are
     * hidden.
     */
    protected void createFeature(Object newRef, Object fixedRef) {
        FigText fc = null;
        ArgoPresentationObject o = lookupWithReferrer(fixedRef);
        if (fixedRef == null || o == null) return;
        if (!(newRef instanceof Operation) && !(newRef instanceof Attribute)) return;
        if(!isFeatureVisible((Feature)newRef)) return;

        FigGroup fg = null;
        Object fe = o.getPresentation();
        if(newRef instanceof Attribute){
            if (fe instanceof FigClass) {
                fg = ((FigClass) fe).getAttributesGroup();
                fc = ((FigClass) fe).createFeatureIn(fg,"");
            }
        }
        else if(newRef instanceof Operation){
	        if(Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_ACCESSORS)){
		        if(AccessorMethodsHelper.isAccessor((Operation)newRef)) return ;
		    }
        	if (fe instanceof FigClass) {
                fg = ((FigClass) fe).getOperationsGroup();
                fc = ((FigClass) fe).createFeatureIn(fg,"");
            }
        }

        // A line exists only when the owner's fig is a FigClass; it starts empty, gets its
        // rendered text and style, and is then registered for the feature.
        if (fc != null) {
		    fc.setText(renderFeatureText(newRef,fc));
            ((FigNodeModelElement) fe).updateVisState();
            addPresentation(fc,newRef);
        }

        // drawing fix
        Rectangle r = ((Fig) fe).getBounds();
        ((Fig) fe).setBounds(r.x,r.y,r.width,r.height);
    }

    /**
     * With no edge yet, one is attempted. If the role's namespace is not shown, the edge is
     * removed. Otherwise the ends keep the current orientation: namespace first when the source is
     * a FigCollaboration, bases first otherwise. Several bases give more than two ends, and
     * reconnectEdgeEnds then leaves the edge unchanged.
     */
    protected void updateClassifierRoleFig(ClassifierRole cr) {
        FigEdge fe = (FigEdge) presentationFor(cr);

        if (fe == null) {
            addClassifierRoleEdge(cr);
            return;
        }
        else {
            if (lookupWithReferrer(((ModelElement) cr).getNamespace()) == null) {
                removePresentationObjectByReferrer(cr);
                getOwningDiagram().remove(fe);
            }
            else {
                ArrayList ends = new ArrayList(2);

                if (fe.getSourceFigNode() instanceof FigCollaboration) {
                    ends.add(((ModelElement) cr).getNamespace());
                    ends.addAll(cr.getBase());
                }
                else {
                    ends.addAll(cr.getBase());
                    ends.add(((ModelElement) cr).getNamespace());
                }
                FigEdgeModelElement fc = (FigEdgeModelElement) lookupWithReferrer(cr).getPresentation();
                reconnectEdgeEnds(ends.iterator(), fc);
            }
        }
    }

    public void updateTaggedValue(TaggedValue tv) {

    }


    /**
     * Returns "" unless given a feature and a CompartmentTextLine. Operations show parameters
     * unless KEY_HIDE_PARAMETERS is set and are italic when abstract; attributes use the
     * generator's text; any other feature gets a fixed placeholder. Classifier-scope features are
     * underlined. The style is set on the line here, but the caller sets the text.
     */
    protected String renderFeatureText(Object o, Object fig) {

        if(!(o instanceof Feature) || (!(fig instanceof CompartmentTextLine)))
            return "";

        String att_string;
        Feature f = (Feature)o;
        CompartmentTextLine fe = (CompartmentTextLine) fig;

        if (o instanceof Operation) {

            boolean showReceiveParameters = !Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PARAMETERS);
	        att_string = NameGenerator.getInstance().generateOperation((Operation) o, showReceiveParameters);
            if (((Operation)o).isAbstract()) fe.setItalic(true);
            else fe.setItalic(false);
        }
        else if (o instanceof Attribute) {
            att_string = NameGenerator.getInstance().generateAttribute((Attribute) o);
        }
        else att_string = "signature not available";

        if (ScopeKindEnum.SK_CLASSIFIER.equals( f.getOwnerScope())) {
            fe.setUnderline(true);
        }
        else fe.setUnderline(false);

        LogManager.log.debug("setFeatureString: " + att_string);

        return att_string;
    }

    // treats updates of a single operation or attribute entry
    // as opposed to updateAllFeatures, which updates the whole classifier compartment
    protected void updateFeaturePresentation(ArgoPresentationObject o) {
        // A parameter renders the line of its behavioral feature; registerParameters registers
        // parameters on the operation's fig, so the operation's line is rewritten. Anything other
        // than a feature or parameter is ignored.
        if (o == null) return;
        Object target = o.getReferrer();
        if (target == null) return;
        ModelElement me;

        if (target instanceof Feature) me = (Feature) target;
        else if (target instanceof Parameter) {
            me = ((Parameter) target).getBehavioralFeature();
            if (me == null) return;
        }
        else return;

        Object fe = o.getPresentation();
        String featureText = renderFeatureText(me,fe);
	    ((CompartmentTextLine)fe).setText(featureText);
        redrawFeatureOwner(me);
    }

    // little helper method -> drawing fix
    private void redrawFeatureOwner(ModelElement me) {
        // Climbs from a parameter to its behavioral feature, then redraws the owning classifier's
        // fig if it is shown.
        if (me instanceof Parameter) {
            me = ((Parameter) me).getBehavioralFeature();
            if (me == null) return;
        }
        if (me instanceof Feature) {
            Fig fig = (Fig) presentationFor(((Feature) me).getOwner());
            if (fig != null)  fig.redraw();
        }
    }

    protected void updateAllOwnersFeatures(ArgoPresentationObject o) {
        // Rebuilds the owner's compartments when the referrer is an operation or attribute;
        // anything else is ignored.
        if (o == null) return;
        Object target = o.getReferrer();
        if (target instanceof Operation || target instanceof Attribute) updateOwnerFeatures((Feature) target);
    }

    private void updateOwnerFeatures(Feature f) {
        // Does nothing when the owner has no presentation on this diagram.
        ArgoPresentationObject owner = lookupWithReferrer(f.getOwner());
        if (owner != null) updateAllFeatures(owner);
    }

    protected void updateAllFeatures(ArgoPresentationObject o) {
        // Clears and refills both compartments from the model in model order under the hide
        // settings: attributes first, then operations. Existing lines are reused and new ones made
        // through createFeature. Precondition: o is not null.
        Object target = o.getReferrer();
        if (target == null) return;
        if (!(target instanceof Classifier)) return;
        Object fe = o.getPresentation();
        if (!(fe instanceof FigClass)) return;

        Classifier fc = (Classifier) target;

        final FigClass fig = (FigClass) fe;
        // For example, hiding private and package members gives visOpt 1 | 8 = 9.
        int visOpt = 0;

        // bit mask of the hidden visibilities: 1 private, 2 protected, 4 public, 8 package
        if (Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PRIVATE)) {
            visOpt |= 1;
        }
        if (Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PROTECTED)) {
            visOpt |= 2;
        }
        if (Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PUBLIC)) {
            visOpt |= 4;
        }
        if (Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PACKAGE)) {
            visOpt |= 8;
        }

        Collection attributes = ModelElementAccessory.getInstance().getAttributes(fc);

        // Clearing first makes deleted or newly hidden features disappear; the lines stay
        // registered, so addValidFeatures can reuse them.
        fig.clearAttributes();

        addValidFeatures(attributes,fc,fig,visOpt);

        Collection operations = ModelElementAccessory.getInstance().getOperations(fc);

        fig.clearOperations();
        addValidFeatures(operations,fc,fig,visOpt);

        // The redraw runs through a SwingWorker started only after both compartments are refilled.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                ((Fig) fig).redraw();
                return fig;
            }
        };

        worker.start();
    }

    protected void addValidFeatures(Collection elems, Classifier fc, FigClass fig, int visOpt) {
        // Each feature gets the same bit as visOpt: private 1, protected 2, public 4, package 8,
        // and 0 for any other value. It passes when visOpt is 0 or its bit is not in visOpt. With
        // visOpt 9, a private feature gives 1 & 9 = 1 and is hidden, while a public one gives 4 &
        // 9 = 0 and is shown.
        for(Iterator i= elems.iterator();i.hasNext();){
            org.omg.uml.foundation.core.Feature feat = (Feature)i.next();
            
            Object featureFig = presentationFor(feat);

            int featureVisibility = 0;
            if(feat.getVisibility() == VisibilityKindEnum.VK_PRIVATE) {
                featureVisibility = 1;
            } else if(feat.getVisibility() == VisibilityKindEnum.VK_PROTECTED) {
                featureVisibility = 2;
            } else if(feat.getVisibility() == VisibilityKindEnum.VK_PUBLIC) {
                featureVisibility = 4;
            } else if(feat.getVisibility() == VisibilityKindEnum.VK_PACKAGE) {
                featureVisibility = 8;
            }

            boolean isValid = visOpt == 0 || (featureVisibility & visOpt) == 0;

            // False only for an operation that is an accessor while accessors are hidden; true for
            // attributes and all other operations.
            boolean isAccessor = true;
	        if(feat instanceof Operation){
		        if(AccessorMethodsHelper.isAccessor((Operation)feat) &&
		                Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_ACCESSORS)){
			        isAccessor = false;
		        }
	        }
	        
            if(isValid && isAccessor) {
	            // A feature without a line goes through createFeature, which checks the visibility
	            // settings again; an existing line gets fresh text and is put back into the
	            // compartment.
	            if(featureFig == null) {
		            createFeature(feat,fc);
	            } else {
		            ((CompartmentTextLine)featureFig).setText(renderFeatureText(feat,featureFig));
                    fig.addFeature((CompartmentTextLine) featureFig);
                }
            }
        }
    }

	private boolean isFeatureVisible(Feature feat){
		// A null visibility is treated like package visibility and is hidden only when package
		// members are hidden. Other visibilities are hidden when their own hide key is set, and
		// anything else is visible.
		RefEnum visibility = ((ModelElement)feat).getVisibility();
		
		if(visibility == null || visibility.equals(VisibilityKindEnum.VK_PACKAGE)){
			if(Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PACKAGE))
				return false;
			else return true;
		}
		
		if(Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PRIVATE) && visibility.equals(VisibilityKindEnum.VK_PRIVATE))
			return false;
		if(Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PROTECTED) && visibility.equals(VisibilityKindEnum.VK_PROTECTED))
			return false;
		if(Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PUBLIC) && visibility.equals(VisibilityKindEnum.VK_PUBLIC))
			return false;
		
		return true;
	}
}
