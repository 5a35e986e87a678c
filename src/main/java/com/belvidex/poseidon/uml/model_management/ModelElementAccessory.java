package com.belvidex.poseidon.uml.model_management;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.model_management.Profile;
import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.jmi.reflect.InvalidObjectException;
import javax.jmi.reflect.RefBaseObject;
import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefEnum;

import org.netbeans.api.mdr.MDRepository;
import org.omg.uml.behavioralelements.collaborations.AssociationEndRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.Argument;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.Signal;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Binding;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Constraint;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ElementResidence;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.Method;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.TagDefinition;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.core.TemplateArgument;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;
import org.omg.uml.foundation.datatypes.VisibilityKind;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;

public final class ModelElementAccessory
{
    private static ModelElementAccessory instance = null;
    
    private static final String javaLangPackage = "java.lang";

    /**
     * Maps a classifier to the association ends already examined for it by
     * lookupInnerElementRecursive. It lives across calls and is emptied only by clearVisits.
     */
    private Map visitedEnds           = new HashMap();

    /**
     * Elements already returned by lookupInnerElementRecursive. They are skipped until clearVisits
     * runs.
     */
    private List visitedElements      = new ArrayList();

    /** set this flag to enable/disable caching */
    private static boolean cacheEnabled = true;

    /** cache of the elements found by lookup(Namespace, String, Class) */
    private static HashMap lookupCache = new HashMap();

    /**
     * <pre>
     * Values representing the direction of the generalization relation used by
     * the Closure computation.
     * </pre>
     */
    private int supertypeDirection = 1;

    /**
     * Only supertypeDirection is tested. Any other value, including this one, selects subtypes.
     */
    private int subtypeDirection = 0;

    public static int ctr = 0;

    // ========================================================================
    // construction and singelton management
    private ModelElementAccessory()
    {
        super();
    }

    /**
     * Creates the single shared instance on first use. The visit state in that instance is shared
     * by all callers.
     */
    public static ModelElementAccessory getInstance()
    {
        if (instance == null)
        {
            synchronized (ModelElementAccessory.class)
            {
                if (instance == null)
                {
                    instance = new ModelElementAccessory();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a new read-only transaction of the underlying MDR Repository.
     */
    public static void beginTrans()
    {
        MDRepository mdr = MDRepositoryCreator.getRepository();

        if (mdr != null)
        {
            // false opens the read-only transaction. When no repository exists nothing is started.
            mdr.beginTrans(false);
        }
    }

    public static void endTrans()
    {
        ModelElementHelpers.endTrans();
    }
    
    // ===========================================================
    // access model element associations

    public static Collection getElementResidence(ModelElement element)
    {
        return ModelElementFactory.getInstance().getCorePackage().getAResidentElementResidence().getElementResidence(element);
    }

    public static Collection getBehavior(ModelElement element)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getABehaviorContext().getBehavior(element);
    }

    public static Collection getMethod(Operation operation)
    {
        return ModelElementFactory.getInstance().getCorePackage().getASpecificationMethod().getMethod(operation);
    }

    public static Collection getStimulus(Link link)
    {
        // Stimuli are reached through their communication link.
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAStimulusCommunicationLink().getStimulus(link);
    }

    public static Collection getStimulus(Action action)
    {
        // Stimuli are reached through their dispatch action.
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getADispatchActionStimulus().getStimulus(action);
    }

    public static Collection getSupplierDependency(ModelElement element)
    {
        return ModelElementFactory.getInstance().getCorePackage().getASupplierSupplierDependency().getSupplierDependency(element);
    }

    public static Collection getRaisedSignal(BehavioralFeature feature)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getRaisedSignal(feature);
    }

    public static Collection getContext(Signal signal)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getContext(signal);
    }

    public static Collection getSpecialization(GeneralizableElement element)
    {
        return ModelElementFactory.getInstance().getCorePackage().getAParentSpecialization().getSpecialization(element);
    }

    public static Collection getGeneralization(GeneralizableElement element)
    {
        return ModelElementFactory.getInstance().getCorePackage().getAChildGeneralization().getGeneralization(element);
    }

    public static Collection getAssociation(Classifier classifier)
    {
        return ModelElementFactory.getInstance().getCorePackage().getAParticipantAssociation().getAssociation(classifier);
    }

    public static AssociationRole getAssociationRole(AssociationEndRole role)
    {
        // The role's association is cast to AssociationRole. An end role under a plain association
        // fails here.
        return (AssociationRole) ((AssociationEnd) role).getAssociation();
    }

    public static Collection getMessage(Action action)
    {
        return ModelElementFactory.getInstance().getCollaborationsPackage().getAActionMessage().getMessage(action);
    }

    public static Collection getTemplateArgument(ModelElement element)
    {
        return ModelElementFactory.getInstance().getCorePackage().getAModelElementTemplateArgument().getTemplateArgument(element);
    }

    public static Collection getTaggedValue(TagDefinition definition)
    {
        // Returns the tagged values typed by this definition.
        return ModelElementFactory.getInstance().getCorePackage().getATypeTypedValue().getTypedValue(definition);
    }

    public static Collection getCallAction(Operation operation)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getACallActionOperation().getCallAction(operation);
    }

    public static Collection getClassifierRole(Classifier classifier)
    {
        return ModelElementFactory.getInstance().getCollaborationsPackage().getAClassifierRoleBase().getClassifierRole(classifier);
    }

    public static Collection getInstance(Classifier classifier)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAInstanceClassifier().getInstance(classifier);
    }

    public static Collection getExtend(ExtensionPoint point)
    {
        return ModelElementFactory.getInstance().getUseCasePackage().getAExtensionPointExtend().getExtend(point);
    }

    public static Collection getExtender(UseCase uc)
    {
        return ModelElementFactory.getInstance().getUseCasePackage().getABaseExtender().getExtender(uc);
    }

    public static Collection getIncluder(UseCase uc)
    {
        return ModelElementFactory.getInstance().getUseCasePackage().getAIncluderAddition().getIncluder(uc);
    }

    public static Collection getElementImport(ModelElement element)
    {
        return ModelElementFactory.getInstance().getModelManagementPackage().getAImportedElementElementImport().getElementImport(element);
    }

    public static Event getEvent(Parameter parameter)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getAEventParameter().getEvent(parameter);
    }

    public static Collection getParameter(Event event)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getAEventParameter().getParameter(event);
    }

    public static Collection getTransition(Event event)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getATransitionTrigger().getTransition(event);
    }

    public static Transition getTransition(Action action)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getATransitionEffect().getTransition(action);
    }

    /**
     * Same association as getBehavior. The result is the state machines whose context is the
     * element.
     */
    public static Collection getStateMachine(ModelElement element)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getABehaviorContext().getBehavior(element);
    }

    public static Collection getState(Event event)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getAStateDeferrableEvent().getState(event);
    }

    public static State getState(Transition transition)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getAStateInternalTransition().getState(transition);
    }

    /** Returns the state that has the given action as its entry action. */
    public static State getState1(Action action)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getAStateEntry().getState(action);
    }

    /** Returns the state that has the given action as its exit action. */
    public static State getState2(Action action)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getAStateExit().getState(action);
    }

    /** Returns the state that has the given action as its do activity. */
    public static State getState3(Action action)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getAStateDoActivity().getState(action);
    }

    /** Returns the stimuli that have the given instance as an argument. */
    public static Collection getStimulus1(Instance instance)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAArgumentStimulus().getStimulus(instance);
    }

    /** Returns the stimuli that have the given instance as receiver. */
    public static Collection getStimulus2(Instance instance)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAReceiverStimulus().getStimulus(instance);
    }

    /** Returns the stimuli that have the given instance as sender. */
    public static Collection getStimulus3(Instance instance)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAStimulusSender().getStimulus(instance);
    }

    public static boolean isAbstraction(Dependency dependency)
    {
        return isRealization(dependency);
    }

    /**
     * A dependency is a realization if it is an Abstraction whose first
     * stereotype is "realize".
     */
    public static boolean isRealization(Dependency dependency)
    {
        if (dependency == null)
        {
            return false;
        }
        if (!(dependency instanceof Abstraction))
        {
            return false;
        }
        // Only the first stereotype is looked at. An Abstraction whose "realize" stereotype is not
        // first is not a realization.
        Stereotype stereotype = getInstance().getFirstStereotype(dependency);
        if (stereotype == null)
        {
            return false;
        }
        return "realize".equals(stereotype.getName());
    }

    /**
     * Dependencies that are Abstractions and have the stereotype "realize"
     * are realization dependencies.<br>
     * This method collects all client Dependencies for which isRealization()
     * returns <code>true</code>.
     *
     * @param clazz Classifier of which to retrieve the realization dependencies
     * @return Collection of Dependencies
     */
    public Collection getAbstractions(Classifier clazz)
    {
        Collection clientDeps = ((ModelElement) clazz).getClientDependency();
        // Returns the shared immutable empty list when there are no client dependencies.
        if (clientDeps.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }

        Collection realizations = new ArrayList(clientDeps.size());

        Iterator iter = clientDeps.iterator();
        while (iter.hasNext())
        {
            Dependency dep = (Dependency) iter.next();
            if (isRealization(dep))
            {
                realizations.add(dep);
            }
        }
        return realizations;
    }

    /**
     * <pre>
     * Gets an Initial state if it can be found.
     * This will be the Pseudostate child of the given composite state that
     * is of type PK_INITIAL.
     * If no state could be found, null is retured.
     * </pre>
     * @param state
     * @return
     */
    public Pseudostate getInitialState(CompositeState state)
    {
        Iterator iter = state.getSubvertex().iterator();
        while( iter.hasNext())
        {
            // Null subvertices are skipped. The first initial pseudostate in subvertex order is
            // returned, and null when there is none.
            StateVertex sv = (StateVertex)iter.next();
            if( sv != null )
            {
                if( sv instanceof Pseudostate )
                {
                    Pseudostate pState = (Pseudostate)sv;
                    if( pState.getKind() == PseudostateKindEnum.PK_INITIAL)
                    {
                        return pState;
                    }
                }
            }
        }
        return null;
    }

    public ModelElement getContainerElement(ModelElement aNew)
    {
        // Features answer with their owner, states and transitions with their logical container,
        // and extension points with their use case.
        if (aNew instanceof Feature)
        {
            return ((Feature) aNew).getOwner();
        }

        if (aNew instanceof StateVertex)
        {
            return getStateContainerElement(((StateVertex) aNew));
        }

        if (aNew instanceof Transition)
        {
            return getTransitionContainerElement(((Transition) aNew));
        }

        if (aNew instanceof ExtensionPoint)
        {
            return ((ExtensionPoint) aNew).getUseCase();
        }

        // A parameter without a behavioral feature falls through to its plain namespace.
        if (aNew instanceof Parameter)
        {
            Feature bf = ((Parameter) aNew).getBehavioralFeature();
            if (bf != null)
            {
                return bf.getOwner();
            }
        }
        else if (aNew instanceof AssociationEnd)
        {
            // An association end counts as contained by its participant, not by its association.
            return ((AssociationEnd) aNew).getParticipant();
        }

        return aNew.getNamespace();
    }

    public Collection getSiblings(ModelElement element)
    {
        if (element instanceof Feature)
        {
            Classifier classifier = ((Feature) element).getOwner();
            if (classifier != null)
            {
                return classifier.getFeature();
            }
        }
        else if (element instanceof StateVertex)
        {
            CompositeState cs = ((StateVertex) element).getContainer();
            if (cs != null)
            {
                return cs.getSubvertex();
            }
        }
        else if (element instanceof Transition)
        {
            // An internal transition's siblings are its state's internal transitions. Otherwise
            // they are the machine's transitions. Without either, the namespace is used.
            Transition trans = (Transition) element;
            ModelElementAccessory mea = ModelElementAccessory.getInstance();
            State source = mea.getState(trans);
            if (source != null)
            {
                return source.getInternalTransition();
            }

            StateMachine machine = trans.getStateMachine();
            if (machine != null)
            {
                return machine.getTransitions();
            }
        }
        else if (element instanceof ExtensionPoint)
        {
            // The extension point must belong to a use case here, or this throws.
            return ((ExtensionPoint) element).getUseCase().getExtensionPoint();
        }

        Namespace noneOfTheAbove = element.getNamespace();
        if (noneOfTheAbove != null)
        {
            return noneOfTheAbove.getOwnedElement();
        }

        // An element with no container of any kind gives null, not an empty collection.
        return null;
    }

    public ModelElement getStateContainerElement(StateVertex source)
    {
        ModelElement target = null;
        boolean stateContainer = false;

        State container = source.getContainer();
        LogManager.log.debug("[PropPAnelStateVertex] container " + container);

        StateMachine sm = null;
        if (container != null)
        {
            sm = container.getStateMachine();
            LogManager.log.debug("[PropPAnelStateVertex] stateMachine " + sm);

            // The top state is not reported as a container. Vertices directly under it belong to
            // the machine's context instead.
            if (sm == null || (sm != null && sm.getTop() != container))
            {
                target = container;
                LogManager.log.debug("[PropPAnelStateVertex] new Target " + target);

                stateContainer = true;
            }
        }

        if (!stateContainer && sm != null)
        {
            target = sm.getContext();
        }

        // A vertex with no container gives null.
        return target;
    }

    public ModelElement getTransitionContainerElement(Transition tran)
    {
        ModelElement result = null;

        ModelElementAccessory mm = ModelElementAccessory.getInstance();
        // An internal transition's container is its state. Any other transition answers with the
        // context of its machine, or null without one.
        State cont = mm.getState(tran);
        if (cont == null)
        {
            StateMachine machine = tran.getStateMachine();
            if (machine != null)
            {
                result = machine.getContext();
            }
        }
        else
        {
            result = cont;
        }

        LogManager.log.debug("[ModelElemntAcc] trans: " + tran + " container: " + result);

        return result;
    }

    // ========================================================
    // access to type hierarchy
    /**
     * Collects all Classifier Model elements of the given namespace
     * and adds them to
     * the given Collection. Even Classifiers inside Namespaces of
     * the given Namespace are added.
     */
    private void collectClassifiers(Namespace namespace, Collection classifiers)
    {
        if (namespace == null)
        {
            return;
        }
        Collection elements = namespace.getOwnedElement();
        Iterator iter = elements.iterator();
        while (iter.hasNext())
        {
            ModelElement elm = (ModelElement) iter.next();
            // A classifier is also a namespace. Its nested classifiers are collected first, and
            // the classifier itself is added after them.
            if (elm instanceof Namespace)
            {
                collectClassifiers((Namespace) elm, classifiers);
            }
            if (elm instanceof Classifier)
            {
                classifiers.add(elm);
            }
        }
    }

    /**
     * Recurseivly collects all Classifiers for the given Namespace.<br>
     * Even those elements that are contained in inner
     * namespaces will be returned.<br>
     * An empty Collection will be returned if no Classifiers could be found.
     */
    public Collection getAllClassifiers(Namespace namespace)
    {
        // Returns a fresh modifiable list. A null namespace gives an empty list.
        Collection classifiers = new ArrayList();
        collectClassifiers(namespace, classifiers);
        return classifiers;
    }

    /**
     * <li>If direction == supertypeDirection </li> then returns all supertypes
     *  for the given classifier. I.e. all Classifiers to which a generalization
     *  exists and the given classifier is a child of that.<br>
     * <li>If direction != supertypeDirection </li> then returns all subtypes
     *  for the given classifier. I.e. all Classifiers to which a generalization
     * exists and have that classifier as a parent.<br>
     * Refer to <code>getDirectSupertypes(GeneralizableElement)</code> and <code>getSubtypes(GeneralizableElement)</code>
     * for more info.
     * <p> The closure is WITHOUT multiple containment:
     * if there is more than one parentage relation,
     * there will be only one result for each type.
     * </p>
     * <p>The types in the cycle are only given once!</p>
     * @param classifier The classifier that serves as basis for the type calculation.
     * @param direction The Direction in which the type hierarchy should be traversed.
     * Use the <code>supertypeDirection</code> constant to gather
     * Supertypes, otherwise subtypes will be gathered.
     */
    private Collection collectTypeClosure(Classifier classifier, int direction)
    {
        Collection coll;
        if (direction == supertypeDirection)
        {
            coll = getDirectSupertypes((GeneralizableElement) classifier);
        }
        else
        {
            coll = getSubtypes(classifier);
        }

        // Collections.EMPTY_LIST is immutable. Callers must not add to the result.
        if (coll.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }

        Collection result = new HashSet();
        // This is a worklist over the generalization graph. Removing everything already in the
        // result keeps cycles from looping forever. With A->B->C and B->A, the supertypes of A
        // come out as {B, C, A}, so A itself is included only through the cycle.
        do
        {
            Collection coll2 = new HashSet();
            Iterator iter = coll.iterator();
            while (iter.hasNext())
            {
                GeneralizableElement el = (GeneralizableElement) iter.next();
                if (el instanceof Classifier)
                {
                    if (direction == supertypeDirection)
                    {
                        coll2.addAll(getDirectSupertypes(el));
                    }
                    else
                    {
                        coll2.addAll(getSubtypes(el));
                    }
                }
            }
            // The result is a HashSet, so a type reached along several paths appears once. The
            // order is unspecified.
            result.addAll(coll);
            coll = coll2;
            // do not visit types already in the result
            coll.removeAll(result);
        } while (!coll.isEmpty());

        return result;
    }

    /**
     * Collects all subtypes for the given Classifier. <br>
     * I.e. all Classifiers having a generalization relation to the
     * given classifier.<br>
     * <p> The types in the cycle are ONLY ONCE!</p>
     * @param classifier The classifier for which to collect the subtypes.
     */
    public Collection getAllSubtypes(Classifier classifier)
    {
        return collectTypeClosure(classifier, subtypeDirection);
    }

    /**
     * Collects all Supertypes for the given Classifier. <br>
     * I.e. all Classifiers to which the given classifier has a
     * generalization relation.
     * <p> The types in the cycle are ONLY ONCE!</p>
     */
    public Collection getAllSupertypes(Classifier classifier)
    {
        return collectTypeClosure(classifier, supertypeDirection);
    }

    /**
     * Collects all Supertypes including interfaces.<br>
     * Interfaces that are no types themself are taken care about.<br>
     * The collection will not contain duplicate entries.
     *
     * @param classifier The classifier for which to collect all its super classifiers.
     */
    public Collection getAllSupertypesAndSpecifications(Classifier classifier)
    {
        Collection coll = new HashSet(getDirectSupertypes((GeneralizableElement) classifier));

        // add all interfaces that are specifications
        coll.addAll(getSpecifications(classifier));

        // Without any direct supertype or specification this returns empty.
        if (coll.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }

        Collection result = new HashSet();

        do
        {
            Collection coll2 = new HashSet();
            Iterator iter = coll.iterator();
            while (iter.hasNext())
            {
                GeneralizableElement el = (GeneralizableElement) iter.next();
                // The Interface branch must come before the Classifier branch, because an
                // interface is also a Classifier. Interfaces contribute only their supertypes,
                // never specifications.
                if (el instanceof Interface)
                {
                    // simply add all supertypes of the interface
                    coll2.addAll(getDirectSupertypes(el));
                }
                else if (el instanceof Classifier)
                {
                    coll2.addAll(getDirectSupertypes(el));
                    // add all interfaces that are specifications
                    coll2.addAll(getSpecifications((Classifier) el));
                }
            }
            result.addAll(coll);
            coll = coll2;
            // do not visit types already in the result
            coll.removeAll(result);
        } while (!coll.isEmpty());

        return result;
    }

    public Collection getAllArgumentsOfParameter(Parameter parameter)
    {
        Collection stDepends = getSupplierDependency(parameter);
        if (stDepends.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        ArrayList result = new ArrayList(stDepends.size());
        Iterator iter = stDepends.iterator();
        boolean foundBinding = false;
        while (iter.hasNext() && !foundBinding)
        {
            Dependency dep = (Dependency) iter.next();
            if (dep instanceof Binding)
            {
                // The arguments of the first Binding among the supplier dependencies are returned.
                // Without a Binding the result is empty.
                return getArguments((Binding) dep);
            }
        }
        return result;
    }

    public Collection getArguments(Binding binding)
    {
        Collection arguments = new ArrayList();
        Iterator iter = binding.getArgument().iterator();
        while (iter.hasNext())
        {
            TemplateArgument arg = (TemplateArgument) iter.next();
            // Collects the elements the template arguments point to, not the TemplateArgument
            // objects.
            arguments.add(arg.getModelElement());
        }

        return arguments;
    }

    public Argument getArgumentOfParameter(Parameter parameter, Action action)
    {
        if (parameter == null || action == null)
        {
            return null;
        }

        Collection stDepends = getSupplierDependency(parameter);
        if (stDepends == null)
        {
            return null;
        }
        Argument result = null;
        Iterator iter = stDepends.iterator();
        while (iter.hasNext())
        {
            Dependency dep = (Dependency) iter.next();
            if (dep instanceof Binding)
            {
                Iterator iter1 = getArguments((Binding) dep).iterator();
                while (iter1.hasNext())
                {
                    // Every bound element must be an Argument, or the cast fails. The first
                    // argument of the given action wins.
                    Argument arg = (Argument) iter1.next();
                    if (arg != null)
                    {
                        if (arg.getAction() == action)
                        {
                            return arg;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * @param element
     * @return
     */
    public Collection getBindings(ModelElement element)
    {
        if (element == null ||
            getSupplierDependency(element) == null ||
            element.getClientDependency() == null)
        {
            return Collections.EMPTY_LIST;
        }

        Collection result = new ArrayList();
        Iterator iter;
        Dependency dep;
        iter = getSupplierDependency(element).iterator();
        if (iter.hasNext())
        {
            dep = (Dependency) iter.next();
            if (dep instanceof Binding)
            {
                result.add(dep);
            }
        }

        iter = element.getClientDependency().iterator();
        if (iter.hasNext())
        {
            dep = (Dependency) iter.next();
            if (dep instanceof Binding)
            {
                result.add(dep);
            }
        }
        return result;
    }

    /**
     * @param arg
     * @return
     */
    public Binding getBindingOfArgument(Argument arg)
    {
        if (arg == null || getBindings(arg.getAction()) == null)
        {
            return null;
        }

        Iterator iter = getBindings(arg.getAction()).iterator();
        if (iter.hasNext())
        {
            return (Binding) iter.next();
        }

        return null;
    }

    /**
     * @param parameter
     * @return
     */
    public Binding getBindingOfParameter(Parameter parameter)
    {
        if (parameter == null || getSupplierDependency(parameter) == null)
        {
            return null;
        }
        Iterator iter = getSupplierDependency(parameter).iterator();
        if (iter.hasNext())
        {
            Dependency dep = (Dependency) iter.next();
            if (dep instanceof Binding)
            {
                return (Binding) dep;
            }
        }
        return null;
    }

    /**
     * collect all association ends that have the given classifier as a
     * endpoint or have the given classifier as a endpoint that derives
     * from the classifier this method is applied to
     */
    public Collection getAssociateEndsInh(Classifier clazz)
    {
        Vector visitedClassifiers = new Vector();
        return collectAssociateEnds(clazz, visitedClassifiers);
    }

    private Collection collectAssociateEnds(Classifier     clazz,
                                            Vector visitedClassifiers)
    {
        Collection ends = new ArrayList(getAssociateEnds(clazz));
        Collection supertypes = getAllSupertypes(clazz);
        Iterator iter = supertypes.iterator();
        while (iter.hasNext())
        {
            Classifier type = (Classifier) iter.next();
            if (!visitedClassifiers.contains(type))
            {
                visitedClassifiers.add(type);
                ends.addAll(collectAssociateEnds(type, visitedClassifiers));
            }
        }
        return ends;
    }

    public Collection getAssociationEndClassifiers(UmlAssociation ass)
    {
        Collection ends = ass.getConnection();
        if (ends.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }

        Collection classifiers = new ArrayList(ends.size());
        Iterator iter = ends.iterator();
        while (iter.hasNext())
        {
            AssociationEnd end = (AssociationEnd) iter.next();
            // One participant per connection, in connection order. A classifier at both ends
            // appears twice.
            classifiers.add(end.getParticipant());
        }
        return classifiers;
    }

    public Collection getAssociateEnds(Classifier classifier)
    {
        Collection associations = getAssociation(classifier);
        if (associations.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        Collection classifiers = new ArrayList(associations.size());
        Iterator iter = associations.iterator();
        while (iter.hasNext())
        {
            AssociationEnd end = (AssociationEnd) iter.next();
            try
            {
                // getAssociation returns the ends at which this classifier takes part. The
                // collected value is the opposite end, so each entry points at the other
                // participant.
                AssociationEnd oppositeEnd = getOppositeEnd(end);
                if (oppositeEnd != null)
                {
                    classifiers.add(oppositeEnd);
                }
            }
            catch (IllegalStateException e)
            {
                // An association that does not have exactly two ends is logged and skipped. The
                // remaining ends are still collected.
                LogManager.log.info("association from " + classifier + " has a broken association: " + end);
                LogManager.log.info("offending association end: " + ((ModelElement)end).getName());
            }
            catch (NullPointerException npe)
            {
                LogManager.log.info("there is no association from " + classifier + " using the end: " + end);
                // An NPE drops every end found so far and returns an empty list.
                return Collections.EMPTY_LIST;
            }
        }

        return classifiers;

    }

    // ======================================================
    // access model element attributes

    public List getAttributes(Classifier classifier)
    {
        // Features keep their declared order. An empty classifier gives the shared immutable empty
        // list.
        Collection features = classifier.getFeature();
        if (features.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }

        Iterator iter = features.iterator();
        List attributes = new ArrayList(features.size());
        while (iter.hasNext())
        {
            Feature feature = (Feature) iter.next();
            if (feature instanceof Attribute)
            {
                attributes.add(feature);
            }
        }
        return attributes;
    }

    public Collection getAttributesInh(Classifier clazz)
    {
        return collectAttributes(clazz, new Vector());
    }

    private Collection collectAttributes(Classifier clazz, Vector visitedClasses)
    {
        Collection attributes = new ArrayList(getAttributes(clazz));
        Iterator iter = ((GeneralizableElement) clazz).getGeneralization().iterator();
        while (iter.hasNext())
        {
            Classifier parent = (Classifier) ((Generalization) iter.next()).getParent();
            if (!visitedClasses.contains(parent))
            {
                visitedClasses.add(parent);
                LogManager.log.debug("Adding attributes for: " + parent);
                attributes.addAll(collectAttributes(parent, visitedClasses));
            }
        }
        return attributes;
    }

    /** Returns the body of a constraint. */
    public String getConstraintExpression(Constraint constraint)
    {
        // A missing constraint, body or body text all give an empty string.
        if (constraint != null &&
            constraint.getBody() != null &&
            ((org.omg.uml.foundation.datatypes.Expression) constraint.getBody()).getBody() != null)
        {
            return ((org.omg.uml.foundation.datatypes.Expression) constraint.getBody()).getBody();
        }
        else
        {
            return "";
        }
    }

    /**
     * Finds the ElementResidence for a particular ModelElement in the specified Component.
     */
    public ElementResidence getElementResidence(ModelElement el, Component componente)
    {
        Iterator iter = componente.getResidentElement().iterator();

        while (iter.hasNext())
        {
            ElementResidence er = (ElementResidence) iter.next();
            // The resident is compared with the repository object's equals. The first residence
            // found wins.
            if (((RefBaseObject) er.getResident()).equals(el))
            {
                return er;
            }
        }
        return null;
    }

    /**
     * Helper method for generator...
     */
    private void addImport(ModelElement depended, Namespace packageOwner, Collection visitedElements, Set visitedRelPaths)
    {
        if (depended == null)
        {
            return;
        }

        // The owner is lifted one level when it is a classifier. That way an inner class is
        // compared by the namespace of its outer class against the client's package.
        ModelElement owner = depended.getNamespace();
        if (owner instanceof Classifier)
        {
            if (packageOwner != owner)  // allow class owners for level <= inner inner class
                owner = owner.getNamespace();
        }

        // elements of the same package need no import
        if (depended == null ||
            owner == packageOwner)
        {
            return;
        }

        // avoid importing primitive datatypes
        if (ModelElementAccessory.isJavaPrimitiveDataType(depended))
        {
            return;
        }

        // avoid duplicate imports
        if (visitedElements.contains(depended))
        {
            return;
        }

        // get path for elements
        String path = generateJavaPackageName(depended);

        // avoid adding imports for package "java.lang"
        if ((path != null) && ModelElementAccessory.javaLangPackage.equals(path))
        {
            return;
        }

        // get name for elements
        String absPath = depended.getName();
        if (absPath == null)
        {
            absPath = "anon" + getUMLClassName(depended);
        }

        // if the namespace is a classifier then don't add "classname" to the import
        // but "outerclassname.classname"!
        if (depended.getNamespace() instanceof Classifier)
        {
            // Only the immediate outer classifier is prefixed. "Book" inside class "Library" in
            // package "lib.model" becomes "lib.model.Library.Book".
            absPath = ((ModelElement) depended.getNamespace()).getName() + "." + absPath;
        }

        // A name that contains '[' (an array type) gets no import. Such an element is not added to
        // visitedElements either.
        if (absPath.indexOf('[') != -1)
            return;

        // concatenate path and name for elements
        if (path != "") // empty means default package
        {
            absPath = path + "." + absPath;
        }

        // don't add "importP.element" if "importP.*" is already added
        if (!visitedRelPaths.contains(path + ".*"))
        {
            // replace resevered character by valid strings
            visitedRelPaths.add(formatNameforCode(absPath));
        }

        // The element counts as handled even when the wildcard import already covered it. Later
        // references then skip all the checks above.
        visitedElements.add(depended);
    }

    /**
     * trims the name and replaces blanks, newlines, tabs and form feeds by '_'
     */
    public static String formatNameforCode(String name)
    {
        // Example: " my pkg.A\tB " becomes "my_pkg.A_B". Trimming comes first, so outer blanks are
        // removed instead of turned into underscores. A null name throws.
        return name.trim().replace(' ', '_').replace('\n', '_').replace('\t', '_').replace('\014', '_');
    }

    // returns the simple name of the element's class, without a leading "Uml"
    public String getUMLClassName(ModelElement toCheck)
    {
        // Example: "org.x.UmlClass$Impl" becomes "UmlClass", then "Class". A '$' in the first
        // position is kept because the index must be above zero.
        String className = toCheck.getClass().getName();
        className = className.substring(className.lastIndexOf('.') + 1);
        int index = className.indexOf('$');
        if (index > 0)
        {
            className = className.substring(0, index);
        }
        if (className.startsWith("Uml"))
        {
            return className.substring(3);
        }
        return className;
    }

    /**
     * Gets the Import Statements of the classifier which are needed
     * for the code generation.
     *
     * @return Set of Strings representing the import statements.
     */
    public Set getImports(Classifier client)
    {
        ArrayList visitedElements = new ArrayList();
        // A TreeSet keeps the imports sorted and free of duplicates. The same set also serves as
        // the visited-paths record for addImport.
        Set visitedRelPaths = new TreeSet();

        //collect import statements fopr our clazz
        String importStatement = getTaggedValue(client, "JavaImportStatement");
        if (importStatement != null)
        {
            // The tagged value holds imports separated by ':'. "java.util.List:java.io.File" adds
            // both entries as written, without formatNameforCode.
            StringTokenizer tokenizer = new StringTokenizer(importStatement, ":");
            while (tokenizer.hasMoreTokens())
            {
                String importElement = tokenizer.nextToken();
                visitedRelPaths.add(importElement);
            }
        }

        Namespace aPackage = ((ModelElement) client).getNamespace();

        /* Dependencies (other than Realization)
         * are interpreted as additional imports. */
        Iterator iter = ((ModelElement) client).getClientDependency().iterator();
        while (iter.hasNext())
        {
            Dependency dep = (Dependency) iter.next();
            // Realize dependencies express implementation, not use, so they give no import. Every
            // other client dependency is read through its first supplier only.
            if (!isRealization(dep))
            {
                this.addImportFromSupplier(dep.getSupplier().iterator(), visitedRelPaths);
            }
        }
        /* The clazz's package may also contain
         * dependencies that are interpreted as imports. */
        if (aPackage instanceof UmlPackage)
        {
            // All client dependencies of the enclosing package count as imports, realize
            // dependencies included.
            iter = ((UmlPackage) aPackage).getClientDependency().iterator();
            while (iter.hasNext())
            {
                this.addImportFromSupplier(((Dependency) iter.next()).getSupplier().iterator(), visitedRelPaths);
            }
        }

        /* check this module's GeneralizableElements;
         * if the element has a supertype located in another package,
         * this should be added as an import */
        Collection generalizableElements = ((GeneralizableElement) client).getGeneralization();
        if (generalizableElements != null)
        {
            Iterator elmItr = generalizableElements.iterator();
            while (elmItr.hasNext())
            {
                Classifier supertype = (Classifier) (((Generalization) elmItr.next()).getParent());
                this.addImport(supertype, aPackage, visitedElements, visitedRelPaths);
            }
        }

        /* check if I inherit from other interfaces (specifications) or implement other interfaces
         * used in different packages */
        generalizableElements = getSpecifications(client);
        if (generalizableElements != null)
        {
            Iterator elmItr = generalizableElements.iterator();
            while (elmItr.hasNext())
            {
                Object supertype = elmItr.next();
                if (supertype instanceof Interface)
                    addImport((Interface) supertype, aPackage, visitedElements, visitedRelPaths);
            }
        }

        /* Types of attributes and navigable AssociationEnds constitute
         * type information that should be added as an import. */
        Collection tmpList = getAttributes(client);
        if (tmpList != null)
        {
            Iterator feaItr = tmpList.iterator();
            while (feaItr.hasNext())
            {
                Attribute att = (Attribute) feaItr.next();
                addImport(att.getType(), aPackage, visitedElements, visitedRelPaths);
            }
        }

        tmpList = getNavigableAssociationEnds(client);
        if (tmpList != null)
        {
            Iterator aeItr = tmpList.iterator();
            while (aeItr.hasNext())
            {
                AssociationEnd associationEnd = (AssociationEnd) aeItr.next();
                this.addImport(associationEnd.getParticipant(), aPackage, visitedElements, visitedRelPaths);
            }
        }

        /* parameters of different package classes and exceptions thrown by this class
         * constitute type information which should be added as imports */
        tmpList = getOperations(client);
        if (tmpList != null)
        {
            Iterator oprItr = tmpList.iterator();
            while (oprItr.hasNext())
            {
                Operation opr = (Operation) oprItr.next();
                Collection params = opr.getParameter();
                if (params != null)
                {
                    Iterator parItr = params.iterator();
                    while (parItr.hasNext())
                    {
                        Parameter param = (Parameter) parItr.next();
                        Classifier paramType = param.getType();
                        if (paramType != null) this.addImport(paramType, aPackage, visitedElements, visitedRelPaths);
                    }
                }
                Collection exceptions = getThrownExceptions(opr);
                if (exceptions != null)
                {
                    Iterator exItr = exceptions.iterator();
                    // an exception's namespace is the exception class it stands for
                    while (exItr.hasNext())
                        this.addImport(((ModelElement) (exItr.next())).getNamespace(),
                                aPackage, visitedElements, visitedRelPaths);
                }
            }
        }

        return visitedRelPaths;
    }

    private void addImportFromSupplier(Iterator def, Set visitedRelPaths)
    {
        String absPath;
        // Only the first supplier of a dependency is used.
        if (def.hasNext())
        {
            ModelElement cl = (ModelElement) def.next();
            String path = generateJavaPackageName_IncludingInnerClasses(cl);
            // A top-level package gives "name.*". A top-level non-package supplier has no package
            // to import from and is ignored.
            if ("".equals(path))
            {
                if (cl instanceof UmlPackage)
                {
                    absPath = cl.getName() + ".*";
                }
                else
                {
                    return;
                }
            }
            else
            {
                absPath = path + "." + cl.getName();
                // This matches when the supplier is the java.lang package itself, which never
                // needs an import.
                if (ModelElementAccessory.javaLangPackage.equals(absPath))
                {
                    return;
                }
                if (cl instanceof UmlPackage)
                {
                    absPath += ".*";
                }
                else if (javaLangPackage.equals(path))
                {
                    return;
                }
            }
            visitedRelPaths.add(formatNameforCode(absPath));
        }
    }

    /**
     * @param clazz
     * @return
     */
    private Collection getNavigableAssociationEnds(Classifier clazz)
    {
        Collection associations = getAssociation(clazz);
        if (associations.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        Collection classifiers = new ArrayList(associations.size());
        Iterator iter = associations.iterator();
        while (iter.hasNext())
        {
            AssociationEnd end = (AssociationEnd) iter.next();
            try
            {
                AssociationEnd oppositeEnd = getOppositeEnd(end);
                // Only ends that can be navigated from the classifier give a field type, and
                // therefore an import.
                if (oppositeEnd != null && oppositeEnd.isNavigable())
                {
                    classifiers.add(oppositeEnd);
                }
            }
            catch (IllegalStateException e)
            {
                LogManager.log.info("association from " + clazz + " has a broken association: " + end);
                LogManager.log.info("offending association: " + ((RefBaseObject) end.getAssociation()).refMofId());
            }
        }

        return classifiers;
    }

    /**
     * returns the opposite association end of an assoc end. Attenition: Procedure only works correctly for
     * associations with exactly two endings! Otherwiseitll throw an exception
     */
    public AssociationEnd getOppositeEnd(AssociationEnd end) throws IllegalStateException
    {
        if (end.getAssociation() != null)
        {
            List ends = end.getAssociation().getConnection();
            // Only binary associations are accepted. A three-way association throws instead of
            // picking one end.
            if (ends.size() != 2) throw new IllegalStateException("Association " + ((ModelElement) end.getAssociation()).getName() + " has " + ends.size() + " ends.");
            Iterator iter = ends.iterator();
            while (iter.hasNext())
            {
                AssociationEnd opposite = (AssociationEnd) iter.next();
                // Ends are compared with the repository object's equals, not by name. null comes
                // back only when both connections are the same end.
                if (!(((RefBaseObject) end).equals(opposite)))
                {
                    return opposite;
                }
            }
            return null;
        }
        else
        {
            throw new IllegalStateException("Association End " + ((ModelElement) end).getName() + " has no association.");
        }
    }

    // ==========================================================
    // access model element behaviour
    public Method getMethod(Operation operation, String language)
    {
        Collection methods = ModelElementFactory.getInstance().getCorePackage().getASpecificationMethod().getMethod(operation);
        if (methods.isEmpty())
        {
            return null;
        }

        Iterator iter = methods.iterator();
        while (iter.hasNext())
        {
            Method method = (Method) iter.next();
            if (method.getBody() != null)
            {
                // language must not be null. The first method whose body language matches wins, in
                // the order the repository returns them.
                if (language.equals(((org.omg.uml.foundation.datatypes.Expression) method.getBody()).getLanguage()))
                {
                    return method;
                }
            }
        }
        return null;
    }

    public String getMethodBody(Operation operation, String language)
    {
        Method method = getMethod(operation, language);
        if (method == null)
        {
            // A missing method gives an empty string, not null. Callers cannot tell a missing
            // method from an empty body.
            return "";
        }

        return ((org.omg.uml.foundation.datatypes.Expression) method.getBody()).getBody();
    }

    public List getOperations(Classifier classifier)
    {
        Collection features = classifier.getFeature();
        if (features.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }

        Iterator iter = features.iterator();
        List operations = new ArrayList(features.size());
        while (iter.hasNext())
        {
            Feature feature = (Feature) iter.next();
            if (feature instanceof Operation)
            {
                operations.add(feature);
            }
        }
        return operations;
    }

    public Collection getOperationsInh(Classifier clazz)
    {
        return collectOperations(clazz, new Vector());
    }

    private Collection collectOperations(Classifier clazz, Vector visitedClazz)
    {
        Collection operations = new ArrayList(getOperations(clazz));
        Iterator iter = ((GeneralizableElement) clazz).getGeneralization().iterator();
        while (iter.hasNext())
        {
            Classifier parent = (Classifier) ((Generalization) iter.next()).getParent();
            if (parent != null)
            {
                if (!visitedClazz.contains(parent))
                {
                    visitedClazz.add(clazz);
                    operations.addAll(collectOperations(parent, visitedClazz));
                }
            }
        }
        return operations;
    }

    // ========================================================================
    // access realization and specifications (interface + abstraction dependencies)
    // access realization
    public Collection getRealizations(Classifier clazz)
    {
        // Realizations are found from the supplier side, that is, dependencies that point at this
        // classifier.
        Collection supplierDependencies = getSupplierDependency(clazz);
        if (supplierDependencies.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        Collection realizations = new ArrayList(supplierDependencies.size());
        Iterator iter = supplierDependencies.iterator();
        while (iter.hasNext())
        {
            Dependency dep = (Dependency) iter.next();
            if (isRealization(dep))
            {
                realizations.add(dep);
            }
        }
        return realizations;
    }

    /**
     * Looks for a model element of the given name or the given path.
     * Nested namespaces are supported with the path style <code>a::b::NamedElement</code>.
     * This is important if you have elements that have "." in the name.
     *
     * @param namespace
     *            namespace in whiches scope the search should be performed
     * @param searchString
     *            path or name of the wanted model element
     *
     * @return the model element with the requested path
     */
    public ModelElement lookupRecursive(Namespace namespace, String searchString)
    {
        return lookupRecursive(namespace, searchString, null);
    }

    /**
     * Looks for a model element of the given name or the given path.
     * Nested namespaces are supported with the path style <code>a::b::NamedElement</code>.
     * This is important if you have elements that have "." in the name.
     *
     * @param namespace
     *            namespace in whiches scope the search should be performed
     * @param searchString
     *            path or name of the wanted model element
     * @param type
     *            the type of the element to search (has to be a subclass of MofClass). NULL
     *            means "all" elements
     *
     * @return the model element with the requested path
     */
    public ModelElement lookupRecursive(Namespace namespace, String searchString, Class type)
    {
        if (namespace == null)
        {
            return null;
        }

        int colonPos = searchString.indexOf("::");
        if (colonPos > -1)
        {
            // The prefix is looked up as a namespace, whatever type is given.
            String prefix = searchString.substring(0, colonPos);
            String remainder = searchString.substring(colonPos + 2);

            // recursive call: first in the prefix
            ModelElement subElement = lookup(namespace, prefix, Namespace.class);
            if (subElement == null)
            {
                LogManager.log.debug("could not resolve " + prefix + " in namespace " + ((ModelElement) namespace).getName());
                return null;
            }
            if (!(subElement instanceof Namespace))
            {
                LogManager.log.error(prefix + " is not a namespace in namespace " + ((ModelElement) namespace).getName());
                return null;
            }

            // recursive call: and now in the remainder
            return lookupRecursive((Namespace) subElement, remainder, type);
        }

        Collection e = namespace.getOwnedElement();

        // check all contained elements to match
        ArrayList namespaces = new ArrayList();

        Iterator iter = e.iterator();
        int size = e.size();

        // All direct elements are checked before any nested namespace, so a shallow match wins
        // over a deeper one.
        for (int i = 0; i < size; i++)
        {
            ModelElement object = (ModelElement) iter.next();
            // matching element found?;
            if ((type == null || (type.isInstance(object))) && (searchString.equals(object.getName())))
            {
                return object;
            }
            else
            {
                // did we find another namespace, store it for recursive call
                if (object instanceof Namespace)
                {
                    namespaces.add(object);
                }
            }
        }

        // do a recursive call for the collected namespaces
        size = namespaces.size();
        for (int i = 0; i < size; i++)
        {
            ModelElement subElement = lookupRecursive((Namespace) namespaces.get(i), searchString, type);
            if (subElement != null)
            {
                return subElement;
            }
        }

        return null;
    }


    /**
     * Looks for a inner element in a classifier or a namespace.
     *
     * @param namespace
     *            namespace in whiches scope the search should be performed
     * @param searchString
     *            path or name of the wanted model element
     *
     * @return the model element with the requested path
     */
    public ModelElement lookupInnerElementRecursive(Namespace namespace, String searchString, Class type)
    {
        // A match is added to visitedElements and skipped by every later call until clearVisits
        // runs. Repeated calls with the same name therefore return further matches, one per call.
        // Because the class is a singleton, every caller shares this state.
        if (namespace == null)
        {
            return null;
        }

        int colonPos = searchString.indexOf("::");
        if (colonPos > -1)
        {
            String prefix = searchString.substring(0, colonPos);
            String remainder = searchString.substring(colonPos + 2);

            // recursive call: first in the prefix
            ModelElement subElement = lookup(namespace, prefix, type);
            if (subElement == null)
            {
                LogManager.log.debug("could not resolve " + prefix + " in namespace " + ((ModelElement) namespace).getName());
                return null;
            }
            if (!(subElement instanceof Namespace))
            {
                LogManager.log.error(prefix + " is not a namespace in namespace " + ((ModelElement) namespace).getName());
                return null;
            }

            // recursive call: and now in the remainder
            return lookupInnerElementRecursive((Namespace) subElement, remainder, type);
        }

        Collection e = namespace.getOwnedElement();

        // check all contained elements to match
        ArrayList namespaces = new ArrayList();

        Iterator iter = e.iterator();
        int size = e.size();

        for (int i = 0; i < size; i++)
        {
            // The loop runs size() times instead of asking hasNext. The owned collection must not
            // change during the search.
            ModelElement object = (ModelElement) iter.next();

            // already visited?
            if (!visitedElements.contains(object))
            {
                // matching element found
                if (matchesElement(searchString, type, object, this.getMergeNameForModelElement(object)))
                {
                    // add to visited elements
                    visitedElements.add(object);

                    // return object
                    return object;
                }
                else
                {
                    // did we find another namespace, store it for recursive call
                    if (object instanceof Namespace)
                    {
                        namespaces.add(object);
                    }

                    // is it a classifier, if so look through features and state machines
                    if (object instanceof Classifier)
                    {
                        // look inside state machines
                        Iterator stateMachines = this.getStateMachine(object).iterator();
                        while (stateMachines.hasNext())
                        {
                            // A state machine that matches by merge name ends the whole search
                            // with null, and it is marked visited. A machine that was visited
                            // earlier is skipped without looking through its states.
                            StateMachine stateMachine = (StateMachine) stateMachines.next();
                            // matching element found?;
                            if (matchesElement(searchString, type, stateMachine, this.getMergeName(stateMachine)))
                            {
                                // add to visited elements
                                visitedElements.add(stateMachine);

                                // a matching state machine itself is not returned
                                return null;
                            }
                            else if (visitedElements.contains(stateMachine)) continue;

                            // look through the states
                            Iterator states = getStates(stateMachine).iterator();
                            while (states.hasNext())
                            {
                                // States are matched by plain name, while features, parameters,
                                // ends and associations are matched by merge name. Only states
                                // that take part in a transition are seen (see getStates).
                                State state = (State) states.next();
                                // matching element found?;
                                if (matchesElement(searchString, type, state))
                                {
                                    // add to visited elements
                                    visitedElements.add(state);

                                    // return the state
                                    return state;
                                }
                            }
                        }

                        // look inside the features
                        Iterator iter2 = ((Classifier) object).getFeature().iterator();
                        while (iter2.hasNext())
                        {
                            Feature feat = (Feature) iter2.next();
                            // matching element found?;
                            if (matchesElement(searchString, type, feat, this.getMergeName(feat)))
                            {
                                // add to visited elements
                                visitedElements.add(feat);

                                // return the feature
                                return feat;
                            }

                            if (feat instanceof BehavioralFeature)
                            {
                                Iterator p = ((BehavioralFeature) feat).getParameter().iterator();
                                while (p.hasNext())
                                {
                                    Parameter parameter = (Parameter) p.next();
                                    if (matchesElement(searchString, type, parameter, this.getMergeName(parameter)))
                                    {
                                        // add to visited elements
                                        visitedElements.add(parameter);

                                        // return the parameter
                                        return parameter;
                                    }
                                }
                            }
                        }

                        // association ends
                        Collection ends = getAssociation(((Classifier) object));

                        // visitedEnds maps each classifier to the association ends already checked
                        // for it. An end is therefore examined once per classifier across calls,
                        // even when it did not match. clearVisits resets this map.
                        List visitedClassifiers = null;
                        if (visitedEnds.containsKey(object))
                        {
                            visitedClassifiers = (List) visitedEnds.get(object);
                        }
                        else
                        {
                            visitedClassifiers = new ArrayList();
                            visitedEnds.put(object, visitedClassifiers);
                        }

                        iter2 = ends.iterator();
                        while (iter2.hasNext())
                        {
                            AssociationEnd aEnd = (AssociationEnd) (iter2.next());

                            // already checked?
                            if (visitedClassifiers.contains(aEnd))
                            {
                                // An end seen before is skipped here, so its association is not
                                // checked again through this end either.
                                continue;
                            }

                            // else store
                            visitedClassifiers.add(aEnd);

                            if (matchesElement(searchString, type, aEnd, this.getMergeName(aEnd)))
                            {
                                // add to visited elements
                                visitedElements.add(aEnd);

                                // return the association end
                                return aEnd;
                            }


                            // association
                            UmlAssociation ass = aEnd.getAssociation();
                            // The association is tested by its merge name, which is its own name
                            // or a generated default name.
                            if (matchesElement(searchString, type, ass, this.getMergeName(ass)))
                            {
                                // add to visited elements
                                visitedElements.add(ass);

                                // return the association
                                return ass;
                            }
                        }
                    }
                    if (object instanceof UseCase)
                    {
                        // look through the extension points
                        Iterator iter2 = ((UseCase) object).getExtensionPoint().iterator();
                        while (iter2.hasNext())
                        {
                            ExtensionPoint point = (ExtensionPoint) iter2.next();
                            // Extension points are matched by their location, not by their name.
                            if (matchesElement(searchString, type, point, point.getLocation()))
                            {
                                // add to visited elements
                                visitedElements.add(point);

                                // return the extension point
                                return point;
                            }
                        }
                    }
                }
            }
        }

        // do a recursive call for the collected namespaces
        size = namespaces.size();
        for (int i = 0; i < size; i++)
        {
            // Nested namespaces are searched only after every direct element and its inner parts
            // have failed. Siblings are then searched depth-first, in owned-element order.
            ModelElement subElement = lookupInnerElementRecursive((Namespace) namespaces.get(i), searchString, type);
            if (subElement != null)
            {
                return subElement;
            }
        }

        return null;
    }

    public void clearVisits()
    {
        // The visit state must be cleared before a fresh lookupInnerElementRecursive or
        // lookupAssociationRecursive search. Otherwise elements found earlier stay hidden.
        visitedEnds.clear();
        visitedElements.clear();
    }

    /**
     * helper methode for lookupInnerElementRecursive
     *
     * @param searchString
     * @param type
     * @param object
     * @return
     */
    private boolean matchesElement(String searchString, Class type, ModelElement object)
    {
        return matchesElement(searchString, type, object, object.getName());
    }

    /**
     * helper methode for lookupInnerElementRecursive
     *
     * @param searchString
     * @param type
     * @param object
     * @param objectName
     * @return
     */
    private boolean matchesElement(String searchString, Class type, ModelElement object, String objectName)
    {
        // A null type matches any element. The search string must not be null.
        if (type == null || (type.isInstance(object)))
        {
            if (!searchString.equals(objectName))
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * returns a new String representing the given model element's merge name
     * necessary for merging
     */
    public String getMergeNameForModelElement(ModelElement el)
    {
        if (el == null)
        {
            return "";
        }

        String mName;
        // Order matters. UseCase must be tested before Classifier because a use case is a
        // Classifier. Otherwise the classifier form would be used and the association list
        // dropped.
        if (el instanceof Instance)
        {
            mName = getMergeName((Instance) el);
        }
        else if (el instanceof Feature)
        {
            mName = getMergeName((Feature) el);
        }
        else if (el instanceof Parameter)
        {
            mName = getMergeName((Parameter) el);
        }
        else if (el instanceof AssociationEnd)
        {
            mName = getMergeName((AssociationEnd) el);
        }
        else if (el instanceof UseCase)
        {
            mName = getMergeName((UseCase) el);
        }
        else if (el instanceof Stimulus)
        {
            mName = getMergeName((Stimulus) el);
        }
        else if (el instanceof StateMachine)
        {
            mName = getMergeName((StateMachine) el);
        }
        else if (el instanceof Classifier)
        {
            mName = getMergeName((Classifier) el);
        }
        else if (el instanceof UmlAssociation)
        {
            mName = getMergeName((UmlAssociation) el);
        }
        else if (el instanceof Link)
        {
            mName = getMergeName((Link) el);
        }
        else if (el instanceof Dependency)
        {
            mName = getMergeName((Dependency) el);
        }
        else if (el instanceof Generalization)
        {
            mName = getMergeName((Generalization) el);
        }
        else
        {
            mName = el.getName();
        }
        return mName;
    }

    /**
     * Returns the classifier's name, followed by ":" and the name of its namespace
     * unless that namespace is the top-level model.
     *
     * @param el
     * @return
     */
    protected String getMergeName(Classifier el)
    {
        StringBuffer mName = new StringBuffer();

        mName.append(((ModelElement) el).getName());
        // Example: class "Book" in package "library" gives "Book:library". The same class placed
        // directly in the top-level model gives "Book". A null name is appended as "null".
        if (!isTopLevelModel(((ModelElement) el).getNamespace()))
        {
            mName.append(":");
            mName.append(((ModelElement)((ModelElement) el).getNamespace()).getName());
        }
        return mName.toString();
    }

    /**
     * concatenates a generalization's name with the merge names of its parent and child
     * returns : name:parent,child
     *
     * @param generalization
     * @return
     */
    protected String getMergeName(Generalization generalization)
    {
        StringBuffer mName = new StringBuffer();
        // Example: unnamed generalization from "Car" to parent "Vehicle" gives "null:Vehicle,Car".
        // The parent comes before the child.
        mName.append(((ModelElement)generalization).getName());
        mName.append(":");
        mName.append(getMergeNameForModelElement(generalization.getParent()));
        mName.append(",");
        mName.append(getMergeNameForModelElement(generalization.getChild()));

        return mName.toString();
    }

    /**
     * concatenates a dependency's name with the merge names of its suppliers and clients
     * returns : name:suppliers <-> clients
     *
     * @param dependency
     * @return
     */
    protected String getMergeName(Dependency dependency)
    {
        StringBuffer mName = new StringBuffer();
        mName.append(((ModelElement)dependency).getName());
        mName.append(":");

        // Example: dependency "uses" from client "A" to suppliers "B" and "C" gives "uses:B,C <->
        // A". The suppliers come first.
        Iterator iter = dependency.getSupplier().iterator();
        while (iter.hasNext())
        {
            mName.append(getMergeNameForModelElement((ModelElement) iter.next()));
            if (iter.hasNext())
            {
                mName.append(",");
            }
        }
        mName.append(" <-> ");

        iter = dependency.getClient().iterator();
        while (iter.hasNext())
        {
            mName.append(getMergeNameForModelElement((ModelElement) iter.next()));
            if (iter.hasNext())
            {
                mName.append(",");
            }
        }

        return mName.toString();
    }

    /**
     * takes the most discriminant part of a use case example: UseCase : "consult book"
     * Name : "consult book (access catalogue, lend)"
     *
     * @param uc
     * @return
     */
    protected String getMergeName(UseCase uc)
    {
        StringBuffer mName = new StringBuffer();
        mName.append(getMergeName((Classifier) uc));
        String name;
        mName.append(" (");
        Iterator itr = this.getAssociation(uc).iterator();
        while (itr.hasNext())
        {
            AssociationEnd attr = (AssociationEnd) itr.next();
            ModelElement assoc = attr.getAssociation();
            name = null;
            // An association without a name falls back to the name the diagram NameGenerator makes
            // up. The merge name stays usable, but it depends on that generator.
            if (assoc.getName() == null || assoc.getName().length() == 0)
            {
                // calculate the auto-name
                name = NameGenerator.getInstance().generateDefaultName(assoc);
            }
            else
            {
                name = assoc.getName();
            }
            mName.append(name);
            if (itr.hasNext())
            {
                mName.append(", ");
            }
        }
        mName.append(")");

        return mName.toString();
    }

    /**
     * concatenates a Feature's name and it's owner classifier's merge name
     * eg. classifier : "Book" attribute = "title" string -> "title:Book"
     *
     * @param feature
     * @return
     */

    protected String getMergeName(Feature feature)
    {
        // Example: attribute "title" of class "Book" in the top-level model gives "title:Book".
        StringBuffer mName = new StringBuffer();
        mName.append(((ModelElement)feature).getName());
        mName.append(":");
        mName.append(getMergeNameForModelElement(feature.getOwner()));

        return mName.toString();
    }

    /**
     * concatenates a SM's name with the name of the SM's context
     * eg. context : "Book" statemachine "default" -> "default:Book"
     *
     * @param sm
     * @return
     */
    protected String getMergeName(StateMachine sm)
    {
        StringBuffer mName = new StringBuffer();
        mName.append(((ModelElement)sm).getName());
        mName.append(":");
        mName.append(getMergeNameForModelElement(sm.getContext()));

        return mName.toString();
    }

    /**
     * concatenates a Parameter's name and the merge name of it's owner operation, if any
     * example: parameter "isbn" of operation "getBook" in "Book" -> "isbn:getBook:Book"
     *
     * @param param
     * @return
     */
    protected String getMergeName(Parameter param)
    {
        StringBuffer mName = new StringBuffer();
        // A parameter with no owning feature (for example an event parameter) keeps only its own
        // name.
        mName.append(((ModelElement)param).getName());
        if (param.getBehavioralFeature() != null)
        {
            mName.append(":");
            mName.append(getMergeNameForModelElement(param.getBehavioralFeature()));
        }
        return mName.toString();
    }

    /**
     * returns the AE's name; if it has none, the merge name of the participant is
     * concatenated with the association's name, example:
     * associationEnd: type: "Book" association "catalogue" -> Book->catalogue
     *
     * @param ae
     * @return
     */
    protected String getMergeName(AssociationEnd ae)
    {
        StringBuffer mName = new StringBuffer();
        // A named end uses its name alone. An unnamed end of "Book" in association "catalogue"
        // gives "Book->catalogue".
        if (ae.getName() != null && ae.getName().length() > 0)
        {
            mName.append(ae.getName());
        }
        else
        {
            mName.append(getMergeName(ae.getParticipant()));
            mName.append("->");
            ModelElement assoc = ae.getAssociation();
            if (assoc.getName() != null && assoc.getName().length() > 0)
            {
                // calculate the explicit name
                mName.append(assoc.getName());
            }
            else
            {
                // calculate the auto-name
                mName.append(NameGenerator.getInstance().generateDefaultName(assoc));
            }
        }
        return mName.toString();
    }

    /**
     * @param instance
     * @return
     */
    protected String getMergeName(Instance instance)
    {
        StringBuffer mName = new StringBuffer();
        mName.append(instance.getName());
        mName.append(":");

        // Classifier names are joined by ", " and follow the instance name. Stimulus names from
        // every link end are appended straight after, with no separator before the first one.
        Iterator itrClassifier = instance.getClassifier().iterator();
        while (itrClassifier.hasNext())
        {
            ModelElement classifier = (ModelElement) itrClassifier.next();
            mName.append(getMergeNameForModelElement(classifier));
            if (itrClassifier.hasNext())
            {
                mName.append(", ");
            }
        }

        Iterator lends = instance.getLinkEnd().iterator();
        while (lends.hasNext())
        {
            LinkEnd le = (LinkEnd) lends.next();

            Collection stimulations = this.getStimulus(le.getLink());
            Iterator stimIter = stimulations.iterator();
            while (stimIter.hasNext())
            {
                mName.append(((Stimulus) stimIter.next()).getName());
                if (stimIter.hasNext())
                {
                    mName.append(", ");
                }
            }
        }

        return mName.toString();
    }

    /**
     * @param stimulus
     * @return
     */
    protected String getMergeName(Stimulus stimulus)
    {
        StringBuffer mName = new StringBuffer();
        mName.append(stimulus.getName());
        mName.append(":");
        // The stimulus must have a dispatch action, or this call fails. The sender and receiver
        // are written as "(sender->receiver)".
        mName.append(stimulus.getDispatchAction().getName());
        mName.append("(");
        mName.append(getMergeNameForModelElement(stimulus.getSender()));
        mName.append("->");
        mName.append(getMergeNameForModelElement(stimulus.getReceiver()));
        mName.append(")");

        return mName.toString();
    }

    /**
     * @param link
     * @return
     */
    protected String getMergeName(Link link)
    {
        StringBuffer mName = new StringBuffer();
        // Example: link "l" carrying stimuli "s1" and "s2" gives "l:s1, s2".
        mName.append(link.getName());
        mName.append(":");
        Iterator stimulations = getStimulus(link).iterator();
        while (stimulations.hasNext())
        {
            ModelElement stim = (ModelElement) stimulations.next();
            mName.append(getMergeNameForModelElement(stim));
            if (stimulations.hasNext())
            {
                mName.append(", ");
            }
        }

        return mName.toString();
    }

    /**
     * @param assoc
     * @return
     */
    protected String getMergeName(UmlAssociation assoc)
    {
        String name;
        if (assoc.getName() == null || assoc.getName().length() == 0)
        {
            // calculate the auto-name
            name = NameGenerator.getInstance().generateDefaultName(assoc);
        }
        else
        {
            // calculate the explicit name
            name = assoc.getName();
        }

        return name;
    }

    /**
     * looks for a association of the same type start- and end-classes
     *
     * @param container the namespace in which the search is made
     * @param assoc the assoc to which the one in the namespace should be
     *   similar to
     */
    public UmlAssociation lookupAssociationRecursive(Namespace container, UmlAssociation assoc)
    {
        // This goes through lookupInnerElementRecursive, so it shares its visit state. An
        // association returned before stays hidden until clearVisits.
        ModelElement elem = lookupInnerElementRecursive(container, getMergeName(assoc), UmlAssociation.class);
        if (elem instanceof UmlAssociation)
        {
            return (UmlAssociation) elem;
        }
        return null;
    }

    // ========================================================================
    /**
     * Looks for a model element of the given name or the given path.
     * Nested namespaces are supported with the path style <code>a::b::NamedElement</code>.
     * This is important if you have elements that have "." in the name.
     *
     * @param container
     *            container in whiches scope the search should be performed
     * @param searchString
     *            path or name of the wanted model element
     *
     * @return the model element with the requested path
     */
    public ModelElement lookup(Namespace container, String searchString)
    {
        return lookup(container, searchString, null);
    }

    /**
     * Looks for a model element of the given name or the given path.
     * Nested namespaces are supported with the path style <code>a::b::NamedElement</code>.
     * This is important if you have elements that have "." in the name.
     *
     * @param container
     *            container in whiches scope the search should be performed
     * @param searchString
     *            path or name of the wanted model element
     * @param type
     *            the type of the element to search (has to be a MofClass). NULL
     *            means "all" elements
     *
     * @return the model element with the requested path
     */
    public ModelElement lookup(Namespace container, String searchString, Class type)
    {
        if (null == container)
        {
            return null;
        }

        // "a::b::C" resolves "a" here, then searches "b::C" inside it. Splitting happens at the
        // first "::" only, and the rest recurses.
        int colonPos = searchString.indexOf("::");
        if (colonPos > -1)
        {
            String prefix = searchString.substring(0, colonPos);
            String remainder = searchString.substring(colonPos + 2);

            // recursive call: first in the prefix
            ModelElement subElement = lookup(container, prefix, Namespace.class);
            if (subElement == null)
            {
                LogManager.log.debug("could not resolve " + prefix + " in namespace " + ((ModelElement) container).getName());
                return null;
            }
            if (!(subElement instanceof Namespace))
            {
                LogManager.log.error(prefix + " is not a namespace in namespace " + ((ModelElement) container).getName());
                return null;
            }
            // recursive call: and now in the remainder
            return lookup((Namespace) subElement, remainder, type);
        }

        //  check whether we find a match in the cache
        {
            // The cache key is the container's string form, the search string and the type joined
            // with no separator. A null type adds "null", so container "C", name "Book" and no
            // type give "CBooknull". Two containers with the same string form share entries.
            String entry = "" + container + searchString + type;
            Object foundElement = lookupCache.get(entry);

            // A cache hit is returned only while it is still valid, still has the searched name
            // and still belongs to the container. The cache is static, so every caller of this
            // class shares it.
            if (cacheEnabled && foundElement != null
                && isModelElementStillValid((ModelElement) foundElement)
                && searchString.equals(((ModelElement) foundElement).getName())
                && container.equals(((ModelElement) foundElement).getNamespace()))
            {
                return (ModelElement) foundElement;
            }

            Collection e = container.getOwnedElement();
            Iterator iter = e.iterator();

            int size = e.size();
            ModelElement object = null;
            for (int i = 0; i < size; i++)
            {
                object = (ModelElement) iter.next();
                // matching element found?;
                if ((type == null || (type.isInstance(object))) && (searchString.equals(object.getName())))
                {
                    // a cached element that differs from the found one means the cache is stale
                    if (foundElement != null && foundElement != object)
                    {
                        // This runs when caching is disabled or the stored element is no longer
                        // current.
                        LogManager.log.error("CACHE-MISS in ModelElementAccessory!");
                    }
                    // put this found element in the cache
                    lookupCache.put(entry, object);
                    return object;
                }
            }

            // features of a classifier are looked up by name only and are not cached
            if (container instanceof Classifier)
            {
                iter = ((Classifier) container).getFeature().iterator();

                while (iter.hasNext())
                {
                    object = (ModelElement) iter.next();
                    // matching element found?;
                    if (searchString.equals(object.getName()))
                    {
                        return object;
                    }
                }
            }
            return null;
        }

    }

    /**
     * Searches for a model element with the given name in the given container only.
     *
     * @param container
     *                      in which the model element being searched for must be
     * @param type
     *                          type of the wanted model element (UmlClass etc.)
     * @param nameString
     *                          name of the model element being searched for
     */
    public ModelElement lookup(Namespace container, Class type, String nameString)
    {
        // Only a single name is accepted here. Paths must go through lookup(Namespace, String,
        // Class).
        if (nameString.indexOf("::") > -1)
        {
            throw new IllegalArgumentException("Subnamespaces not supported yet!");
        }

        Collection e = container.getOwnedElement();

        Iterator iter = e.iterator();

        int size = e.size();
        ModelElement object = null;
        for (int i = 0; i < size; i++)
        {
            object = (ModelElement) iter.next();
            // matching element found?;
            if (type.isInstance(object) && nameString.equals(object.getName()))
            {
                // type must not be null. This lookup never touches the shared cache.
                return object;
            }
        }

        if (container instanceof Classifier)
        {

            // Features are searched only after no owned element matched. Type and name must both
            // match.
            iter = ((Classifier) container).getFeature().iterator();

            while (iter.hasNext())
            {
                object = (ModelElement) iter.next();
                // matching element found?;
                if (nameString.equals(object.getName()) && type.isInstance(object))
                {
                    return object;
                }
            }
        }

        return null;
    }
    /**
     * <p>
     * Returns the current model that the given object is a part of, or
     * the object itself if the given object is a model.  If the object is not
     * attached to the model tree (as a top-level element or
     * a descendant), then this method returns <code>null</code>.
     * </p>
     *
     * @param element the element for which the model should be found
     * @return the model, or the object itself if it is a model, or
     * <code>null</code> if the element is not a model and not
     * connected to the model tree.
     */
    public Model getModel(ModelElement element)
    {
        if (element == null)
        {
            return null;
        }
        else if (element instanceof Model)
        {
            return (Model)element;
        }
        else
        {
            // Walks up through getNamespace, so states, parameters, features and ends are resolved
            // by their logical owner. Detached elements give null.
            Namespace namespace = getNamespace(element);
            while (namespace != null && !(namespace instanceof Model))
            {
                namespace = getNamespace(namespace);
            }

            return (Model)namespace;
        }
    }

    /**
     * Returns the namespace of the model element. For elements
     * that are already namespaces themselves, this will be a different
     * namespace: the namespace containing the namespace.
     *
     * @param element the model element for which we look the namespace
     * @return the namespace
     */
    public Namespace getNamespace(ModelElement element)
    {
        Namespace namespace = null;
        if (element == null)
        {
            return null;
        }
        else
        {
            namespace = element.getNamespace();
        }

        // For a state vertex its own namespace is ignored. The answer is the namespace of the
        // owning machine's context, or the current model when no machine is found.
        if (element instanceof StateVertex)
        {
            StateMachine sm = findStateMachineForState((StateVertex)element);
            if (sm != null)
            {
                return getNamespace(sm.getContext());
            }
            else
            {
                return ModelElementFactory.getInstance().getCurrentModel();
            }
        }

        else if (element instanceof Parameter)
        {
            // An operation parameter answers with the operation's owner. A parameter without an
            // owner is taken to belong to an event and uses that event's namespace.
            Feature owner = ((Parameter)element).getBehavioralFeature();
            if (owner != null)
            {
                // should be an operation, return operation owner
                namespace = owner.getOwner();
            }
            else
            {
                // must be an event parameter, return event owner namespace
                Parameter parameter = (Parameter)element;
                Event event = getEvent(parameter);
                namespace = getNamespace(event);
            }
        }

        else if (element instanceof Feature)
        {
            // return feature owner
            namespace = ((Feature)element).getOwner();
        }
        else if (element instanceof AssociationEnd)
        {
            // return namespace of associated element
            namespace = getNamespace(((AssociationEnd)element).getAssociation());
        }
        return namespace;
    }

    public Stereotype getRealizationStereotype()
    {
        // look if realize stereotype already exists
        Model model = ModelElementFactory.getInstance().getCurrentModel();
        // The search order is: "realize" already in the current model, then a copy from the
        // DEFAULT profile cloned into the model, then a newly created stereotype.
        if (model != null)
        {
            Stereotype st = (Stereotype)lookup(model, Stereotype.class, "realize");
            if (st != null)
            {
                return st;
            }
        }

        Profile profile = ModelElementFactory.getInstance().getCurrentProject().getProfile("DEFAULT");

        if (profile == null)
        {
            return ModelElementFactory.getInstance().createStereotype("realize", model);
        }

        Model profileModel = (Model)profile.getProfileModel();
        if (profileModel == null)
        {
            return ModelElementFactory.getInstance().createStereotype("realize", model);
        }

        Stereotype st = (Stereotype)lookup(profileModel, Stereotype.class, "realize");
        if (st == null)
        {
            for (;;)
            {
                return ModelElementFactory.getInstance().createStereotype("realize", model);
            }

        }
        else
        {
            // The profile's stereotype is never returned itself. A copy is inserted into the
            // current model.
            Stereotype cloned = (Stereotype)ModelElementHelpers.getInstance().cloneAndInsertElement(st, model);
            return cloned;
        }
    }

    public Parameter getReturnParameter(Operation operation)
    {
        List params = ((BehavioralFeature)operation).getParameter();
        if (params.isEmpty())
        {
            return null;
        }

        Iterator iter = params.iterator();
        List parameters = new ArrayList(params.size());
        while (iter.hasNext())
        {
            Parameter parameter = (Parameter)iter.next();
            if (parameter.getKind() != null)
            {
                if (((RefEnum)parameter.getKind()).equals(ParameterDirectionKindEnum.PDK_RETURN))
                {
                    parameters.add(parameter);
                }
            }
        }

        // Return parameters are taken in declaration order. If there are several, the first wins
        // and an info message is logged.
        switch (parameters.size())
        {
            case 0 :
                return null;
            case 1 :
                return (Parameter)parameters.get(0);
            default :
                LogManager.log.info("More than one ReturnParameter found, returning first!");
                return (Parameter)parameters.get(0);
        }
    }

    /**
     * Checks whether the model element is still valid. Sometimes,
     * a model contains "invalid" model elements: after they have
     * been deleted their identity lives on in the MDR, but the
     * elements are not valid anymore.
     *
     * @param element the element to be checked
     * @return true if the model element is still valid
     */
    public final boolean isModelElementStillValid(ModelElement element)
    {
        try
        {
            // Reading the name is only a probe. JMI throws InvalidObjectException for a deleted
            // element. Any other exception still propagates.
            element.getName();
            return true;
        }
        catch (InvalidObjectException ex)
        {
            return false;
        }
    }

    public Collection getChildren(GeneralizableElement base)
    {
        // specializations
        Iterator iter = getSpecialization(base).iterator();
        // The result follows the order of the specializations. Duplicates and missing children are
        // kept as they are.
        Collection children = new ArrayList();
        while (iter.hasNext())
        {
            Generalization gen = (Generalization)iter.next();
            children.add(gen.getChild());
        }
        return children;
    }

    public Collection getParents(GeneralizableElement base)
    {
        // generalizations
        Iterator iter = getGeneralization(base).iterator();
        // The result follows the order of the generalizations. A missing parent is added as null.
        Collection parents = new ArrayList();
        while (iter.hasNext())
        {
            Generalization gen = (Generalization)iter.next();
            parents.add(gen.getParent());
        }
        return parents;
    }

    /**
     * Returns the classifiers realized by this classifier, i.e.
     * the first supplier of every realize dependency of this classifier
     * that is a classifier.
     *
     * @return Collection of classifiers, which might be empty.
     */
    public Collection getSpecifications(Classifier context)
    {
        Collection abstractions = getAbstractions(context);
        if (abstractions.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        Collection specifications = new ArrayList(abstractions.size());
        Iterator iter = abstractions.iterator();
        while (iter.hasNext())
        {
            Dependency dep = (Dependency) iter.next();

            Collection supp = dep.getSupplier();

            if (supp != null && !supp.isEmpty())
            {
                // Suppliers are ModelElements so we have to check for
                // classifiers or Subclasses
                Object suppliedElement = supp.iterator().next();
                if (suppliedElement instanceof Classifier)
                {
                    specifications.add(suppliedElement);
                }
            }
        }
        return specifications;
    }

    /**
     * Returns the classifiers implementing this classifier, i.e. all classifiers for which a realize dependency to it
     * exists.
     *
     * @return Collection of Classifiers or an empty Collection if none were found.
     */
    public Collection getImplementations(Classifier clazz)
    {
        Collection implementations = getRealizations(clazz);
        if (implementations.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        Collection clients = new ArrayList(implementations.size());
        Iterator iter = implementations.iterator();
        while (iter.hasNext())
        {
            Dependency dep = (Dependency) iter.next();
            Collection client = dep.getClient();
            if (client != null && !client.isEmpty())
            {
                // Only the first client of each realize dependency is used.
                Object clientElement = client.iterator().next();
                // only classifiers are collected
                if (clientElement instanceof Classifier)
                {
                    clients.add(clientElement);
                }
            }
        }
        return clients;
    }

    /**
     * Returns StateMachines describing the behavior of the context.
     * @param clazz the subject of the FSMs.
     * @return Collection of StateMachines or an empty Collection if none were found.
     */
    public Collection classifierGetBehavior(ModelElement clazz)
    {
        return ModelElementFactory.getInstance().getStateMachinesPackage().getABehaviorContext().getBehavior(clazz);
    }

    public List getStates(Classifier clazz)
    {
        Collection behaviour = classifierGetBehavior(clazz);
        if (behaviour.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        // Only the first behavior is used. Further state machines of the classifier are ignored.
        return getStates(((StateMachine) behaviour.iterator().next()));
    }

    public List getStates(StateMachine statemachine)
    {
        Collection transitions = statemachine.getTransitions();
        Iterator iter = transitions.iterator();
        List states = new ArrayList(transitions.size());
        while (iter.hasNext())
        {
            Transition transition = (Transition) iter.next();
            StateVertex source = transition.getSource();
            StateVertex target = transition.getTarget();
            // Only states that are the source or target of a transition are listed, in order of
            // first appearance. Pseudostates and unconnected states are missing.
            if (source instanceof State && !states.contains(source))
            {
                states.add(source);
            }
            if (target instanceof State && !states.contains(target))
            {
                states.add(target);
            }
        }
        return states;
    }

    /**
     * Returns the first stereotype bound to this model element.
     *
     * @param modelElement
     * @return Return <code>Stereotype</code> or <code>null</code> if no stereotype applies.
     */
    public Stereotype getFirstStereotype(ModelElement modelElement)
    {
        if ((modelElement == null) || modelElement.getStereotype().isEmpty())
        {
            return null;
        }

        return (Stereotype) modelElement.getStereotype().iterator().next();
    }

    /**
     * Return the direct supertypes of the element.
     *
     * @param generalizableElement the element for which we look the supertypes
     * @return A collection containing supertypes of this element
     */
    private Collection getDirectSupertypes(GeneralizableElement generalizableElement)
    {
        return collectDirectTypes(generalizableElement, supertypeDirection);
    }

    /**
     * Return the direct subtypes of this element.
     *
     * @param generalizableElement the element for which we look the
     *        subtypes
     * @return a collection containing the subtypes
     */
    public Collection getSubtypes(GeneralizableElement generalizableElement)
    {
        return collectDirectTypes(generalizableElement, subtypeDirection);
    }

    /**
     * <pre>
     * Returns all direct super/subtypes, depending on the direction.
     * </pre>
     */
    private Collection collectDirectTypes(GeneralizableElement generalizableElement, int direction)
    {
        Collection coll;
        if (direction == supertypeDirection)
        {
            coll = generalizableElement.getGeneralization();
        }
        else
        {
            coll = getSpecialization(generalizableElement);
        }

        // A fresh, modifiable HashSet is returned only when relations exist. Otherwise the shared
        // immutable empty list is returned.
        if (coll.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }

        Collection result = new HashSet(coll.size());
        Iterator iter = coll.iterator();
        while (iter.hasNext())
        {
            GeneralizableElement parent;
            Generalization el = (Generalization)iter.next();
            if (direction == supertypeDirection)
            {
                parent = el.getParent();
            }
            else
            {
                parent = el.getChild();
            }

            // Generalizations with no parent (or no child, when going down) are left out instead
            // of adding null.
            if (parent != null)
            {
                result.add(parent);
            }
        }

        return result;
    }

    public Collection operationGetRaisedSignals(Operation operation)
    {
        return ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getRaisedSignal(operation);
    }

    /**
     * <pre>
     * Helper method that collects all exceptions of an Operation.
     * Exceptions are in this case all Signals that are also UmlExceptions.
     * </pre>
     * @param operation The Operation from which to get the exceptions.
     */
    private List collectThrownExceptions(Operation operation)
    {
        // get all exceptions of the operation
        Collection formalExceptions = operationGetRaisedSignals(operation);
        // Only raised signals that are UmlExceptions count. Plain signals are left out.
        List exceptions = new ArrayList(formalExceptions.size());
        Iterator iter = formalExceptions.iterator();
        while (iter.hasNext())
        {
            Signal signal = (Signal)iter.next();
            if (signal instanceof UmlException)
            {
                exceptions.add(signal);
            }
        }
        return exceptions;
    }

    /**
     * Collects all exceptions raised by an operation.
     */
    public List getThrownExceptions(Operation operation)
    {
        return collectThrownExceptions(operation);
    }

    public Namespace getTopLevelNamespace(ModelElement me)
    {
        if (me instanceof Namespace)
        {
            if (isTopLevelModel((Namespace) me))
            {
                return (Namespace) me;
            }
        }
        Namespace namespace = getNamespace(me);
        while (namespace != null)
        {
            if (isTopLevelModel(namespace))
            {
                return namespace;
            }
            else
            {
                namespace = getNamespace(namespace);
            }
        }
        // No top-level model on the chain gives null.
        return namespace;
    }

    public String generateJavaPackageName_IncludingInnerClasses(ModelElement element)
    {
        // This keeps outer classifiers in the path: "Inner" inside "Outer" in "org" gives
        // "org.Outer".
        return buildPackageName(element, false);
    }

    public String generateJavaPackageName(ModelElement element)
    {
        // This skips outer classifiers: "Inner" inside "Outer" in "org" gives "org".
        return buildPackageName(element, true);
    }

    /**
     * Builds the package name for an element.
     *
     * @param element of which we want the package name
     * @param ignoreNestedElements if <code>true</code>, then nested elements like classes/interfaces are omitted
     * @return a path to the element, ignoring top-level models
     */
    private String buildPackageName(ModelElement element, boolean ignoreNestedElements)
    {
        String path = "";
        ModelElement iter = element.getNamespace();
        /* some elements should not be taken into account when
                                     * calculating the import expression
                                     */
        if (ignoreNestedElements)
            while (iter != null && iter instanceof Classifier)
            {
                iter = iter.getNamespace();
            }
        // An element with no namespace, or whose only namespaces are classifiers when those are
        // skipped, gets the empty package.
        if (iter == null)
        {
            return "";
        }
        ModelElement tmp = getModel(element);

        // join the namespace names up to the model, you'll get something like: "org.example.uml"

        if (iter != tmp)
        {
            // Example: class in package "model" inside package "org" inside the top model gives
            // "org.model". If the element is not attached to a model, the walk runs to the root
            // and includes the outermost name.
            path = iter.getName();
            ModelElement namespace = iter.getNamespace();
            while (namespace != null && namespace != tmp)
            {
                path = namespace.getName() + "." + path;
                namespace = namespace.getNamespace();
            }
        }

        // return directory withe '.' as separator for imported packages
        // for the java import expression
        return path;
    }

    public static String generateOperationSignature(Operation operation)
    {
        /* This method constructs a signature for an operation and its parameters:
         * operation "foo" with parameters "arg0:int" and "arg1:long" returning "String"
         * yields the string "foo(arg0:int, arg1:long):String "
         * Note that there is a blank after the signature.
         */
        String operationName = ((ModelElement) operation).getName();
        Parameter returnParameter = ModelElementAccessory.getInstance().getReturnParameter(operation);
        List parameters = new ArrayList(((BehavioralFeature) operation).getParameter());
        StringBuffer result = new StringBuffer();
        result.append(operationName);

        result.append("(");
        if (parameters != null)
        {
            // Only the first return parameter is removed from the list, because getReturnParameter
            // returns only that one.
            parameters.remove(returnParameter);
            boolean first = true;
            for (int i = 0; i < parameters.size(); i++)
            {
                Parameter sig = (Parameter) parameters.get(i);
                if (sig.getName() == null || sig.getType() == null || sig.getType().getName() == null)
                {
                    // If any parameter lacks a name, a type or a type name, the whole signature
                    // becomes empty, not partial.
                    return "";
                }
                if (!first)
                {
                    result.append(", ");
                }
                result.append(sig.getName());
                result.append(":");
                result.append(sig.getType().getName());
                first = false;
            }
        }
        result.append(")");
        // The trailing blank appears only when there is a return parameter. "foo(a:int)" has none,
        // "foo(a:int) " has a void or untyped return, and "foo(a:int):String " has a typed return.
        if (returnParameter != null)
        {
            ModelElement mType = returnParameter.getType();
            if (mType == null || (mType != null && "void".equals(mType.getName())))
            {
                result.append(" ");
            }
            else
            {
                result.append(":");
                result.append(mType.getName());
                result.append(" ");
            }
        }
        return result.toString();
    }

    public static boolean isCollection(String name)
    {
        if (name != null)
        {
            // Only simple, case-sensitive names match. "java.util.List" and "list" both return
            // false.
            if (
                name.equals("Vector") ||
                name.equals("HashMap") ||
                name.equals("Hashtable") ||
                name.equals("TreeMap") ||
                name.equals("ArrayList") ||
                name.equals("List") ||
                name.equals("LinkedList") ||
                name.equals("Map") ||
                name.equals("HashSet") ||
                name.equals("TreeSet") ||
                name.equals("Collection") ||
                name.equals("BitSet") ||
                name.equals("Set"))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean hasStereotype(ModelElement anElement, String aString)
    {
        Iterator iter = anElement.getStereotype().iterator();
        while (iter.hasNext())
        {
            // Every stereotype must have a name, or this throws.
            if (((Stereotype) iter.next()).getName().equals(aString))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isConstructor(Operation op)
    {
        if (op == null)
        {
            return false;
        }
        ModelElement owner = ((Feature) op).getOwner();
        // An operation named like its owner counts as a constructor when it has no return
        // parameter, an untyped return, a return type with an empty name, or the owner as return
        // type. Example: Book.Book() returning Book.
        if (owner != null && owner.getName() != null && owner.getName().equals(((ModelElement) op).getName()))
        {
            Parameter rp = getInstance().getReturnParameter(op);
            if (rp == null)
            {
                return true;
            }
            if (rp.getType() == null || ((ModelElement) rp.getType()).getName().equals("") || ((ModelElement) rp.getType()).getName().equals(owner.getName()))
            {
                // test Classname == operationname
                return true;
            }
        }
        // Any operation with the "create" stereotype counts too, whatever its name.
        if (hasStereotype(op, STEREOTYPE_CREATE))
        {
            return true;
        }
        return false;
    }

    /** Compares two model elements for structural equality.
     * For model elements having names, returns true if and only if the names are the same.
     * For model elements that are anonymous, returns true if and only if
     * both model elements have the same id.
     */
    public static boolean isEqual(ModelElement element1, ModelElement element2)
    {
        // check: if one model element is null but not the other
        if (element1 == null && element2 == null)
            return true;
        // Recursion runs up both namespace chains. Any two Models compare equal, so the top level
        // always agrees.
        if ((element1 == null) || (element2 == null))
            return false;
        // check for top level models
        if ((element1 instanceof Model) && (element2 instanceof Model))
            return true;
        /* Compare names: first compare namespaces, and then the element's
         * names. */
        boolean result = isEqual(element1.getNamespace(),  element2.getNamespace());
        if (result)
        { // equal namespaces
            // compare names or ids
            if (element1.getName() != null)
            {
                // Named elements in equal namespaces are equal when their names match. Class "A"
                // in package "p" of two different models compares equal.
                result = element1.getName().equals(element2.getName());
            }
            else if (((RefBaseObject) element1).refMofId() != null)
            {
                // An unnamed element is compared by MOF id. If it has no id, the namespace result
                // decides alone.
                result = ((RefBaseObject) element1).refMofId().equals(((RefBaseObject) element2).refMofId());
            }
        }        
        return result;
    }

    public static boolean isJavaPrimitiveDataType(ModelElement mElement)
    {
        // An unnamed element is never primitive.
        String name = mElement.getName();
        if (name == null)
            return false;
        return isJavaPrimitiveDataTypeName(name);
    }
    
    public static boolean isJavaPrimitiveDataTypeName(String name)
    {
        // The array suffix is cut first, so "int[]" and "int[][]" count as primitive.
        int pos = name.indexOf('[');
        if (pos != -1)
        {
            name = name.substring(0,pos);
        }
        
        // check for primitive Java datatypes
        return name.equals("void")
            || name.equals("char")
            || name.equals("int")
            || name.equals("boolean")
            || name.equals("byte")
            || name.equals("long")
            || name.equals("short")
            || name.equals("float")
            || name.equals("double");
    }

    /**
     * Checks whether a model element is contained (directly or indirectly)
     * inside a given namespace.
     *
     * @param me the model element to be checked
     * @param namespace the namespace that will possible contain the model
     * element (directly or indirectly)
     * @return true if the namespace is the owner (directly or indirectly)
     * for the model element
     */
    public static boolean isParentNamespace(ModelElement me, Namespace namespace)
    {
        // An element is not its own parent. A Model is treated as having no parent namespace here.
        if ((me == null) || (me.equals(namespace)))
            return false;
        if (me instanceof Model)
        {
            return false;
        }
        Namespace parentSpace = me.getNamespace();
        do
        {
            if (parentSpace == null)
                return false;
            if (parentSpace.equals(namespace))
                return true;
            parentSpace = parentSpace.getNamespace();
        }
        while (true);
    }

    public static boolean isTopLevelModel(Namespace mNamespace)
    {
        // A Model nested in another namespace is not top-level.
        return ((mNamespace != null) && (mNamespace instanceof Model) && (mNamespace.getNamespace() == null));
    }

    public boolean isValidConstraint(Constraint constraint)
    {
        String sValidProperty = getTaggedValue(constraint, "isValid");
        // && binds tighter than ?:, so both the constraint and the tag must be non-null. Boolean
        // parsing is true only for "true", in any case.
        return constraint != null && sValidProperty != null ? new Boolean(sValidProperty).booleanValue() : false;
    }

    public static String getDataValue(TaggedValue taggedValue)
    {
        String result = null;
        // retrieve data values
        Collection tDataValues = taggedValue.getDataValue();
        // only a single data value is returned
        if (tDataValues.size() == 1)
        {
            // A tag with none or several data values gives null. A single value must be a String.
            result = (String) tDataValues.iterator().next();
        }
        return result;
    }

    public static TaggedValue getTaggedValueType(ModelElement element, String tagType)
    {
        Iterator iter = element.getTaggedValue().iterator();
        while (iter.hasNext())
        {
            TaggedValue tValue = (TaggedValue) iter.next();
            String theName;
            if ((((ModelElement) (tValue.getType())).getName()) != null)
            {
                theName = ((ModelElement) (tValue.getType())).getName();
            }
            else
            {
                // An unnamed tag definition is matched by its tagType. The first tagged value that
                // matches wins.
                theName = tValue.getType().getTagType();
            }
            if (tagType.equals(theName))
            {
                return tValue;
            }
        }
        return null;
    }

    /**
     * Returns the value of a specified tagged value.
     */
    public static String getTaggedValue(ModelElement element, String type)
    {
        TaggedValue taggedValue = getTaggedValueType(element, type);
        if (taggedValue == null)
        {
            return null;
        }
        return getDataValue(taggedValue);
    }
    public ModelElement lookupFromProfile(String name)
    {
        return lookupFromProfile(ModelElementFactory.getInstance().getCurrentProject().getProfile("DEFAULT"), name     );
    }

    public ModelElement lookupFromProfile(Profile profile, String name)
    {
        if (profile.getProfileModel() instanceof Model)
        {
            ModelElement me = lookup((Model)profile.getProfileModel(), name);
            if (me == null)
                return null;
            
            // The caller gets a copy inserted into the current model, not the profile element.
            me = ModelElementHelpers.getInstance().cloneAndInsertElement(me, ModelElementFactory.getInstance().getCurrentModel());
            
            return me;
        }
        
        return null;
    }

    /**
     * <pre>
     * Looks for a dependency with the same name in the model.
     * </pre>
     * @param dep The Dependency
     * @return The Dependency or null if there is none.
     */
    public Dependency lookupDependency(Dependency dep)
    {
        // refAllOfType covers every Dependency in the extent, subclasses included. It compares
        // name and exact implementation class, and a null name throws.
        Iterator iter = ((RefClass) ModelElementFactory.getInstance().getCorePackage().getDependency()).refAllOfType().iterator();
        while (iter.hasNext())
        {
            Dependency temp = (Dependency) iter.next();
            if (((ModelElement) temp).getName().equals(((ModelElement) dep).getName()) &&
                (temp.getClass().getName().equals(dep.getClass().getName())))
            {
                return temp;
            }
        }
        return null;
    }
    /**
     * <pre>
     * Looks for a generalization with the same child and parent names in the model
     * </pre>
     * @param gen The Generalization
     * @return The Generalization or null if there is none
     */
    public Generalization lookupGeneralization(Generalization gen)
    {
        Iterator iter = ((RefClass) ModelElementFactory.getInstance().getCorePackage().getGeneralization()).refAllOfType().iterator();
        while (iter.hasNext())
        {
            Generalization temp = (Generalization)iter.next();
            // Generalizations match by child and parent names only. Namespaces are not compared.
            if (((ModelElement)temp.getChild()).getName().equals(((ModelElement)gen.getChild()).getName()) &&
                ((ModelElement)temp.getParent()).getName().equals(((ModelElement)gen.getParent()).getName()))
            {
                return temp;
            }
        }
        return null;
    }
    /**
     * <pre>
     * Compares the first association of the model with the given one:
     * same name, same namespace name and the same associationEnds.
     * </pre>
     * @param association The Association
     * @return The existing Association or null if there is none
     */
    public UmlAssociation lookupAssociation(UmlAssociation association)
    {
        Iterator iter = ((RefClass) ModelElementFactory.getInstance().getCorePackage().getUmlAssociation()).refAllOfType().iterator();
        if (iter.hasNext())
        {
            UmlAssociation temp = (UmlAssociation) iter.next();
            if ((((ModelElement) association).getName() == null ? ((ModelElement) temp).getName() == null : ((ModelElement) association).getName().equals(((ModelElement) temp).getName())) &&
                ((ModelElement) ((ModelElement) association).getNamespace()).getName().equals(((ModelElement) ((ModelElement) temp).getNamespace()).getName()))
            {
                List associationEnds = association.getConnection();
                List assEnds = temp.getConnection();
                for (int i = 0; i < assEnds.size(); i++)
                {
                    ModelElement classe = ((AssociationEnd) associationEnds.get(i)).getParticipant();
                    ModelElement clazz = ((AssociationEnd) assEnds.get(i)).getParticipant();
                    if (classe.getName().equals(clazz.getName()) &&
                        ((ModelElement) classe.getNamespace()).getName().equals(((ModelElement) clazz.getNamespace()).getName()))
                    {
                    }
                    else
                    {
                        return null;
                    }
                }
                return temp;
            }
        }
        return null;
    }
    /**
     * <pre>
     * looks for a Constraint with the same name in a model
     * </pre>
     * @param c The Constraint
     * @return The Constraint or null if there is none
     */
    public Constraint lookupConstraint(Constraint c)
    {
        Iterator iter = ((RefClass) ModelElementFactory.getInstance().getCorePackage().getConstraint()).refAllOfType().iterator();
        while (iter.hasNext())
        {
            Constraint temp = (Constraint)iter.next();
            // Name and body must both match. Body equality is the expression object's equals.
            if (((ModelElement)temp).getName().equals(((ModelElement)c).getName()) &&
                (temp.getBody()).equals(c.getBody()))
            {
                return temp;
            }
        }
        return null;
    }
    /**
     * <pre>
     * Looks for a Comment with the same name in a model
     * </pre>
     * @param c The comment
     * @return The Comment or null if there is none
     */
    public Comment lookupComment(Comment c)
    {
        Iterator iter = ((RefClass) ModelElementFactory.getInstance().getCorePackage().getComment()).refAllOfType().iterator();
        while (iter.hasNext())
        {
            Comment temp = (Comment)iter.next();
            if (((ModelElement)temp).getName().equals(((ModelElement)c).getName()) &&
                temp.getBody().equals(c.getBody()))
            {
                return temp;
            }
        }
        return null;
    }
    /**
     * <pre>
     * Looks for a TemplateArgument with the same name in a mode;
     * </pre>
     * @param ta The TemplateArgument
     * @return The TemplateArgument or null if there is none.
     */
    public TemplateArgument lookupTemplateArgument(TemplateArgument ta)
    {
        Iterator iter = ((RefClass) ModelElementFactory.getInstance().getCorePackage().getTemplateArgument()).refAllOfType().iterator();
        while (iter.hasNext())
        {
            TemplateArgument temp = (TemplateArgument)iter.next();
            // Template arguments are matched only by the name of the element they refer to.
            if (temp.getModelElement().getName().equals(ta.getModelElement().getName()))
            {
                return temp;
            }
        }
        return null;
    }

    public static StateMachine findStateMachineForState(StateVertex state)
    {
        // Walks up the containers to the top state, which has no container, and asks it for its
        // machine. A top-level pseudostate gives null.
        if (state.getContainer() != null)
        {
            /* we have a composite state; look up reference of container */
            return findStateMachineForState(state.getContainer());
        }
        else if (state instanceof State)
        {
            return ((State)state).getStateMachine();
        }
        else
        {
            return null;
        }

    }
    /**
     * returns the value of the TaggedValue of an modelElement whre TagType == element.uuid
     */
    public static String getUUID(ModelElement me)
    {
        // Reads the "element.uuid" tag. It is null when the tag is missing or has several values.
        return getTaggedValue(me, "element.uuid");
    }

    /**
     * Test, whether an event is part of an internal transition
     */
    public static boolean isEventPartOfInternalTransition(Event event)
    {
        // Only the first transition triggered by the event is checked. It counts as internal when
        // a state owns it.
        Iterator iter = getTransition(event).iterator();
        if (iter.hasNext())
        {
            Transition trans = (Transition)iter.next();
            if (getState(trans) != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * collect all operations from this classifier and all its superclassifiers
     */
    public Collection getInheritedOperations(Classifier c)
    {
        return collectInheritedOperations(c, 0);
    }

    private Collection collectInheritedOperations(Classifier c, int level)
    {
        Collection result = new Vector();
        for (Object feature : c.getFeature())
        {
            if (feature instanceof Operation) result.add(feature);
        }
        for (Generalization gen : (Collection<Generalization>) ((GeneralizableElement) c).getGeneralization())
        {
            GeneralizableElement parent = gen.getParent();
            // A direct self-generalization is skipped. Longer cycles are cut only by the depth
            // limit below.
            if (parent != c)
            {
                if (parent instanceof Classifier)
                {
                    // The classifier itself is level 0, so ancestors up to 50 steps away are
                    // included. A parent reached along two paths adds its operations twice.
                    if (level < 50) // limits the recursion depth
                        result.addAll(collectInheritedOperations((Classifier) parent, level + 1));
                }
            }
        }
        return result;
    }

    /**
     * checks whether there are conflicting definitions
     */
    public boolean doesConflict(Operation o1, Operation o2)
    {
        /* Check whether there is a conflict with the return type: two
         * features with the same signature but with different return
         * types are not allowed */
        if (!(signaturesMatch(o1, o2)))
        {
            return false;
        }
        VisibilityKind v1 = ((ModelElement) o1).getVisibility();
        VisibilityKind v2 = ((ModelElement) o2).getVisibility();
        // A private o2 never conflicts, whatever o1 declares.
        if (v2 == VisibilityKindEnum.VK_PRIVATE) return false;
        // Ranks are private or none 0, protected 1, package 2, public 3. o1 protected (1) against
        // o2 public (3) narrows visibility and conflicts.
        int rank2 = visibilityRank(v2);
        int rank1 = visibilityRank(v1);
        /* there is a conflict if the visibility is reduced or if there are
         * two operations with the same signature but different return types */
        if (rank1 < rank2) return true;
        // Reached only when the signatures match. A missing return parameter counts as no return
        // type. Return types are compared by identity.
        Parameter r1 = getReturnParameter(o1);
        Parameter r2 = getReturnParameter(o2);
        if ((r1 == null ? null : r1.getType()) != (r2 == null ? null : r2.getType()))
        {
            return true;
        }
        return false;
    }

    /**
     * return an ordinal number for a VisibilityKind (not nice!)
     */
    private int visibilityRank(VisibilityKind v)
    {
        // null and unknown kinds rank like private.
        if (v == null) return 0;
        if (v == VisibilityKindEnum.VK_PRIVATE) return 0;
        if (v == VisibilityKindEnum.VK_PROTECTED) return 1;
        if (v == VisibilityKindEnum.VK_PACKAGE) return 2;
        if (v == VisibilityKindEnum.VK_PUBLIC) return 3;
        return 0;
    }

    /**
     * test whether two operations have the same signature (i.e. the same
     * name, the same number of arguments, and the same types for all
     * arguments)
     */
    public boolean signaturesMatch(Operation o1, Operation o2)
    {
        // take name and list of parameters of each operation
        String s1 = ((ModelElement) o1).getName();
        String s2 = ((ModelElement) o2).getName();
        if ((s1 == null) || s2 == null) return false;
        // the names should be equal
        if (!s1.equals(s2)) return false;
        List p1 = ((BehavioralFeature) o1).getParameter();
        List p2 = ((BehavioralFeature) o2).getParameter();
        // take number of parameter
        int c1 = p1.size();
        int c2 = p2.size();
        // they should be the same
        if (c1 != c2) return false;
        // check types of parameters (except for return parameter)
        for (int i = 0; i < c1; i++)
        {
            // Parameters are compared by position. The return parameter is skipped only when both
            // lists have it at the same index. foo(int) with a return and foo(int) without one
            // already differ in count.
            Parameter par1 = (Parameter) p1.get(i);
            Parameter par2 = (Parameter) p2.get(i);
            // check whether both are return types
            if (par1.getKind() != null && ((RefEnum) par1.getKind()).equals(ParameterDirectionKindEnum.PDK_RETURN)
                    && par2.getKind() != null && ((RefEnum) par2.getKind()).equals(ParameterDirectionKindEnum.PDK_RETURN))
                continue;
            // Types are compared with the repository object's equals. An untyped parameter makes
            // the signatures differ.
            RefBaseObject type1 = par1.getType();
            Classifier type2 = par2.getType();
            // no type means not fully defined: treat as unequal
            if (type1 == null || type2 == null) return false;
            // types not equal: unequal signature
            if (!type1.equals(type2)) return false;
        }
        return true;
    }

    /**
     * checks whether two Events are equal
     * i.e. have the same class, name, count and names of the parameters
     */
    public boolean isEqualTrigger(Event c1, Event c2)
    {

        // Events of different implementation classes never match, even with equal names.
        if (c1.getClass() != c2.getClass()) return false;

        if (
            !(((ModelElement) c1).getName().
            equals(((ModelElement) c2).getName())))
            return false;

        // Only parameter names are compared, in order. Types are ignored, and null names throw.
        if (c1.getParameter().size() != c2.getParameter().size())
            return false;
            Iterator i1 = c1.getParameter().iterator();
            Iterator i2 = c2.getParameter().iterator();
            while (i1.hasNext())
            {
                if (namesDiffer((Parameter)i1.next(), (Parameter)i2.next()))
                    return false;
            }
            return true;
    }

    /*
     * checks whether the names of both parameters differ
     */

    private boolean namesDiffer(Parameter p1, Parameter p2)
    {
        return
            !(((ModelElement) p1).getName().
            equals(((ModelElement) p2).getName()));
    }

    /**
     * Returns the first transition which allows to get from ss1 to the ss2
     * without entering other states.
     *
     * @return the transitions which connect s1 and s2 or null if there is none.
     */
    public Transition findLinkingTransition(StateVertex s1, StateVertex s2)
    {
        // Copied so the loop works on a snapshot of the outgoing transitions.
        Vector vc1 = new Vector(s1.getOutgoing());
        for (int i = 0; i < vc1.size(); i++)
        {
            Transition trans = (Transition)vc1.elementAt(i);
            // Only direct outgoing transitions count. The target is compared by identity, and the
            // first match in outgoing order wins.
            if (trans.getTarget() == s2) return trans;
        }
        return null;
    }

    /**
     * Returns the first Association which connects the given Classifiers
     */
    public UmlAssociation findLinkingAssociation(Classifier elem1, Classifier elem2)
    {
        ModelElementAccessory mea = ModelElementAccessory.getInstance();
        ArrayList associations = new ArrayList(mea.getAssociateEnds(elem1));
        for (int i = 0; i < associations.size(); i++)
        {
            AssociationEnd assoc = (AssociationEnd) associations.get(i);
            // Searches the opposite ends of elem1 for elem2 by identity. Associations that are not
            // binary never match (see getAssociateEnds).
            if (assoc.getParticipant() == elem2)
            {
                return assoc.getAssociation();
            }
        }

        return null;
    }

    /**
     * Returns a Vector containing all target states adjacent to a source
     * without leaving the source
     */
    public Vector getTargetStates(StateVertex state1)
    {
        Vector result = new Vector();
        // Copied so the loop works on a snapshot of the outgoing transitions.
        Vector adjacenttransitions = new Vector(state1.getOutgoing());
        for (int i = 0; i < adjacenttransitions.size(); i++)
        {
            Transition trans = (Transition)adjacenttransitions.elementAt(i);
            // There is one entry per transition. Two transitions to the same state list it twice,
            // and a self-loop lists the state itself.
            result.addElement(trans.getTarget());
        }
        return result;
    }

    /**
     * Returns a Vector containing all source states adjacent to a target
     * without leaving the source
     */
    public Vector getSourceStates(StateVertex state1)
    {
        Vector result = new Vector();
        Vector adjacenttransitions = new Vector(state1.getIncoming());
        for (int i = 0; i < adjacenttransitions.size(); i++)
        {
            Transition trans = (Transition)adjacenttransitions.elementAt(i);
            // There is one entry per incoming transition, so duplicates and self-loops show up as
            // in getTargetStates.
            result.addElement(trans.getSource());
        }
        return result;
    }


    /**
     * Attempts to load the interface of a generated implementation class (e.g. "Class$Impl")
     *
     * @param c typically an implementation class
     * @return c if the name of c does not contain "$Impl",
     *          the class named by the part before "$Impl", or
     *          null if that class cannot be loaded
     */
    public static Class getInterfaceClass(Class c)
    {
        String className = c.getName();
        // lastIndexOf cuts at the last "$Impl". "Foo$Impl" gives "Foo", and "A$Impl$Impl" gives
        // "A$Impl". Class.forName uses this class's own loader.
        int index = className.lastIndexOf("$Impl");
        if (index < 0)
            return c;
        String interfaceClassName = className.substring(0, index);
        try
        {
            return Class.forName(interfaceClassName);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Finds out whether the model element is contained in the
     * component.
     */
    public boolean isResident(ModelElement me, Component c)
    {
        Iterator i = c.getResidentElement().iterator();
        while (i.hasNext())
        {
            ElementResidence er = (ElementResidence)i.next();
            if (((RefBaseObject)me).equals(er.getResident()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the given tagType has been registered as a tag definition.
     */
    public boolean isRegisteredTagDefinition(String tagName)
    {
        // This only asks whether the factory's cache has the key. Nothing is looked up in the
        // model.
        return ModelElementFactory.getInstance().getTagDefinitionCache().containsKey(tagName);
    }

    /**
     * Returns the registered tag definition for a given tag name. It is
     * recommended to check whether a tag definition is registered using
     * isRegisteredTagDefinition prior to call this method.
     * @see #isRegisteredTagDefinition(String)
     */
    public TagDefinition getRegisteredTagDefinition(String tagName)
    {
        // An unregistered name gives null.
        return (TagDefinition)ModelElementFactory.getInstance().getTagDefinitionCache().get(tagName);
    }

/**
 * These are public and not final. isConstructor reads STEREOTYPE_CREATE at call time, so
 * reassigning it changes that test.
 */
static public String STEREOTYPE_CREATE = "create";

/** name of the utility stereotype */
static public String STEREOTYPE_UTILITY = "utility";

/** name of a stereotype indicating presence of a single object where multiple ones are not allowed */
static public String STEREOTYPE_SINGLETON = "Singleton";
}
