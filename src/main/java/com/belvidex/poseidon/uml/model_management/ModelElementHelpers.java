package com.belvidex.poseidon.uml.model_management;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.jmi.reflect.RefAssociation;
import javax.jmi.reflect.RefAssociationLink;
import javax.jmi.reflect.RefBaseObject;
import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefEnum;
import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;

import org.pelvilix.uml.UUIDManager;
import org.netbeans.api.mdr.MDRObject;
import org.netbeans.api.mdr.MDRepository;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRChangeSource;
import org.omg.uml.behavioralelements.commonbehavior.AContextRaisedSignal;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Signal;
import org.omg.uml.behavioralelements.statemachines.ABehaviorContext;
import org.omg.uml.behavioralelements.statemachines.CallEvent;
import org.omg.uml.behavioralelements.statemachines.ChangeEvent;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.SignalEvent;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.TimeEvent;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.AAssociationConnection;
import org.omg.uml.foundation.core.AModelElementTaggedValue;
import org.omg.uml.foundation.core.ANamespaceOwnedElement;
import org.omg.uml.foundation.core.AOwnerFeature;
import org.omg.uml.foundation.core.AParticipantAssociation;
import org.omg.uml.foundation.core.ASpecificationMethod;
import org.omg.uml.foundation.core.ATypedFeatureType;
import org.omg.uml.foundation.core.ATypedParameterType;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.AttributeClass;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Constraint;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Method;
import org.omg.uml.foundation.core.MethodClass;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.OperationClass;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.ParameterClass;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.StructuralFeature;
import org.omg.uml.foundation.core.TagDefinition;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.ActionExpression;
import org.omg.uml.foundation.datatypes.BooleanExpression;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.IterationExpression;
import org.omg.uml.foundation.datatypes.ObjectSetExpression;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;
import org.omg.uml.foundation.datatypes.ProcedureExpression;
import org.omg.uml.foundation.datatypes.TimeExpression;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * This class provides common ModelElement functions.
 */

public final class ModelElementHelpers {

    private static ModelElementHelpers instance = null;

    /** Constructor */
    private ModelElementHelpers() {
    }

    /** Get instance */
    public static ModelElementHelpers getInstance() {
        // The lock is the class object, and the second check inside it makes concurrent first
        // calls create only one instance.
        if (instance == null) {
            synchronized (ModelElementHelpers.class) {
                if (instance == null) {
                    instance = new ModelElementHelpers();
                }
            }
        }

        return instance;
    }

    /**
     * This opens a write transaction and is a no-op without a repository. It must be paired with
     * endTrans in a finally block, as cloneAndInsertElement does.
     */
    public static void beginTrans() {
        MDRepository rep = MDRepositoryCreator.getRepository();

        if (rep != null) {
            rep.beginTrans(true);
        }
    }

    public static void endTrans() {
        MDRepository rep = MDRepositoryCreator.getRepository();

        if (rep != null) {
            rep.endTrans();
        }
    }

    /**
     * Set the stereotype, deleting all existing stereotypes on the element.
     * @param model the model element
     * @param stereotype the stereotype
     */
    public void setOnlyStereotype(ModelElement model, Stereotype stereotype) {
        model.getStereotype().clear();
        if (stereotype != null) {
            model.getStereotype().add(stereotype);
        }
    }

    /**
     * Compares whether two ModelElements have the same Stereotypes.
     * @param first the first ModelElement
     * @param second the next ModelElement
     * @return true if their Stereotype sets are equal, false otherwise.
     */
    public boolean compareStereotypes(ModelElement first, ModelElement second) {
        return compareStereotypeCollections(first.getStereotype(), 
                                            second.getStereotype());
    }

    /**
     * Compares whether two Stereotypes are equal.
     * Stereotypes are considered equal if they have the same name,
     * BaseClasses and TagDefinitions.
     * @param first the first Stereotype
     * @param second the second Stereotype
     * @return true if two Stereotypes are equal, false otherwise.
     */
    public boolean compareStereotypes(Stereotype first, Stereotype second) {

        // compare names (null-aware)
        if (first.getName() == null && second.getName() != null) {
            // Names match when both are null or when they are equal. A null first name never
            // matches a non-null second name.
            return false;
        } else if (first.getName() != null && !first.getName().equals(second.getName())) {
            return false;
        }

        // compare size of base class collections
        if (first.getBaseClass().size() != second.getBaseClass().size()) {
            return false;
        }

        // compare baseclasses
        Collection bc = second.getBaseClass();

        // Base classes must have the same count, and each one must be contained in the other set;
        // order is ignored.
        for (Iterator i = first.getBaseClass().iterator(); i.hasNext();) {
            if (!bc.contains(i.next())) {
                return false;
            }
        }

        // compare tag definitions
        if (!compareTagDefinitions(first, second)) {
            return false;
        }

        return true;
    }

    /**
     * Compares whether two Stereotypes have the same TagDefinitions.
     * @param first the first Stereotype
     * @param second the next Stereotype
     * @return true if they have the same TagDefinitions, false otherwise.
     */
    public boolean compareTagDefinitions(Stereotype first, Stereotype second) {
        // compare size of tagdefinitions collections
        if (first.getDefinedTag().size() != second.getDefinedTag().size()) {
            return false;
        }
        
        // compare tagdefinitions
        Collection set = second.getDefinedTag();

        for (Iterator i = first.getDefinedTag().iterator(); i.hasNext();) {
            TagDefinition tag1 = (TagDefinition) i.next();
            boolean match = false;

            // The loop condition stops the search at the first match; continue only ends the
            // current pass.
            for (Iterator j = set.iterator(); j.hasNext() && !match;) {
                TagDefinition tag2 = (TagDefinition) j.next();
                
                // match by identity
                if (tag2 == tag1) {
                    match = true;
                    continue;
                }

                // match by name and type
                if (tag1.getName().equals(tag2.getName())
                    && tag1.getTagType().equals(tag2.getTagType())) {

                    // Matching by name and tag type lets definitions from different models count
                    // as the same.
                    match = true;
                    continue;
                }
            }
            if (!match) {
                return false;
            }

        }
        return true;

    }

    /**
     * Compares whether two Stereotype Collections are equal.
     * @param c1 the first Stereotype Collection
     * @param c2 the second Stereotype Collection
     * @return true if two Stereotype Collections are equal, false otherwises.
     */
    public boolean compareStereotypeCollections(Collection c1, Collection c2) {

        // compare size of stereotype collections
        if (c1.size() != c2.size()) {
            return false;
        }

        // compare stereotypes
        for (Iterator i = c1.iterator(); i.hasNext();) {
            if (!c2.contains(i.next())) {
                return false;
            }

        }

        return true;
    }

    /**
     * Compares whether two TaggedValues are equal.
     * TaggedValues are considered equal if they have the same TagType
     * and the same data values exist in both TaggedValues.
     * @param first the first TaggedValue
     * @param second the second TaggedValue
     * @return true if two TaggedValues are equal, false otherwise.
     */
    public boolean compareTaggedValues(TaggedValue first, TaggedValue second) {
        TagDefinition td = first.getType();

        // The key is the name of first's definition, or its tagType when the name is null. For a
        // named definition the tagType is not compared.
        if (td.getName() == null) {
            if (!td.getTagType().equals(second.getType().getTagType())) {
                return false;
            }
        } else if (!td.getName().equals(second.getType().getName())) {
            return false;
        }

        // comparing tagged values
        // for now its only the values in both collections!!
        // not their order

        // comparing number of values
        if (first.getDataValue().size() != second.getDataValue().size()) {
            return false;
        }

        // comparing individual value
        for (Iterator i = first.getDataValue().iterator(); i.hasNext();) {
            // Data values are compared as contents; order is ignored.
            if (!second.getDataValue().contains(i.next())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares whether two ModelElements have the same TaggedValues.
     * Note that the uuid tagged value is ignored since this is an internal tagged value.
     * @param first the first ModelElement
     * @param second the second ModelElemtValue
     * @return true if two ModelElements have the same TaggedValues, false otherwise.
     */
    public boolean compareTaggedValues(ModelElement first, ModelElement second) {

        // count tagged values
        if (first.getTaggedValue().size() != second.getTaggedValue().size()) {
            return false;
        }

        // compare each tagged value
        for (Iterator i = first.getTaggedValue().iterator(); i.hasNext();) {
            // The size check above still counts uuid tagged values, so both elements must carry
            // the same number of them even though their values are skipped.
            TaggedValue otherTag;
            TaggedValue tv = (TaggedValue) i.next();

            // do not compare UUID's because these are internal only
            if ("element.uuid".equals(((ModelElement) tv.getType()).getName())
                || tv.getType().getTagType().equals("element.uuid")) {
                continue;
            }

            // The counterpart is looked up by the same key rule as
            // compareTaggedValues(TaggedValue, TaggedValue): name, else tagType.
            if (((ModelElement) tv.getType()).getName() == null) {
                otherTag = ModelElementAccessory.getTaggedValueType(
                    second, tv.getType().getTagType());
            } else {
                otherTag = ModelElementAccessory.getTaggedValueType(second, ((ModelElement) tv.
                        getType()).getName());
            }

            if (otherTag == null) {
                return false;
            } else {
                if (!compareTaggedValues(tv, otherTag)) {
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Add attribute to class.
     * @param attribute the attribute
     * @param classifier the classifier
     */
    public void addAttribute(Attribute attribute, Classifier classifier) {
          classifier.getFeature().add(attribute);
    }

    /**
     * Set method body in operation and return method.
     * @param operation the operation
     * @param language the language, eg "Java"
     * @param body the source code, eg "return true;"
     * @return the method object created or found.
     */
    public Method setOperationBody(Operation operation, String language, String body) {
        Method method = ModelElementAccessory.getInstance().getMethod(operation, language);

        // An existing method for this language is reused and its body text is replaced in place.
        // Otherwise a new method with a new procedure expression is created.
        if (method == null) {
            method = ModelElementFactory.getInstance().createMethod(operation);
            method.setBody(ModelElementFactory.getInstance().createProcedureExpression(language, body));
        } else {
            method.getBody().setBody(body);
        }

        return method;
    }

    /**
     * Add operation to classifier.
     * The methods of the operation are added as features as well.
     * @param operation the operation
     * @param classifier the classifier
     */
    public void addOperation(Operation operation, Classifier classifier) {

        classifier.getFeature().add(operation);

        // add all methods of the operation
        ASpecificationMethod as = ModelElementFactory.getInstance().getCorePackage()
                                                     .getASpecificationMethod();
        // The methods that specify the operation become features of the classifier as well.
        classifier.getFeature().addAll(as.getMethod(operation));
    }

    /**
     * Add feature to classifier. The feature is either an attribute or an operation.
     * @param feature the atribute or operation
     * @param classifier the classifier
     */
    public void addFeature(Feature feature, Classifier classifier) {
        // Features that are neither attributes nor operations are ignored.
        if (feature instanceof Attribute) {
            addAttribute((Attribute) feature, classifier);
        } else if (feature instanceof Operation) {

            // create operation
            addOperation((Operation) feature, classifier);
        }
    }

    /**
     * Set initial value on attribute.
     * @param attribute the attrobute
     * @param language the initial value language
     * @param value the initial vale
     */
    public void setInitialValue(Attribute attribute, String language, String value) {

        // delete old value if present
        RefObject expr = attribute.getInitialValue();

        // The expression is detached before refDelete, so the attribute never refers to a deleted
        // object. A new expression is always set afterwards.
        if (expr != null) {
            attribute.setInitialValue(null);
            expr.refDelete();
        }

        attribute.setInitialValue(ModelElementFactory.getInstance().createExpression(language,
                value));
    }

    /**
     * Set the default value for this parameter.
     * @param parameter the parameter
     * @param language the language used
     * @param value the default value
     */
    public void setDefaultValue(Parameter parameter, String language, String value) {

        // delete old value if present
        RefObject expr = parameter.getDefaultValue();

        // The value is detached before it is deleted, as in setInitialValue.
        if (expr != null) {
            parameter.setDefaultValue(null);
            expr.refDelete();
        }

        parameter.setDefaultValue(ModelElementFactory.getInstance().createExpression(language,
                value));
    }

    /**
     * Add a model event listener to this collection of ModelElements.
     * Entries that are not ModelElements are skipped.
     * @param models collection of ModelElements
     * @param listener listener
     */
    public void addModelEventListener(Collection models, MDRChangeListener listener) {
        for (Iterator i = models.iterator(); i.hasNext();) {
            Object obj = i.next();

            // Entries that are not ModelElements are skipped without error.
            if (obj instanceof ModelElement) {
                addModelEventListener((ModelElement) obj, listener);
            }
        }
    }

    /**
     * Remove a model event listener from this collection of ModelElements.
     * @param models collection of ModelElements
     * @param listener listener
     */
    public void removeModelEventListener(Collection models, MDRChangeListener listener) {
        for (Iterator i = models.iterator(); i.hasNext();) {
            Object obj = i.next();

            if (obj instanceof ModelElement) {
                removeModelEventListener((ModelElement) obj, listener);
            }
        }
    }

    /**
     * Add a model event listener to this ModelElement.
     * @param model model
     * @param listener listener
     */
    public void addModelEventListener(ModelElement model, MDRChangeListener listener) {
        addModelEventListener((MDRObject) model, listener);
    }

    /**
     * Remove a model event listener from this ModelElement.
     * @param model model
     * @param listener listener
     */
    public void removeModelEventListener(ModelElement model, MDRChangeListener listener) {
        removeModelEventListener((MDRObject) model, listener);
    }

    /**
     * Add a model event listener to this MDRChangeSource.
     * @param model model
     * @param listener listener
     */
    public void addModelEventListener(MDRChangeSource model, MDRChangeListener listener) {
        // Listeners registered through this overload all get mask 0x0fffffff; use the
        // three-argument form for a narrower mask.
        addModelEventListener(model, listener, 0x0fffffff);
    }

    /** Add a model event listener to this MDRChangeSource with the given event mask.
     * @param model model
     * @param listener listener
     * @param mask a mask, eg MDRChangEEvent.EVENTMASK_OBJECTDELETED have a look
     *             at MDRChangeEvent.
     */
    public void addModelEventListener(MDRChangeSource model, MDRChangeListener listener, int mask) {
        model.addListener(listener, mask);
    }

    /** Remove a model event listener from this MDRChangeSource.
     * @param model model
     * @param listener listener
     */
    public void removeModelEventListener(MDRChangeSource model, MDRChangeListener listener) {
        model.removeListener(listener);
    }

    /**
     * This method returns a cloned element, which was inserted into the given model.<p>
     * 
     * It ensures the Namespace will be inserted into a Model.<p>
     * 
     * The stereotypes of the element are added to the clone.<p>
     * 
     * If the trying to insert element is a Stereotype then the basclass will be inserted as well.
     * @param element - ModelElement which has to be inserted into the model.
     * @param pModel - model to insert the ModelElement into
     * @return - the ModelElement inserted into the Model.
     */
    public ModelElement cloneAndInsertElement(ModelElement element, Model pModel) {
        // Packages are not cloned. The result is the package with the same name path in pModel,
        // which is reused if it exists and created otherwise.
        if (element instanceof UmlPackage) {
            return insertNamespaceIntoModel((UmlPackage) element, pModel);
        } else {
            // The namespace path is created in pModel before the transaction starts, so it stays
            // even if cloning fails.
            Namespace namespace = element.getNamespace();
        
            namespace = insertNamespaceIntoModel(namespace, pModel);
            ModelElement newElement = null;
            beginTrans();

            try {
                // The clone is a new element of the same metaclass with a fresh uuid. Only name,
                // namespace and stereotypes are copied, plus base classes for a Stereotype.
                newElement = cloneGenericElement(element);
                newElement.setName(element.getName());
                newElement.setNamespace(namespace);
                newElement.getStereotype().addAll(element.getStereotype());
            
                if (newElement instanceof Stereotype) {               
                    // The base classes of the source stereotype are added one by one to the clone.
                    for (Iterator it = ((Stereotype) element).getBaseClass().iterator(); it.hasNext();) {
                        ((Stereotype) newElement).getBaseClass().add(it.next());
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and the result is still returned, so it may be null or
                // only partly set up. endTrans always runs.
                LogManager.log.error("[ModelElementHelpers, cloneandInsert]:", e);
            } finally {
                endTrans();
            }
        
            return newElement;
        }
    }

    /**
     * Returns worker name without the package name.
     * @param longName - the fully qualified name of worker class
     * @return the short name of worker class (never null)
     */
    private String shortClassName(String longName) {
        // This strips the package part, then a "Package$Impl" (12 chars) or "Class$Impl" (10
        // chars) suffix, then a leading "Uml". For example, "a.b.UmlAssociationClass$Impl" becomes
        // "UmlAssociation" and then "Association", and "a.b.CorePackage$Impl" becomes "Core".
        int ldx = longName.lastIndexOf(".");

        if (ldx > -1) {
            longName = longName.substring(ldx + 1);
        }

        if (longName.endsWith("Package$Impl")) {
            longName = longName.substring(0, longName.length() - 12);
        } else if (longName.endsWith("Class$Impl")) {
            longName = longName.substring(0, longName.length() - 10);
        }

        if (longName.startsWith("Uml")) {
            longName = longName.substring(3);
        }

        return longName;
    }

    /**
     * Copy the stereotypes of the source element to the target element,
     * using the Stereotypes of the same name from the current model.
     * @param source the source model element
     * @param target the target model element
     */
    private void copyStereotypes(ModelElement source, ModelElement target) {
        Collection c = source.getStereotype();

        for (Iterator i = c.iterator(); i.hasNext(); ) {
            Stereotype st = (Stereotype) i.next();
            // The target gets the current model's stereotype of the same name, created there if
            // missing, not the source's own stereotype.
            Stereotype nst = getStereotype(st.getName());
            target.getStereotype().add(nst);
        }
    }

    /**
     * Returns a new {@link ModelElement} of the same kind as the given one,
     * which has a new UUID.
     *
     * @param element the element to be cloned.
     * @return a cloned ModelElement.
     */
    public ModelElement cloneGenericElement(ModelElement element) {

        // The metaclass is found by names derived from the implementation classes of the element's
        // class proxy and its package. The lookup happens inside the package that contains the
        // core package.
        RefBaseObject classObject = ((RefObject) element).refClass();
        String workerName = shortClassName(classObject.getClass().getName());
        String packageName = shortClassName(classObject.refImmediatePackage().getClass().getName());
        // find the worker for the base class
        // workerName is a Package name inside the package
        RefClass rc = ((RefBaseObject) ModelElementFactory.getInstance().getCorePackage()).refImmediatePackage()
                .refPackage(packageName).refClass(workerName);

        // create a ModelElement
        ModelElement newElement = (ModelElement) ModelElementFactory.getInstance().createElement(
                rc);

        // set new UUID to associated object
        getInstance().setNewUUID(newElement);

        return newElement;
    }

    /**
     * Clone an attribute without copying its namespace and its reference to operations
     *
     * @param attribute - which should be cloned.
     * @return a cloned Attribute
     */
    public Attribute cloneAttribute(Attribute attribute) {
        Attribute newAttribute = null;
        AttributeClass mpm = ModelElementFactory.getInstance().getCorePackage().getAttribute();
        newAttribute = (Attribute) ModelElementFactory.getInstance().createElement(mpm);

        // The namespace and owner are not copied. Type and multiplicity are set to the same
        // objects the source holds; the initial value is copied into a new expression.
        newAttribute.setName(attribute.getName());
        newAttribute.setType(attribute.getType());
        newAttribute.setVisibility(attribute.getVisibility());
        newAttribute.setOwnerScope(attribute.getOwnerScope());
        newAttribute.setChangeability(attribute.getChangeability());
        if (attribute.getInitialValue() != null) {
            newAttribute.setInitialValue(ModelElementFactory.getInstance().createExpression(
                attribute.getInitialValue().getLanguage(), attribute.getInitialValue().getBody()));
        }
        newAttribute.setMultiplicity(attribute.getMultiplicity());

        // copy the stereotypes
        copyStereotypes(attribute, newAttribute);

        // copy the tagged values
        addTaggedValues(attribute.getTaggedValue(), newAttribute.getTaggedValue());

        return newAttribute;
    }

    /**
     * Set tagged value for element, using name and value only.
     * @param element the ModelElement
     * @param name the tagged value name
     * @param value the data value
     */
    public void setTaggedValue(ModelElement element, String name, String value) {
        TaggedValue taggedValue = ModelElementAccessory.getInstance().getTaggedValueType(element, 
                                                                                                        name);
        // A missing tagged value is created. An existing one has all its data values replaced by
        // this single value.
        if (taggedValue == null) {
            ModelElementFactory.getInstance().createTaggedValue(element, name, value);
        } else {
            taggedValue.getDataValue().clear();
            taggedValue.getDataValue().add(value);
        }
    }


    /**
     * Returns a cloned  TimeExpression
     * @param expression the TimeExpression to be cloned
     * @return a cloned TimeExpression
     */
    public TimeExpression cloneTimeExpression(TimeExpression expression) {
        return ModelElementFactory.getInstance().createTimeExpression(expression.getLanguage(),
            expression.getBody());
    }

    /**
     * Returns a cloned BooleanExpression
     * @param expression the BooleanExpression to be cloned
     * @return a cloned BooleanExpression
     */
    public BooleanExpression cloneBooleanExpression(BooleanExpression expression) {
        return ModelElementFactory.getInstance().createBooleanExpression(expression.getLanguage(),
            expression.getBody());
    }

    /**
     * Returns a cloned Transition
     * @param transition the Transition to be cloned
     * @return a cloned Transition
     */
    public Transition cloneTransition(Transition transition) {
        Transition newTransition = ModelElementFactory.getInstance().createTransition();
        newTransition.setGuard(cloneGuard(transition.getGuard()));
        newTransition.setTrigger(cloneEvent(transition.getTrigger()));
        newTransition.setEffect(cloneAction(transition.getEffect()));
        // Guard, trigger and effect are cloned, but state machine, source and target are the same
        // objects, so the clone connects the same vertices.
        newTransition.setStateMachine(transition.getStateMachine());
        newTransition.setSource(transition.getSource());
        newTransition.setTarget(transition.getTarget());

        return newTransition;
    }

    /**
     * Returns a cloned Guard
     * @param guard the Guard to be cloned
     * @return a cloned Guard
     */
    public Guard cloneGuard(Guard guard) {
        if (guard == null) {
            return null;
        } else {
            Guard newGuard = ModelElementFactory.getInstance().createGuard();
            newGuard.setExpression(cloneBooleanExpression(guard.getExpression()));

            return newGuard;
        }
    }

    /**
     * Returns a cloned Event
     * @param event the Event to be cloned
     * @return a cloned Event
     */
    public Event cloneEvent(Event event) {
        if (event == null) {
            return null;
        } else {

            // clone and sub algorithm
            Event newEvent = null;

            // Each subtype helper creates the event and copies its specific part; the common
            // fields are copied below.
            if (event instanceof CallEvent) {
                newEvent = cloneCallEvent((CallEvent) event);
            } else if (event instanceof SignalEvent) {
                newEvent = cloneSignalEvent((SignalEvent) event);
            } else if (event instanceof TimeEvent) {
                newEvent = cloneTimeEvent((TimeEvent) event);
            } else if (event instanceof ChangeEvent) {
                newEvent = cloneChangeEvent((ChangeEvent) event);
            }

            newEvent.setName(event.getName());
            newEvent.setNamespace(event.getNamespace());
            newEvent.setSpecification(event.isSpecification());
            newEvent.setVisibility(event.getVisibility());

            // Parameters are cloned, not shared with the source event.
            for (Iterator i = event.getParameter().iterator(); i.hasNext();) {
                newEvent.getParameter().add(cloneParameter(
                        (org.omg.uml.foundation.core.Parameter) i.next()));
            }

            return newEvent;
        }
    }

    /**
     * Returns a cloned ChangeEvent
     * @param event the ChangeEvent to be cloned
     * @return a cloned ChangeEvent
     */
    private ChangeEvent cloneChangeEvent(ChangeEvent event) {
        
        final ChangeEvent changeEvent = (ChangeEvent) ModelElementFactory.getInstance().
                createEvent(ChangeEvent.class);
        
        changeEvent.setChangeExpression(cloneBooleanExpression(event.getChangeExpression()));

        return changeEvent;
    }
    
    /**
     * Returns a cloned TimeEvent
     * @param event the TimeEvent event to be cloned
     * @return a cloned TimeEvent
     */
    private TimeEvent cloneTimeEvent(TimeEvent event) {
        TimeEvent timeEvent = (TimeEvent) ModelElementFactory.getInstance().
                createEvent(TimeEvent.class);
        
        timeEvent.setWhen(cloneTimeExpression(event.getWhen()));

        return timeEvent;
    }

    /**
     * Returns a cloned SignalEvent
     * @param event the SignalEvent to be cloned
     * @return a cloned SignalEvent
     */
    private SignalEvent cloneSignalEvent(SignalEvent event) {
        SignalEvent signalEvent = (SignalEvent) ModelElementFactory.getInstance().
                createEvent(SignalEvent.class);
        
        // The signal is shared, not cloned.
        signalEvent.setSignal(event.getSignal());

        return signalEvent;
    }

    /**
     * Returns a cloned CallEvent
     * @param event the CallEvent to be cloned
     * @return a cloned CallEvent
     */
    private CallEvent cloneCallEvent(CallEvent event) {
        CallEvent callEvent = (CallEvent) ModelElementFactory.getInstance().
                createEvent(CallEvent.class);

        // The operation is shared, not cloned.
        callEvent.setOperation(event.getOperation());

        return callEvent;
    }

    /**
     * Returns a cloned Action.
     * Currently implemented is only a shallow copy.
     * @param action the action to be cloned
     * @return a cloned action
     */
    public Action cloneAction(Action action) {
        if (action == null) {
            return null;
        }

        // clone and sub algorithm
        Action newAction;

        // CallAction is tested before Action because every CallAction is an Action. Swapping the
        // order would drop the copied operation.
        if (action instanceof CallAction) {
            CallAction srcAction = (CallAction) action;
            
            newAction = ModelElementFactory.getInstance().createAction(CallAction.class);
            
            ((CallAction) newAction).setOperation(srcAction.getOperation());
        } else if (action instanceof Action) {
            newAction = ModelElementFactory.getInstance().createAction(Action.class);
        } else {
            LogManager.log.error("unknown action when cloning:"
                + action.getClass().getName());

            return null;
        }

        // Recurrence, script and target are cloned through helpers that map null to null.
        newAction.setRecurrence(cloneIterationExpression(action.getRecurrence()));
        newAction.setAsynchronous(action.isAsynchronous());
        newAction.setName(action.getName());
        newAction.setScript(cloneActionExpression(action.getScript()));
        newAction.setTarget(cloneObjectSetExpression(action.getTarget()));

        return newAction;
    }

    /**
     * Returns a cloned ObjectSetExpression
     * @param expression the expression to be cloned
     * @return a cloned ObjectSetExpression
     */
    private ObjectSetExpression cloneObjectSetExpression(ObjectSetExpression expression) {
        if (expression == null) {
            return null;
        }

        ObjectSetExpression newExpression = ModelElementFactory.getInstance()
                                                               .createObjectSetExpression(expression
                .getLanguage(), expression.getBody());

        return newExpression;
    }

    /**
     * Returns a cloned ActionExpression
     * @param expression the ActionExpression to be cloned
     * @return a cloned ActionExpression
     */
    private ActionExpression cloneActionExpression(ActionExpression expression) {
        if (expression == null) {
            return null;
        }

        ActionExpression newExpression = ModelElementFactory.getInstance()
                                                            .createActionExpression(expression
                .getLanguage(), expression.getBody());

        return newExpression;

    }

    /**
     * Returns a cloned IteationExpression
     * @param expression the IterationExpression to be cloned
     * @return a cloned IterationExpression
     */
    private IterationExpression cloneIterationExpression(IterationExpression expression) {
        if (expression == null) {
            return null;
        }

        IterationExpression newExpression = ModelElementFactory.getInstance()
                                                               .createIterationExpression(expression
                .getLanguage(), expression.getBody());

        return newExpression;

    }

    /**
     * Returns a cloned Feature
     * @param feature The Feature to be cloned
     * @return a cloned Feature
     */
    public Feature cloneFeature(Feature feature) {
        if (feature instanceof Attribute) {
            return cloneAttribute((Attribute) feature);
        } else if (feature instanceof Operation) {
            return cloneOperation((Operation) feature);
        }

        return null;
    }

    /**
     * Returns a cloned method
     * @param method The method to be cloned
     * @return a cloned method
     */
    public Method cloneMethod(Method method) {
        Method newMethod = null;
        MethodClass mpm = ModelElementFactory.getInstance().getCorePackage().getMethod();
        newMethod = (Method) ModelElementFactory.getInstance().createElement(mpm);

        // a method without body gets a placeholder body
        Expression pe = method.getBody();
        // Only the body is copied. The specification is left to the caller, as cloneOperation
        // does.
        if (pe == null) {
            pe = ModelElementFactory.getInstance().createProcedureExpression("language", "");
        } else {
            pe = ModelElementFactory.getInstance().createProcedureExpression(
                pe.getLanguage(), pe.getBody());
        }
        newMethod.setBody((ProcedureExpression) pe);

        return newMethod;
    }

    /**
     * Returns a cloned Parameter
     * @param parameter the Parameter to be cloned
     * @return a cloned Parameter
     */
    public Parameter cloneParameter(Parameter parameter) {
        Parameter newParameter = null;
        ParameterClass mpm = ModelElementFactory.getInstance().getCorePackage().getParameter();
        newParameter = (Parameter) ModelElementFactory.getInstance().createElement(mpm);
        // Kind and type are taken over as they are; the default value is copied into a new
        // expression. Stereotypes are resolved in the current project's model.
        newParameter.setKind(parameter.getKind());
        newParameter.setType(parameter.getType());

        newParameter.setName(parameter.getName());
        if (parameter.getDefaultValue() != null) {
            newParameter.setDefaultValue(ModelElementFactory.getInstance().createExpression(
                parameter.getDefaultValue().getLanguage(), parameter.getDefaultValue().getBody()));
        }

        // copy the stereotypes
        copyStereotypes(parameter, newParameter);

        // copy the tagged values
        addTaggedValues(parameter.getTaggedValue(), newParameter.getTaggedValue());
        
        return newParameter;
    }

    /**
     * Returns a cloned operation
     * @param operation the Operation to be cloned
     * @return a clone Operation
     */
    public Operation cloneOperation(Operation operation) {
        Operation newOperation = null;

        OperationClass mpm = ModelElementFactory.getInstance().getCorePackage().getOperation();
        newOperation = (Operation) ModelElementFactory.getInstance().createElement(mpm);

        // first copy the parameter
        for (Iterator i = operation.getParameter().iterator(); i.hasNext();) {
            // Parameters are cloned first, keeping their original order.
            newOperation.getParameter().add(cloneParameter((Parameter) i.next()));
        }

        // restlichen Attribute setzen
        newOperation.setName(operation.getName());
        newOperation.setVisibility(operation.getVisibility());
        newOperation.setOwnerScope(operation.getOwnerScope());
        newOperation.setConcurrency(operation.getConcurrency());
        newOperation.setAbstract(operation.isAbstract());

        // copy 'raised signal' references
        Collection signals = ModelElementAccessory.getInstance().operationGetRaisedSignals(
            operation);
        AContextRaisedSignal asc = ModelElementFactory.getInstance().getCommonBehaviorPackage()
                                                      .getAContextRaisedSignal();

        // Raised signals are linked to the new operation; the signals themselves are shared, not
        // cloned.
        for (Iterator i = signals.iterator(); i.hasNext();) {
            Signal signal = (Signal) i.next();
            asc.getContext(signal).add(newOperation);
        }

        // copy isRoot
        newOperation.setRoot(operation.isRoot());

        // copy stereotypes
        copyStereotypes(operation, newOperation);

        Collection methods, clones;
        Iterator iter;

        methods = ModelElementAccessory.getMethod(operation);
        clones = ModelElementAccessory.getMethod(newOperation);

        iter = methods.iterator();

        while (iter.hasNext()) {
            // Each method is cloned and attached to the new operation through setSpecification.
            Method m = cloneMethod((Method) iter.next());
            m.setSpecification(newOperation);
        }

        // duplicate TaggedValues
        addTaggedValues(operation.getTaggedValue(), newOperation.getTaggedValue());

        return newOperation;
    }

    /**
     * clone the source TaggedValue
     * UUID is not cloned, a new one should be generaed by the caller.
     * @param source the TaggedValue to be cloned
     * @return the new TaggedValue, or null if the source has no data value
     */
    public TaggedValue cloneTaggedValue(TaggedValue source) {

        String tagType;

        // A tag is keyed by its definition's name, or by its tagType when the name is null.
        if (((ModelElement) source.getType()).getName() == null) {
            tagType = source.getType().getTagType();
        } else {
            tagType = ((ModelElement) source.getType()).getName();
        }

        // case1: only one dataValue used
        String dataValue = ModelElementAccessory.getDataValue(source);

        //case fails if there are no Values
        if (dataValue != null) {
            // Only the single data value from getDataValue is carried over; the new value gets no
            // uuid here.
            return ModelElementFactory.getInstance().createTaggedValue(tagType, dataValue);
        }

        return null;
    }

    /**
     * Clones a set of tagged values.
     * @param taggedValues the tagged values.
     * @return the clones.
     */
    public Collection cloneTaggedValues(Collection taggedValues) {
        List addList = new ArrayList();
        for (Iterator it = taggedValues.iterator(); it.hasNext();) {
            TaggedValue tv = (TaggedValue)it.next();
            // The result has one entry per input in the same order, including null for values
            // without data.
            addList.add(cloneTaggedValue(tv));
        }
        return addList;
    }

    /**
     * Adds tagged values to a target collection.
     * Prevents duplicate tagged value types based on the TagType only.
     * @param source the source tagged values
     * @param target the destination collection for the source tagged values
     */
    public void addTaggedValues(Collection source, Collection target) {

        // fill set with existing tagged values
        Set set = new HashSet();

        // Existing types are keyed by the TagDefinition object from getType(), not by tag type
        // string. A type the target already has is never added from source.
        for (Iterator i = target.iterator(); i.hasNext(); ) {
            TaggedValue tv = (TaggedValue) i.next();
            set.add(tv.getType());
        }

        // add source tagged values if they don't contain the type
        for (Iterator i = source.iterator(); i.hasNext(); ) {
            TaggedValue tv = (TaggedValue) i.next();

            // The set is not updated inside this loop, so two source values with the same type are
            // both added. A clone is null when its source value has no data value.
            if (!set.contains(tv.getType())) {
                TaggedValue clone = cloneTaggedValue(tv);
                if (clone != null) {
                    target.add(clone);
                }
            }
        }
    }

    /**
     * Inserts a uml namespace to a model recursively. When the namespace is
     * inserted into a nested project , it is guaranteed that all the parent
     * namespaces are inserted into the root model. On the other hand, this
     * method makes sure namespace elements are not duplicated.
     * @param namespace - the namespace to be inserted
     * @param pModel - the model to insert into
     * @return the newly created namespace
     */
    public Namespace insertNamespaceIntoModel(Namespace namespace, Model pModel) {
        Namespace parentNamespace = namespace.getNamespace();
        UmlPackage newNamespace = null;

        // The root namespace, the one with no parent, maps to pModel itself whatever its name, so
        // every path starts at pModel.
        if (parentNamespace == null) {
            newNamespace = pModel;
        } else {
            // Parents are inserted first, so the whole chain exists in pModel before this level is
            // resolved.
            Namespace namespaceInModel = insertNamespaceIntoModel(parentNamespace, pModel);

            // Check if a package with the same name exist already
            Collection c = namespaceInModel.getOwnedElement();
            String name = namespace.getName();

            if (c != null) {
                for (Iterator i = c.iterator(); i.hasNext();) {
                    ModelElement packageNamespace = (ModelElement) i.next();
                    String pname = packageNamespace.getName();

                    // The first owned package with the same name is reused. Same-named elements
                    // that are not packages are ignored.
                    if (pname != null) {
                        // There exist a package in same name
                        if (name.equals(pname)) {
                            if (packageNamespace instanceof UmlPackage) {
                                newNamespace = (UmlPackage) packageNamespace;

                                break;
                            }
                        }
                    }
                }
            }

            // A new package is created only when no match exists, so repeated calls return the
            // same package instead of duplicates.
            if (newNamespace == null) {
                newNamespace = ModelElementFactory.getInstance().createPackage(namespaceInModel);
                newNamespace.setName(name);
            }
        }

        return newNamespace;
    }

    /**
     * Merges the contents of namespace src into dest.<p>
     * This is achived by moving all elemnts from namespace into otherNamespace.
     * 
     * Two elements are considered being the same ModelElement, if the following conditions become true:<br>
     * <li> They both have the same name (or merge name).
     * <li> They are instances of the same class. 
     * 
     * @param src - the namespace to be deleted
     * @param dest - the namespace to be merge to
     * @param elementsToRename - receives the elements moved into dest
     * @return a map from the elements of src to their matching elements in dest
     */
    public Map mergeNamespaces(Namespace src, Namespace dest, List elementsToRename) {
        Map modelElementMap = new HashMap();
        
        // Merge packages and classes
        ArrayList ownedElements = new ArrayList(src.getOwnedElement());
        // The loop runs over a copy, because setNamespace(dest) removes the element from
        // src.getOwnedElement() while the loop runs.
        Iterator it = ownedElements.iterator();

        while (it.hasNext()) {
            ModelElement element = (ModelElement) it.next();

            // Recusively checking the inner package and inner classifier if both meet the
            // requirements.
            if (element instanceof Namespace) {
                if (element.getName() != null) {
                    ModelElement pe =
                        ModelElementAccessory.getInstance().lookup(dest, element.getName());

                    // The match requires element to be an instance of pe's implementation class. A
                    // same-named element of a different kind is moved instead of merged.
                    if ((pe != null) && pe.getClass().isInstance(element)) {
                        // A matched element stays in src, and the map points it to dest's element.
                        // Its contents are merged recursively and their mappings are added to the
                        // result.
                        modelElementMap.put(element, pe);

                        Map remapping = mergeNamespaces((Namespace) element, (Namespace) pe, elementsToRename);
                        modelElementMap.putAll(remapping);
                    } else {
                        // An unmatched element is moved into dest and recorded in
                        // elementsToRename.
                        element.setNamespace(dest);

                        elementsToRename.add(element);
                    }
                } else {
                    // Unnamed namespaces cannot be matched, so they are always moved.
                    element.setNamespace(dest);

                    elementsToRename.add(element);
                }
            } else if (element instanceof StateMachine) {
                // Move this element into the destination package
                element.setNamespace(dest);
                // State machines are never matched; they are always moved into dest.
                elementsToRename.add(element);
            } else {
                // Named non-namespace elements are matched by name. Unlike the two branches below,
                // this match does not require pe to be owned directly by dest.
                if (element.getName() != null) {
                    // Look up for an element with same name in the destination model or 
                    // if this element is in the merged package
                    ModelElement pe = ModelElementAccessory.getInstance().lookup(dest,
                            element.getName());

                    if ((pe != null) && pe.getClass().isInstance(element)) {
                        modelElementMap.put(element, pe);
                    } else {
                        // Move this element into the destination package
                        element.setNamespace(dest);
                        elementsToRename.add(element);
                    }
                } else if (element instanceof UmlAssociation ) {
                    // Unnamed associations are matched by structure, and a match only counts when
                    // it is owned directly by dest.
                    ModelElement pe = ModelElementAccessory.getInstance().
                            lookupAssociationRecursive(dest, (UmlAssociation) element);

                    if ((pe != null) && pe.getClass().isInstance(element)
                            && dest.equals(pe.getNamespace())) {
                        modelElementMap.put(element, pe);
                    } else {
                        // Move this element into the destination package
                        element.setNamespace(dest);
                        elementsToRename.add(element);
                    }                    
                } else {
                    // Look up for an element with same name in the destination model
                    String mergeName =
                        ModelElementAccessory.getInstance().getMergeNameForModelElement(element);

                    // An element whose merge name is null or empty cannot be matched and is always
                    // moved.
                    if ((mergeName != null) && (mergeName.length() > 0)) {
                        ModelElement pe = ModelElementAccessory.getInstance().
                                lookupInnerElementRecursive(dest, mergeName, element.getClass());

                        if ((pe != null) && pe.getClass().isInstance(element)
                                && dest.equals(pe.getNamespace())) {
                            modelElementMap.put(element, pe);
                        } else {
                            // Move this element into the destination package
                            element.setNamespace(dest);
                            elementsToRename.add(element);
                        }
                    } else {
                        element.setNamespace(dest);
                        elementsToRename.add(element);
                    }
                }

            }
        }

        return modelElementMap;
    }

    /**
     * Merge RefAssociation actoss all models after the package src has been merged into the
     * dest package.
     * @param model the package whose nested packages' associations are merged
     * @param modelElementMap map from merged elements to their counterparts in the current model
     */
    public void mergeRefAssociations(RefPackage model, Map modelElementMap) {
        // The whole merge is timed and the duration is logged at info level.
        long startTime = System.currentTimeMillis();

        List assoList = new ArrayList();

        boolean needToClearVisits = true;

        // Merging across all packages
        for (Iterator ips = model.refAllPackages().iterator(); ips.hasNext();) {
            RefPackage rp = (RefPackage) ips.next();

            // All associations are collected before any link changes, so the relinking pass below
            // works on the same set even though this pass adds and removes links.
            assoList.addAll(rp.refAllAssociations());

            for (Iterator it = rp.refAllAssociations().iterator(); it.hasNext();) {
                RefAssociation ra = (RefAssociation) it.next();

                // Ownership links are not rewired in this loop, and tagged value links are left
                // untouched; every other association goes through the merge below.
                if (ra instanceof ANamespaceOwnedElement) {
                    // Visits are cleared only once, when the first ownership association is met,
                    // and again after both passes have finished.
                    if (needToClearVisits) {
                        needToClearVisits = false;
                        // Clear all visits before calculating models we want to change
                        ModelElementAccessory.getInstance().clearVisits();
                    }
                    
                } else if( ra instanceof AModelElementTaggedValue ) {
                    // tagged value links are left as they are
                } else {
                    // Merging
                    Collection links = new ArrayList(ra.refAllLinks());
    
                    // The links are iterated from a copy, because refRemoveLink and refAddLink
                    // change ra.refAllLinks() while the loop runs.
                    for (Iterator rl = links.iterator(); rl.hasNext();) {
                        RefAssociationLink link = (RefAssociationLink) rl.next();
    
                        RefObject end0 = link.refFirstEnd();
                        RefObject end1 = link.refSecondEnd();
    
                        try {
                            // At least one of the ends should not be Model
                            if (end0 instanceof Model) {
                                mergeAssociationLink((Model) end0, end1, ra);
                            } else {
                                if ((end1 instanceof Model) || (!(end0 instanceof ModelElement))
                                            || !(end1 instanceof ModelElement)) {
                                    continue;
                                }
    
                                // Links already covered by modelElementMap are skipped in this
                                // pass. These are participant links whose classifier and
                                // association are both mapped, connections whose end's participant
                                // is mapped, features of a mapped owner, and feature or parameter
                                // types whose owner is mapped.
                                if (ra instanceof AParticipantAssociation) {
                                    if (modelElementMap.containsKey(end0) &&
                                        modelElementMap.containsKey(
                                            ((AssociationEnd) end1).getAssociation())) {
                                        continue;
                                    }
                                } else if (ra instanceof AAssociationConnection) {
                                    if (modelElementMap.containsKey(end0) &&
                                        modelElementMap.containsKey(
                                            ((AssociationEnd) end1).getParticipant())) {
                                        continue;
                                    }
                                } else if (ra instanceof AOwnerFeature) {
                                    if (modelElementMap.containsKey(end0)) {
                                        continue;
                                    }
                                } else if (ra instanceof ATypedFeatureType) {
                                    if (modelElementMap.containsKey(  
                                                ((Feature) end0).getOwner())) {
                                        continue;
                                    }
                                } else if (ra instanceof ATypedParameterType) {
                                    Feature feature = ((Parameter) end0).getBehavioralFeature();
    
    
                                    if ((feature != null) && (feature.getOwner() != null)
                                                && modelElementMap.containsKey(feature.getOwner())) {
                                        continue;
                                    }
                                }
    
                                // First, check whether the end0 and/or the end1 already exists
                                //in the destination model
                                RefObject ref0 = lookupInCurrentModel(end0);
                                RefObject ref1 = lookupInCurrentModel(end1);
    
                                // A link is rewired only when exactly one of its ends has a
                                // counterpart in the current model. With ends a (counterpart A)
                                // and b (none), the link a-b becomes A-b. If both ends or neither
                                // end have a counterpart, the link stays as it is.
                                if (((ref0 != null) ^ (ref1 != null)) == true) {
                                    // The old link is removed before the new one is added. The
                                    // refLinkExists check keeps a second identical link from being
                                    // created when the counterpart is already linked.
                                    ra.refRemoveLink(end0, end1);
    
                                    LogManager.log.debug("[Merge Link End] association is: "
                                        + ra.getClass().getName());
    
                                    if (ref0 != null) {
                                        if (!ra.refLinkExists(ref0, end1)) {
                                            ra.refAddLink(ref0, end1);
                                        }
                                    } else if (ref1 != null) {
                                        if (!ra.refLinkExists(end0, ref1)) {
                                            ra.refAddLink(end0, ref1);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one link is logged and the loop goes on with the next
                            // link. The names fall back to toString() for ends that are not
                            // ModelElements.
                            String e0name = end0.toString();
                            String e1name = end1.toString();
                            
                            if (end0 instanceof ModelElement) {
                                e0name = ((ModelElement) end0).getName();
                            }
    
                            if (end1 instanceof ModelElement) {
                                e1name = ((ModelElement) end1).getName();
                            }
    
                            LogManager.log.warn(
                                "[Merge Project] some elements can't be merged:\n   "
                                + e0name + "(" + end0.getClass().getName() + ")\n   "
                                + e1name + "(" + end1.getClass().getName() + ")"    
                            );
    
                            LogManager.log.warn("[Merge Project] Exception occured during merge: ", e);
                        }
                    }
                }
            }
        }

        // Modifiy old links
        if ((modelElementMap != null) && (modelElementMap.size() > 0)) {
            // The second pass runs only when at least one element was mapped. It points links from
            // merged elements to their counterparts.
            Iterator im = assoList.iterator();

            while (im.hasNext()) {
                RefAssociation oldAsso = (RefAssociation) im.next();

                // Ownership, tagged value, behavior context, participant and connection links are
                // excluded from this pass.
                if (!(oldAsso instanceof ANamespaceOwnedElement)
                            && !(oldAsso instanceof AModelElementTaggedValue)
                            && !(oldAsso instanceof ABehaviorContext)
                            && !(oldAsso instanceof AParticipantAssociation) 
                            && !(oldAsso instanceof AAssociationConnection)) {
                    Collection links = new ArrayList(oldAsso.refAllLinks());
    
                    for (Iterator rl = links.iterator(); rl.hasNext();) {
                        RefAssociationLink link = (RefAssociationLink) rl.next();
    
                        RefObject end0 = link.refFirstEnd();
                        RefObject end1 = link.refSecondEnd();
    
                        // Both of the ends should be ModelElement
                        if (!(end0 instanceof ModelElement) || !(end1 instanceof ModelElement)) {
                            continue;
                        }
    
                        // Check namespace and relink the following elements
                        Namespace namespace0 = ModelElementAccessory.getInstance().getModel((ModelElement) end0);
                        Namespace namespace1 = ModelElementAccessory.getInstance().getModel((ModelElement) end1);
    
                        // end0 is checked first, so a link with both ends in modelElementMap only
                        // gets end0 replaced, and only when end1 already lives in the current
                        // model. Otherwise the mirror case replaces end1 when end0 lives in the
                        // current model.
                        if (modelElementMap.containsKey(end0)
                                    && ModelElementFactory.getInstance().getCurrentModel().equals(namespace1)) {
                            oldAsso.refRemoveLink(end0, end1);
                            oldAsso.refAddLink((RefObject) modelElementMap.get(end0), end1);                                
                        } else if (modelElementMap.containsKey(end1)
                                       && ModelElementFactory.getInstance().getCurrentModel().
                                               equals(namespace0)) {
                            oldAsso.refRemoveLink(end0, end1);
                            oldAsso.refAddLink(end0, (RefObject) modelElementMap.get(end1));
                        }
                    }
                }
            }

        }

        // The leftovers
        ModelElementAccessory.getInstance().clearVisits();
        assoList.clear();

        long endTime = System.currentTimeMillis();
        LogManager.log.info("++++++++++++ Merging time: " + (endTime - startTime)
            + " +++++++++++++++");
    }

    /**
     * Lookup a ModelElement in the current Model matching the 
     * given RefObject.
     * @param src a ModelElement
     * @return the matching element if present and different from src, else null.
     */
    protected RefObject lookupInCurrentModel(RefObject src) {
        // This returns null for non-ModelElements, for elements already in the current model, for
        // state vertices and transitions, and when nothing or only src itself is found. Otherwise
        // it returns the current model's counterpart.
        if (!(src instanceof ModelElement)) {
            return null; // for type checking we need a ModelElement here
        }

        ModelElement srcModelElement = (ModelElement) src;

        Model model = ModelElementFactory.getInstance().getCurrentModel();
        Model targetNamespace = ModelElementAccessory.getInstance().getModel(srcModelElement);

        // if the srcModelElement's root namespace is allready the current model
        // no merge is needed
        if (model.equals(targetNamespace)) {
            return null;
        }

        // lookup for a model element with the same name in the current model
        ModelElement targetModelElement = null;

        // use the srcModelElements namespace
        String mergeName = ModelElementAccessory.getInstance().getMergeNameForModelElement(
                srcModelElement);

        // State vertices and transitions are never looked up, so they never get a counterpart.
        if ((srcModelElement instanceof StateVertex) || (srcModelElement instanceof Transition)) {
            // state vertexes and transitions are not looked up
        } else if (srcModelElement instanceof UmlAssociation) {
            // Associations are matched by structure rather than by name.
            targetModelElement = ModelElementAccessory.getInstance().lookupAssociationRecursive(
                model, (UmlAssociation) srcModelElement);
        } else if (mergeName != null) {
            // find the correct interface class to lookup namespace elements. 
            // All namespace lookups happens in the current model here
            Class source = ModelElementAccessory.getInterfaceClass(srcModelElement.getClass());
            
            // Other elements are matched by merge name, and the search uses the interface type of
            // src, not its implementation class.
            targetModelElement = ModelElementAccessory.getInstance().lookupInnerElementRecursive(
                model, 
                mergeName,
                source);
        }

        // A lookup that finds src itself counts as no match, so callers only ever get a distinct
        // counterpart.
        if ((targetModelElement == null) || (targetModelElement == srcModelElement)) {
            return null;
        } else {
            return targetModelElement;
        }
    }

    /**
     * A helper method for merging RefAssociations
     * @param end0 the model at the first end of the link
     * @param end1 the object at the second end of the link
     * @param ra the association of the link
     */
    protected void mergeAssociationLink(Model end0, RefObject end1, RefAssociation ra) {
        // Only ownership links are moved; links of every other association are left untouched.
        if (ra instanceof ANamespaceOwnedElement) {
            Namespace newNamespace = ModelElementFactory.getInstance().getCurrentModel();

            // Nothing changes when the owning model already is the current model.
            if (newNamespace == end0) {
                return;
            } else {
                // First, check whether the end1 already exists in the destination model
                RefObject anotherEnd = lookupInCurrentModel(end1);

                // When end1 has a counterpart in the current model, its link to the foreign model
                // is left as it is.
                if (anotherEnd != null) {
                    return;
                }

                // Ownership moves from the foreign model to the current model. The removal comes
                // first, and refLinkExists prevents a duplicate link.
                ra.refRemoveLink(end0, end1);

                if (!ra.refLinkExists(newNamespace, end1)) {
                    ra.refAddLink(newNamespace, end1);
                }
            }
        }
    }

    /**
     * Merges model parameters into an operation.
     * This method uses Accessory.getReturnParameter().
     * @param operation the operation.
     * @param modelParameters the parameters from the model.
     */
    public void mergeParameters(Operation operation, Collection modelParameters) {
        mergeParameters(operation, modelParameters, true);
    }

    /**
     * Merges model parameters into an operation.
     * This method uses Accessory.getReturnParameter().
     * The last element of modelParameters is taken as the model's return parameter.
     * @param operation the operation.
     * @param modelParameters the parameters from the model.
     * @param fullModelParameters true when modelParameters should be directly 
     *                            compared to operation.getParameter()
     */
    public void mergeParameters(Operation operation, Collection modelParameters, 
                                boolean fullModelParameters) {

        // c1 holds the operation's current parameters without the return parameter, so the
        // positional matching below counts only non-return parameters.
        Collection c1 = new Vector(((BehavioralFeature) operation)
                .getParameter());

        // remove the return parameter here..
        Parameter returnParameter = ModelElementAccessory.getInstance().getReturnParameter(operation);
        if (returnParameter != null) {
            c1.remove(returnParameter);
        }

        // merging with the new parameters, reuse the instances of same/similar
        // parameters and generating bindings..

        Collection c2 = new Vector(modelParameters);
            
        // The last element of modelParameters is always taken as the model's return slot and is
        // removed from c2. So modelParameters must not be empty, because elementAt(-1) throws
        // ArrayIndexOutOfBoundsException. This element is appended last to the operation below
        // whatever its kind; its kind only decides whether the old return binding moves to it.
        Parameter modelReturnParameter = (Parameter) ((Vector) c2).elementAt(c2.size() - 1);
        if (modelReturnParameter != null) {
            c2.remove(modelReturnParameter);
        }
        
        // If both return parameters exist, the binding of the old one
        // is moved to the new return parameter.
        if ((returnParameter != null) && (modelReturnParameter != null) && 
                (modelReturnParameter.getKind() == ParameterDirectionKindEnum.PDK_RETURN)) {              
            // The old return parameter's binding moves to the new return parameter only when both
            // exist and the new one has return kind.
            Dependency binding = ModelElementAccessory.getInstance().getBindingOfParameter(returnParameter);
            if (binding != null) {
                // TODO: here i assume that a parameter binding has only a single supplier element
                // the behavior of this method is undefined if the method gets this assumption wrong
                binding.getSupplier().add(modelReturnParameter);
                binding.getSupplier().remove(returnParameter);
            }
        }

        // In full mode every old parameter is replaced. Otherwise the existing non-return
        // parameters are kept and only the return parameter is swapped.
        if (fullModelParameters) {
            // try to match parameter one by one
            if (c1.size() == c2.size()) {
                // Bindings are moved by position only when the counts are equal. For example, with
                // old parameters (a, b) and new ones (x, y), a's binding gets x and b's binding
                // gets y.
                for (int i = 0; i < c1.size(); i++) {
                    Parameter p1 = (Parameter) ((Vector) c1).elementAt(i);
                    Parameter p2 = (Parameter) ((Vector) c2).elementAt(i);

                    Dependency parameterBinding = ModelElementAccessory.getInstance()
                                                                       .getBindingOfParameter(p1);

                    if (parameterBinding != null) {
                        // TODO: here i assume that a parameter binding has only a single supplier element
                        // the behavior of this method is undefined if the method gets this assumption wrong
                        parameterBinding.getSupplier().add(p2);
                        parameterBinding.getSupplier().remove(p1);
                    }
                }
            }

            // delete old parameters from istance pool
            int maxOld1 = c1.size();

            // Old parameters are destroyed only after their bindings were moved, so each binding
            // keeps the new parameter as supplier.
            for (int i = 0; i < maxOld1; i++) {
                Parameter p1 = (Parameter) ((Vector) c1).elementAt(i);
                ModelElementDestructor.getInstance().remove(p1);
            }
            
            if (returnParameter != null) {
            	ModelElementDestructor.getInstance().remove(returnParameter);
            }
            
            // set new parameters in correct order
            int maxOld2 = c2.size();

            // New parameters are added in the order of modelParameters; the return slot is added
            // after them.
            for (int i = 0; i < maxOld2; i++) {
                Parameter p2 = (Parameter) ((Vector) c2).elementAt(i);
                ((BehavioralFeature) operation).getParameter().add(p2);
            }
        } else {
        	// Only the modelReturnParameter is merged into the operations parameters.
            if (returnParameter != null) {
            	// In this mode only the old return parameter is destroyed; modelParameters other
            	// than the last element are not used.
            	ModelElementDestructor.getInstance().remove(returnParameter);
            }        	
        }

        if (modelReturnParameter != null) {
            ((BehavioralFeature) operation).getParameter().add(modelReturnParameter);
        }
        
    }

    /**
     * Set the contraint expression for a ModelElement
     * This method uses "OCL" as the language.
     * @param constraint The constraint
     * @param value The new constraint expression
     */
    public void setConstraintExpression(Constraint constraint, String value) {
        constraint.setBody(ModelElementFactory.getInstance().createBooleanExpression("OCL", value));
    }

    /**
     * Set TaggedValue for isValid to constraint.
     * @param constraint the constraint to set isValid
     * @param valid state of the constraint
     */
    public void setIsValidConstraint(Constraint constraint, boolean valid) {
        // Each call adds a new "isValid" tagged value; repeated calls add more values instead of
        // replacing the old one.
        constraint.getTaggedValue().add(ModelElementFactory.getInstance().createTaggedValue(
            "isValid", new Boolean(valid).toString()));
    }

    /**
     * Sets the return parameter of the operation. If old return parameters
     * exist, these are replaced.
     * @param operation the operation
     * @param param the parameter to be set as return param
     */
    public void setReturnParameter(Operation operation, Parameter param) {
        beginTrans();

        try {
            // remove existing return param if there is one
            for (Iterator i = new ArrayList(((BehavioralFeature) operation).getParameter()).iterator();
                        i.hasNext();) {
                Parameter p = (Parameter) i.next();

                if (((RefEnum) p.getKind()).equals(ParameterDirectionKindEnum.PDK_RETURN)) {
                	((BehavioralFeature) operation).getParameter().remove(p);
                }

            }

            // The new return parameter always gets return kind and the name "return", and it is
            // inserted at index 0. The whole change runs in one write transaction.
            param.setKind(ParameterDirectionKindEnum.PDK_RETURN);
            param.setName("return");
            ((BehavioralFeature) operation).getParameter().add(0, (RefObject) param);
        } finally {
            endTrans();
        }
    }

    /**
     * Get the Stereotype with the given name from the current model.
     * A new Stereotype is created, if the Stereotype doesn't exist yet.
     * @param name the name of the Stereotype to be found
     * @return The Stereotype with the given name from the current model.
    **/
    public Stereotype getStereotype(String name) {
        // The stereotype is looked up in, and if missing created in, the current project's model,
        // not the model of any element.
        Model m = (Model) ModelElementFactory.getInstance().getCurrentProject().getModel();

        Stereotype stereotype = (Stereotype) ModelElementAccessory.getInstance().lookup(m,
                Stereotype.class,
                name);

        if (stereotype == null) {
            stereotype = ModelElementFactory.getInstance().createStereotype(name, m);
        }

        return stereotype;
    }

    /**
     * Sets the given Stereotype on the given element.
     * A new Stereotype is created in the element's model, if there is no
     * one with the give name yet.
     * @param element - element where a new Stereotype will be added.
     * @param name - name of the Stereotype to set.
     */
    public static void setStereotype(ModelElement element, String name) {
        // Found its base module and lookup recursively in its inner modules
        Model model = ModelElementAccessory.getInstance().getModel(element);
        
        // The stereotype is looked up in, and if missing created in, the element's own model.
        Stereotype sg = (Stereotype) ModelElementAccessory.getInstance().lookup(model,
                Stereotype.class,
                name);

        if (sg == null) {
            sg = ModelElementFactory.getInstance().createStereotype(name, model);
        }
        
        setStereotype(element, sg);
    }

    /**
     * Sets the given Stereotype on the given element.
     * If the Stereotype does not belong to the element's model, it will be cloned into it.
     * @param element on which a new Stereotype is applied
     * @param stereotype a Stereotype to be applied
     */
    public static void setStereotype(ModelElement element, Stereotype stereotype) {
        
        // remove old stereotypes of this element
        element.getStereotype().clear();
        
        // The element's stereotypes are cleared first, so a null stereotype leaves the element
        // with none.
        if (stereotype != null) {
        
            // Update Stereotype position
            Model model =
                (Model) ModelElementAccessory.getInstance().getTopLevelNamespace(element);

            Stereotype addStereotype = stereotype;

            // A stereotype from another model is replaced by a clone inserted into the element's
            // model. When there is no top-level model, the stereotype is added as it is.
            if ((model != null)                  
                    && !model.equals(ModelElementAccessory.getInstance().getModel(stereotype))) {                
                addStereotype = (Stereotype) getInstance().cloneAndInsertElement(stereotype, model);                
            }
            
            element.getStereotype().add(addStereotype);
        }
    }
    
    /** Set a new unique identifier for the associated object.
     * @param element a ModelELement
     */
    public void setNewUUID(ModelElement element) {        
        this.setUUID(element, UUIDManager.SINGLETON.getNewUUID());
    }
    
    /** Set a UUID identifier for the associated object.
     * @param element a ModelELement
     */
    public void setUUID(ModelElement element, String uuid) {
        // The old uuid value is removed first, so this method leaves at most one "element.uuid"
        // value that it created.
        ModelElementDestructor.getInstance().removeTaggedValue(element, "element.uuid");
        ModelElementFactory.getInstance().createTaggedValue(element, "element.uuid", uuid);
    }
    
    /**
     * Redirect all 'incoming' transitions of 'vertex' to target.
     * 
     * @param vertex the state vertex to redirect from
     * @param target where we send the incoming transitions
     */
    public void redirectIncomingTransitions(StateVertex vertex, 
                                            StateVertex target) {

        // get transitions before changing them
        Vector transitions = new Vector(vertex.getIncoming());

        // send them to new target
        for (Iterator i = transitions.iterator(); i.hasNext();) {
            // The loop runs over the copy because setTarget changes vertex.getIncoming() while it
            // runs.
            Transition transition = (Transition) i.next();
            transition.setTarget(target);
        }
        
    }

    /**
     * Redirect all 'outgoing' transitions of 'vertex' to target.
     * 
     * @param vertex the state vertex to redirect from
     * @param target the new source of the outgoing transitions
     */
    public void redirectOutgoingTransitions(StateVertex vertex, StateVertex target) {

        // get transitions before changing them
        Vector transitions = new Vector(vertex.getOutgoing());

        // let them start at the new vertex
        for (Iterator i = transitions.iterator(); i.hasNext();) {
            // The loop runs over the copy because setSource changes vertex.getOutgoing() while it
            // runs.
            Transition transition = (Transition) i.next();
            transition.setSource(target);
        }     
        
    }
    
    /**
     * Merge features in src with features in dest.
     * Features of src that are also in dest are skipped.
     * The features of dest are inserted at the position of toBeMoved,
     * with toBeMoved placed after them if before is true, else in front of them.
     * 
     * @param src the source feature set
     * @param dest the destination feature set
     * @param toBeMoved the feature of src where dest is inserted
     * @param before true to put toBeMoved after the features of dest
     * @return the merged features
     */
    public Collection moveFeatures(Collection src, Collection dest, Feature toBeMoved, boolean before) {

        ArrayList srcList = new ArrayList(src);
        Collection results = new ArrayList();
        Iterator it = srcList.iterator();
              
        for( int i=0; i < srcList.size(); i++ ) 
        {
            Feature currentFeature = (Feature) it.next(); 
            //Check whether this feature is already there in destList, 
            // skip it for removing the duplication.
            if( !dest.contains(currentFeature) ) {
                // For src [a, b, c], dest [x, y] and toBeMoved b, before false gives [a, b, x, y,
                // c] and before true gives [a, x, y, b, c]. If toBeMoved is not in src or is in
                // dest, dest is never inserted.
                if( currentFeature == toBeMoved ) {
                    if( !before ) results.add(currentFeature); 
                    Iterator it2 = dest.iterator();
                    for( int j=0; j < dest.size(); j++ ) {                    
                        results.add((Feature)it2.next());
                    }
                    if( before ) results.add(currentFeature);                    
                } else {
                    results.add(currentFeature);
                }
            }
        }
        
        return results;        
    }
    
    /**
     * Check whether a ModelElement is still valid.
     * The test holds that interrogating a Name is still possible.
     * @param element
     * @return boolean flag.
     */
    public boolean isValidElement(ModelElement element) {
        // Any exception from getName() makes the element count as invalid.
        try {
            element.getName();
            return true;                  
        } catch( Exception e) {
            // ignore if not available
        }
        return false;        
    }

    
    /**
     * Registers a tag definition under the given name,
     * unless one is already registered for it.
     * 
     * @param tagname name of the tag
     * @param obj the Tag definiton
     */
    public void registerTagDefinition(String tagname, TagDefinition obj) {
        // The first registration for a name wins; later calls with the same name are ignored.
        if( !ModelElementAccessory.getInstance().isRegisteredTagDefinition(tagname)) {
            ModelElementFactory.getInstance().getTagDefinitionCache().put(tagname, obj);
        }     
    }

}
