/*
 * Creates UML 1.4 model elements through the JMI packages of a project's metamodel, giving each
 * one default settings, a new UUID through ModelElementHelpers and, for many kinds, a localized
 * default name ending in a running number. Callers get the shared instance from getInstance and
 * must call initialize with a project first, because initialize fills the package fields and the
 * RefClass and TagDefinition caches that the create methods read. Short overloads create one
 * element; longer ones call them and then link the result to classifiers, namespaces or owners,
 * some inside a ModelElementHelpers transaction. Counters are never reset, so numbering continues
 * after re-initialisation.
 */
package com.belvidex.poseidon.uml.model_management;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefPackage;

import org.pelvilix.kernel.Project;
import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ProfileJava;
import org.omg.uml.UmlPackage;
import org.omg.uml.behavioralelements.activitygraphs.ActionState;
import org.omg.uml.behavioralelements.activitygraphs.ActionStateClass;
import org.omg.uml.behavioralelements.activitygraphs.ActivityGraph;
import org.omg.uml.behavioralelements.activitygraphs.ActivityGraphsPackage;
import org.omg.uml.behavioralelements.activitygraphs.ObjectFlowStateClass;
import org.omg.uml.behavioralelements.collaborations.AssociationEndRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRoleClass;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRoleClass;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.collaborations.CollaborationClass;
import org.omg.uml.behavioralelements.collaborations.CollaborationsPackage;
import org.omg.uml.behavioralelements.collaborations.Interaction;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.Argument;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.CommonBehaviorPackage;
import org.omg.uml.behavioralelements.commonbehavior.ComponentInstance;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.NodeInstance;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.omg.uml.behavioralelements.commonbehavior.Signal;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.CompositeStateClass;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.FinalState;
import org.omg.uml.behavioralelements.statemachines.FinalStateClass;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.SimpleState;
import org.omg.uml.behavioralelements.statemachines.SimpleStateClass;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateClass;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateMachinesPackage;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.StubState;
import org.omg.uml.behavioralelements.statemachines.SynchState;
import org.omg.uml.behavioralelements.statemachines.SynchStateClass;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.ActorClass;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.behavioralelements.usecases.UseCaseClass;
import org.omg.uml.behavioralelements.usecases.UseCasesPackage;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.AssociationClass;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Binding;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Constraint;
import org.omg.uml.foundation.core.CorePackage;
import org.omg.uml.foundation.core.DataType;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ElementResidence;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.InterfaceClass;
import org.omg.uml.foundation.core.Method;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Node;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.TagDefinition;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.core.TemplateArgument;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.core.UmlClassClass;
import org.omg.uml.foundation.core.Usage;
import org.omg.uml.foundation.datatypes.ActionExpression;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;
import org.omg.uml.foundation.datatypes.BooleanExpression;
import org.omg.uml.foundation.datatypes.CallConcurrencyKindEnum;
import org.omg.uml.foundation.datatypes.ChangeableKindEnum;
import org.omg.uml.foundation.datatypes.DataTypesPackage;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.IterationExpression;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.MultiplicityRange;
import org.omg.uml.foundation.datatypes.ObjectSetExpression;
import org.omg.uml.foundation.datatypes.OrderingKindEnum;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;
import org.omg.uml.foundation.datatypes.ProcedureExpression;
import org.omg.uml.foundation.datatypes.PseudostateKind;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;
import org.omg.uml.foundation.datatypes.TimeExpression;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.ModelManagementPackage;
import org.omg.uml.modelmanagement.UmlPackageClass;

/**
 * This class provides factory methods used to create a new instance of a UML
 * model element. The new instance is initialized with a default value.
 */
public final class ModelElementFactory {

    /**
     * Lazily created shared instance handed out by getInstance; several methods fetch it through
     * getInstance instead of using this, which is the same object once it exists.
     */
    private static ModelElementFactory instance = null;

    /**
     * Project set by initialize; create methods use it to look up types such as int and void by
     * name and to reach the model that owns new call actions.
     */
    private Project project = null;

    /**
     * Each package field holds one sub-package of the UmlPackage given to initialize and stays
     * null until then, so a create method called before initialize dereferences null.
     */
    private CorePackage corePackage = null;

    private DataTypesPackage dataTypesPackage = null;

    private ModelManagementPackage modelManagementPackage = null;

    private UseCasesPackage useCasesPackage = null;

    private CommonBehaviorPackage commonBehaviorPackage = null;

    private CollaborationsPackage collaborationsPackage = null;

    private StateMachinesPackage stateMachinesPackage = null;

    private ActivityGraphsPackage activityGraphsPackage = null;

    /**
     * Maps a metaclass name to its RefClass and is filled by lookupRefClass; it is keyed by the
     * name alone, so the package used on the first lookup of a name decides what later lookups of
     * that name return, whichever package they pass.
     */
    private Map refClassCache = null;

    /**
     * Maps a tag definition name to the TagDefinition made for it, so createTagDefinition hands
     * out one shared definition per name until initialize replaces the map.
     */
    private Map tagDefinitionCache = null;

    /**
     * Bit tested in the modifier mask passed to createParameter; when it is set the parameter gets
     * the tagged value final=true.
     */
    public static final short ACC_FINAL = 16;

    /**
     * Maps a key (a pseudostate kind, the runtime class of a state metaclass, or
     * UmlPackageClass.class) to the last index nextIndexFor handed out for that key.
     */
    private Hashtable createdCounts = new Hashtable();

    private int unusedCollaborationCounter = 0;

    /**
     * Private constructor.
     */
    private ModelElementFactory() {
    }

    /**
     * Get singleton instance.
     */
    public static ModelElementFactory getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new ModelElementFactory();
        }

        return instance;
    }

    /**
     * Initialize the factory for a new UML model.
     * 
     * @param project
     *            The project whose metamodel is used.
     * @throws IllegalArgumentException
     *             If the project's metamodel is not a UmlPackage.
     */
    public void initialize(Project project) throws IllegalArgumentException {
        // The project is stored before the metamodel check, so it is replaced even when the
        // exception below is thrown, while the package fields keep their earlier values.
        this.project = project;

        RefPackage package_ = project.getMetamodel();

        // Only a UmlPackage offers the typed sub-package getters used below; any other RefPackage
        // is rejected.
        if (!(package_ instanceof UmlPackage)) {
            throw new IllegalArgumentException("Must "
                    + "initialize ModelElementFactory with a UmlPackage.");
        }

        corePackage = ((UmlPackage) package_).getCore();
        dataTypesPackage = ((UmlPackage) package_).getDataTypes();
        modelManagementPackage = ((UmlPackage) package_).getModelManagement();
        useCasesPackage = ((UmlPackage) package_).getUseCases();
        commonBehaviorPackage = ((UmlPackage) package_).getCommonBehavior();
        collaborationsPackage = ((UmlPackage) package_).getCollaborations();
        stateMachinesPackage = ((UmlPackage) package_).getStateMachines();
        activityGraphsPackage = ((UmlPackage) package_).getActivityGraphs();

        // Fresh maps drop RefClasses and TagDefinitions belonging to an earlier metamodel; the
        // name counters and createdCounts are left as they are.
        refClassCache = new HashMap();
        tagDefinitionCache = new HashMap();
    }

    /**
     * Get the current <code>Project</code>.
     */
    public Project getCurrentProject() {
        return project;
    }

    /**
     * Get the current UML <code>Model</code> of the project.
     */
    public Model getCurrentModel() {
        // The project's model is cast to Model, so it must be one.
        return (Model) project.getModel();
    }

    /**
     * Get CorePackage for managing UML model elements.
     */
    public CorePackage getCorePackage() {
        return corePackage;
    }

    /**
     * Get DataTypesPackage for creating TimeExpressions, Multiplicity etc.
     */
    public DataTypesPackage getDataTypesPackage() {
        return dataTypesPackage;
    }

    /**
     * get ModelManagementpackage for creation of packages etc.
     */
    public ModelManagementPackage getModelManagementPackage() {
        return modelManagementPackage;
    }

    /**
     * Get UseCasesPackage for the creating of usecases actors etc.
     */
    public UseCasesPackage getUseCasePackage() {
        return useCasesPackage;
    }

    /**
     * Get CommonBehavior for creation of signals, nodeinstances etc.
     */
    public CommonBehaviorPackage getCommonBehaviorPackage() {
        return commonBehaviorPackage;
    }

    /**
     * Get CollaborationsPackage to create classifierroles, messages.
     */
    public CollaborationsPackage getCollaborationsPackage() {
        return collaborationsPackage;
    }

    /**
     * Get StateMachinesPackage for the creation of states, events etc.
     */
    public StateMachinesPackage getStateMachinesPackage() {
        return stateMachinesPackage;
    }

    public ActivityGraphsPackage getActivityGraphsPackage() {
        return activityGraphsPackage;
    }

    /**
     * Turns a JMI interface such as CallAction into the bare metaclass name that
     * RefPackage.refClass expects.
     */
    private String simpleClassName(Class _cls) {
        String fullClassName = _cls.getName();
        String simpleClassName;

        // Keeps the text after the last dot, so a.b.CallAction gives CallAction; a name without a
        // dot is returned whole.
        if (fullClassName.indexOf(".") > 0) {
            simpleClassName = fullClassName.substring(fullClassName
                    .lastIndexOf('.') + 1);
        }
        else {
            simpleClassName = fullClassName;
        }

        return simpleClassName;
    }

    /**
     * Create an accessory dependency between operation and attribute. Returns
     * null if the attribute is null.
     */
    public Dependency createAccessorDependency(Attribute attr, Operation op) {
        // A null attribute returns null before any transaction starts, so nothing is created.
        if (attr == null) {
            return null;
        }

        Dependency dep = null;
        ModelElementAccessory ma = ModelElementAccessory.getInstance();

        // Creating, stereotyping and naming the dependency run in one transaction, and endTrans in
        // the finally block closes it even when a step throws.
        ModelElementHelpers.beginTrans();

        try {
            // createDependency makes the operation the client and the attribute the supplier and
            // places the dependency in the attribute's namespace when it has one, otherwise in the
            // operation's or an owner's.
            dep = ModelElementFactory.getInstance().createDependency(op, attr);

            // Find or create the "accessor" stereotype
            Model model = ma.getModel(attr.getOwner());

            // The accessor stereotype is searched by name in the model that holds the attribute's
            // owner; when that model lacks it, the profile model's copy is cloned into the user
            // model, so later calls find it there directly.
            Stereotype s = (Stereotype) ma.lookup(model, Stereotype.class, "accessor");

            if (s == null) {
                Model m = (Model) PropertyPanel.getProfileStatic().getProfileModel();
                s = (Stereotype) ma.lookup(m, Stereotype.class, "accessor");
                s = (Stereotype) ModelElementHelpers.getInstance()
                        .cloneAndInsertElement(s, model);
            }

            if (s != null) {
                ModelElementHelpers.setStereotype(dep, s);
            }
            else {
                LogManager.log.info("Warning: the name 'accessor' is "
                                + "(wrongly) owned by " + s);
            }

            // The name is built from the operation, e.g. an operation named getSize gives
            // "accessor getSize()".
            dep.setName("accessor " + op.getName() + "()");
        }
        finally {
            ModelElementHelpers.endTrans();
        }

        return dep;
    }

    /**
     * Create an <code>Action</code> of given metatype.
     */
    public Action createAction(Class actionClass) {
        // The metaclass name comes from the Java interface, e.g. SendAction.class gives
        // SendAction, and is looked up in the common behavior package only; refCreateInstance with
        // an empty list creates the action without attribute values.
        String actionTypeName = simpleClassName(actionClass);

        Action act = (Action) lookupRefClass(commonBehaviorPackage,
                actionTypeName).refCreateInstance(Collections.EMPTY_LIST);

        if (act != null) {
            LogManager.log.debug(" new Action : " + act.toString());
            // The name is the localized action key followed by the action counter, which starts at
            // 1 and is shared by every action kind.
            act.setName(defaultNameKey(act) + Integer.toString(nextActionIndex()));

            // SendAction and ReturnAction instances are marked asynchronous; every other action
            // kind is synchronous.
            if (!(act instanceof SendAction)
                    && !(act instanceof ReturnAction)) {
                act.setAsynchronous(false);
            }
            else {
                // Send and return actions are asynchronous
                act.setAsynchronous(true);
            }

            ModelElementHelpers.getInstance().setNewUUID(act);
        }

        return act;
    }

    /**
     * Create an <code>ActionExpression</code>.
     */
    public ActionExpression createActionExpression(String language, String body) {
        return dataTypesPackage.getActionExpression()
                .createActionExpression(language, body);
    }

    /**
     * Create an <code>Argument</code>.
     */
    public Argument createArgumentOfParameter(Parameter formalParam,
            Action parentAction, String expression) {
        // Any null argument returns null before a binding or argument is created.
        if (parentAction == null || formalParam == null
                || expression == null) {
            return null;
        }

        // One binding per formal parameter is reused: if it exists the action joins its clients,
        // otherwise createBinding builds one with the action as client and the parameter as
        // supplier, placed in the parameter's namespace or, failing that, the action's.
        Binding b = ModelElementAccessory.getInstance().getBindingOfParameter(
                formalParam);

        if (b == null) {
            b = createBinding(parentAction, formalParam);
        }
        else {
            b.getClient().add(parentAction);
        }

        Argument ta = commonBehaviorPackage.getArgument().createArgument();
        // The argument's value is an expression in the Java profile language holding the given
        // text unchanged.
        Expression e = createExpression(ProfileJava
                .getJavaLowercase(), expression);
        ta.setValue(e);
        ta.setAction(parentAction);
        ModelElementHelpers.getInstance().setNewUUID(ta);

        // Create the templateArgument connecting argument and binding
        TemplateArgument ta2 = corePackage.getTemplateArgument()
                .createTemplateArgument();
        // The template argument points at the new Argument and is added to the binding's
        // arguments, which ties the actual value to the formal parameter's binding.
        ta2.setModelElement(ta);
        b.getArgument().add(ta2);
        return ta;
    }

    /**
     * Create an <code>TemplateArgument</code>.
     */
    public TemplateArgument createTemplateArgument(Binding b, ModelElement me) {
        TemplateArgument ta = ModelElementFactory.getInstance()
                .getCorePackage().getTemplateArgument()
                .createTemplateArgument();
        // Links the new template argument both ways at once: me becomes its model element and b
        // its owning binding.
        ta.setModelElement(me);
        ta.setBinding(b);
        return ta;
    }

    /**
     * Create an <code>Binding</code>.
     */
    public Binding createBinding(ModelElement supplier, ModelElement client) {
        // Create the binding
        Binding b = ModelElementFactory.getInstance().getCorePackage()
                .getBinding().createBinding();

        b.getSupplier().add(client);
        b.getClient().add(supplier);

        // The namespace comes from the element passed second, otherwise from the one passed first;
        // when neither has one the binding stays without namespace.
        if (client.getNamespace() != null) {
            b.setNamespace(client.getNamespace());
        }
        else if (supplier.getNamespace() != null) {
            b.setNamespace(supplier.getNamespace());
        }

        ModelElementHelpers.getInstance().setNewUUID(b);
        return b;
    }

    /**
     * Create an <code>ActivityGraph</code>.
     */
    public ActivityGraph createActivitiyGraph() {
        // The graph has no context yet; createActivityGraph sets one.
        ActivityGraph p = getActivityGraphsPackage().getActivityGraph()
                .createActivityGraph();
        ModelElementHelpers.getInstance().setNewUUID(p);
        return p;
    }

    /**
     * Create an <code>ActivityGraph</code>.
     */
    public ActivityGraph createActivityGraph(ModelElement context) {
        // The context is set after creation, which attaches the graph to the given element.
        ActivityGraph ag = createActivitiyGraph();
        ag.setContext(context);
        return ag;
    }

    /**
     * Create an <code>Actor</code>.
     */
    public Actor createActor() {
        // Created under a placeholder and renamed at once to the localized actor key followed by
        // the next actor index; createActor(Namespace) uses the same key and counter, so mixing
        // overloads still gives distinct numbers.
        Actor a = createActor("dummy");
        a.setName(defaultNameKey(a) + Integer.toString(nextActorIndex()));
        return a;
    }

    /**
     * Create an <code>Actor</code> with the given name.
     */
    public Actor createActor(String name) {
        return createActor(name, null);
    }

    /**
     * Create an <code>Actor</code> with the given namespace.
     */
    public Actor createActor(Namespace ns) {
        return createActor(Localizer.get("Core", "NameNewActor")
                + Integer.toString(nextActorIndex()), ns);
    }

    private RefClass lookupRefClass(RefPackage _pkg, String _className) {
        // A cache hit returns at once; on a miss the package is asked and its answer stored, and a
        // stored null is asked for again next time because get cannot tell it from a missing key.
        RefClass klass = (RefClass) refClassCache.get(_className);

        if (klass == null) {
            klass = _pkg.refClass(_className);
            refClassCache.put(_className, klass);
        }

        return klass;
    }

    private RefClass findRefClass(String _className) {
        RefClass metaCls = null;

        // Packages are tried in a fixed order (core, common behavior, state machines, use cases,
        // activity graphs, collaborations, model management, data types); the first non-null
        // RefClass wins and null means none gave one.
        metaCls = lookupRefClass(getCorePackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        metaCls = lookupRefClass(getCommonBehaviorPackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        metaCls = lookupRefClass(getStateMachinesPackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        metaCls = lookupRefClass(getUseCasePackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        metaCls = lookupRefClass(getActivityGraphsPackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        metaCls = lookupRefClass(getCollaborationsPackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        metaCls = lookupRefClass(getModelManagementPackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        metaCls = lookupRefClass(getDataTypesPackage(), _className);

        if (metaCls != null) {
            return metaCls;
        }

        return null;
    }

    /**
     * Create an <code>Actor</code> with name and namespace.
     */
    public Actor createActor(String name, Namespace ns) {
        Actor a = getUseCasePackage().getActor().createActor();
        a.setName(name);
        // The namespace is set even when null, which leaves the actor unowned.
        a.setNamespace(ns);
        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>UmlAssociation</code>.
     */
    public UmlAssociation createAssociation(Classifier c1, Classifier c2) {
        // Both ends are navigable.
        return createAssociation(c1, true, c2, true);
    }

    /**
     * Create an <code>UmlAssociation</code>.
     */
    public UmlAssociation createAssociation(Classifier c1, boolean nav1,
            Classifier c2, boolean nav2) {
        // The association and both ends are created in one transaction closed in the finally
        // block.
        ModelElementHelpers.beginTrans();

        UmlAssociation a = null;

        try {
            a = createAssociation();

            // c1's end is added first, so the connection lists it before c2's; each end gets the
            // defaults set by createAssociationEnd.
            AssociationEnd e1 = createAssociationEnd(nav1, c1);
            AssociationEnd e2 = createAssociationEnd(nav2, c2);
            a.getConnection().add(e1);
            a.getConnection().add(e2);
        }
        finally {
            ModelElementHelpers.endTrans();
        }

        return a;
    }

    /**
     * Create an <code>UmlAssociation</code> without connections.
     */
    public UmlAssociation createAssociation() {
        UmlAssociation a = getCorePackage().getUmlAssociation()
                .createUmlAssociation();
        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>Multiplicity</code>.
     */
    public Multiplicity createMultiplicity(MultiplicityWrapper mw) {
        return createMultiplicity(mw.getLower(), mw.getUpper());
    }

    /**
     * Create an <code>Multiplicity</code> .
     */
    public Multiplicity createMultiplicity(int lower, int upper) {
        // The bounds go straight to the data types package, so unlike createMultiplicityRange a
        // 0..0 range stays 0..0.
        MultiplicityRange r = dataTypesPackage.getMultiplicityRange()
                .createMultiplicityRange(lower, upper);
        Multiplicity m = dataTypesPackage.getMultiplicity()
                .createMultiplicity();
        m.getRange().add(r);
        return m;
    }

    /**
     * Create an <code>Multiplicity</code> from a string.
     */
    public Multiplicity createMultiplicity(String strVersion) {
        // Parses a comma-separated list of ranges, each a lower bound optionally followed by dots
        // and an upper bound, with * read as -1; e.g. "1..*,3" gives ranges 1..-1 and 3..3, and an
        // empty string gives a multiplicity with no ranges.
        Multiplicity m = dataTypesPackage.getMultiplicity()
                .createMultiplicity();

        StringTokenizer st1 = new StringTokenizer(strVersion, ",");
        m.getRange().clear();

        while (st1.hasMoreTokens()) {
            // Dots are delimiters and StringTokenizer skips empty tokens, so "2..5" yields the
            // tokens 2 and 5; a token that is not a number or * throws NumberFormatException out
            // of this method.
            StringTokenizer st2 = new StringTokenizer(st1.nextToken(), ".");
            String lo = st2.nextToken();
            int lower;

            if (lo.equals("*")) {
                lower = -1;
            }
            else {
                lower = Integer.parseInt(lo);
            }

            String hi;
            int upper;

            if (st2.hasMoreTokens()) {
                hi = st2.nextToken();

                if (hi.length() == 0 && st2.hasMoreTokens()) {
                    hi = st2.nextToken();
                }

                if (hi.equals("*")) {
                    upper = -1;
                }
                else {
                    upper = Integer.parseInt(hi);
                }
            }
            else {
                // Without an upper part the range holds a single value, e.g. "4" gives 4..4.
                upper = lower;
            }

            // Ranges go through createMultiplicityRange, so a piece such as "0" becomes 0..1
            // rather than 0..0.
            getInstance().createMultiplicityRange(m, lower, upper);
        }

        return m;
    }

    /**
     * Create an <code>MultiplicityRange</code> and add it to a multiplicity.
     */
    public MultiplicityRange createMultiplicityRange(Multiplicity m,
            int lower, int upper) {
        MultiplicityRange mr = createMultiplicityRange(lower, upper);
        m.getRange().add(mr);
        return mr;
    }

    /**
     * Create an unowned <code>MultiplicityRange</code>, i. e. one which is not
     * yet associated with a parent Multiplicity.
     */
    public MultiplicityRange createMultiplicityRange(int lower, int upper) {
        // NOTE: When both values are zero, we modify this to the more
        // usable 0..1.
        int cookedHigh = upper;
        int cookedLow = lower;

        // Only the exact pair 0,0 is changed; 0..5 or 1..0 pass through as given.
        if (upper == 0 && lower == 0) {
            cookedLow = 0;
            cookedHigh = 1;
        }

        return dataTypesPackage.getMultiplicityRange()
                .createMultiplicityRange(cookedLow, cookedHigh);
    }

    /**
     * Create an <code>AssociationEnd</code> with a playing type set.
     */
    public AssociationEnd createAssociationEnd(boolean nav,
            Classifier playingType) {
        // New ends default to multiplicity 1..1, unordered, no aggregation, instance target scope,
        // changeable and public, and are not yet attached to an association.
        AssociationEnd ae = getCorePackage().getAssociationEnd()
                .createAssociationEnd();
        ae.setParticipant(playingType);
        ae.setNavigable(nav);
        ae.setMultiplicity(createMultiplicity(1, 1));
        ae.setOrdering(OrderingKindEnum.OK_UNORDERED);
        ae.setAggregation(AggregationKindEnum.AK_NONE);
        ae.setTargetScope(ScopeKindEnum.SK_INSTANCE);
        ae.setChangeability(ChangeableKindEnum.CK_CHANGEABLE);
        ae.setVisibility(VisibilityKindEnum.VK_PUBLIC); // Default.
        ModelElementHelpers.getInstance().setNewUUID(ae);
        return ae;
    }

    /**
     * Create an <code>AssociationClass</code> not yet connected to classifiers.
     */
    public AssociationClass createAssociationClass() {
        AssociationClass result = ModelElementFactory.getInstance()
                .getCorePackage().getAssociationClass()
                .createAssociationClass();
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create an <code>AssociationClass</code> between classifiers.
     */
    public AssociationClass createAssociationClass(Classifier c1,
            Classifier c2) {
        AssociationClass result = createAssociationClass();
        // Named with the association class key, which defaultNameKey tests ahead of the class key,
        // followed by the association class counter.
        result.setName(defaultNameKey(result) + Integer.toString(nextAssociationClassIndex()));
        result.setVisibility(VisibilityKindEnum.VK_PUBLIC);
        
        // Both ends are navigable and c1's end is added first.
        AssociationEnd ae1 = createAssociationEnd(true, c1);
        AssociationEnd ae2 = createAssociationEnd(true, c2);
        result.getConnection().add(ae1);
        result.getConnection().add(ae2);
        return result;
    }

    /**
     * Create an AssociationRole not connected to a Classifier Role yet.
     */
    public AssociationRole createAssociationRole() {
        AssociationRole a = getCollaborationsPackage()
                .getAssociationRole().createAssociationRole();
        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>AssociationRole</code> based on an existing
     * <code>UmlAssociation</code>.
     */
    public AssociationRole createAssociationRole(UmlAssociation ass) {
        AssociationRole ar = createAssociationRole();
        // Only the base is set; the role has no ends.
        ar.setBase(ass);
        return ar;
    }

    /**
     * Create an <code>AssociationRole</code> connecting two classifier roles.
     */
    public final AssociationRole createAssociationRole(ClassifierRole cr1, ClassifierRole cr2) {

		// These ends are made directly rather than through createAssociationEnd, so they get none
		// of its multiplicity or other defaults.
		AssociationRole ar = createAssociationRole();

		AssociationEndRole aer1 = ModelElementFactory.getInstance()
				.getCollaborationsPackage().getAssociationEndRole()
				.createAssociationEndRole();
		aer1.setParticipant(cr2);

		AssociationEndRole aer2 = ModelElementFactory.getInstance()
				.getCollaborationsPackage().getAssociationEndRole()
				.createAssociationEndRole();
		aer2.setParticipant(cr1);

		// The end for cr1 is added before the end for cr2, so createMessage on this role makes cr1
		// the sender and cr2 the receiver.
		ar.getConnection().add(aer2);
		ar.getConnection().add(aer1);
		return ar;
	}

    /**
     * Create an <code>AssociationRole</code> based on an existing
     * <code>UmlAssociation</code>, connecting two classifier roles.
     */
    public AssociationRole createAssociationRole(UmlAssociation a,
            ClassifierRole cr1, ClassifierRole cr2) {
        AssociationRole ar = createAssociationRole(cr1, cr2);
        ar.setBase(a);
        return ar;
    }

    /**
     * Create an <code>Attribute</code>.
     */
    public Attribute createAttribute() {
        Attribute result;

        // Creation and UUID assignment run in one transaction.
        ModelElementHelpers.beginTrans();

        try {
            result = ModelElementFactory.getInstance().getCorePackage()
                    .getAttribute().createAttribute();
            ModelElementHelpers.getInstance().setNewUUID(result);
        }
        finally {
            ModelElementHelpers.endTrans();
        }

        return result;
    }

    /**
     * Create an <code>Attribute</code> without any automatic elaboration.
     */
    public Attribute createRawAttribute(Classifier cls) {
        Attribute result = createAttribute();
        // The attribute is only added to cls; no name, type, visibility or scope is set.
        cls.getFeature().add(result);
        return result;
    }

    /**
     * Create an <code>Attribute</code>.
     */
    public Attribute createAttribute(Classifier cls) {
        // The type is whatever the project returns for "int" and must be a Classifier; the
        // attribute is private, instance scoped, numbered from the attribute counter and added to
        // cls.
        Classifier type = (Classifier) project.findType("int");
        Attribute result = createAttribute();
        result.setName(defaultNameKey(result) + Integer.toString(nextAttributeIndex()));
        result.setType(type);
        result.setVisibility(VisibilityKindEnum.VK_PRIVATE);
        cls.getFeature().add(result);
        result.setOwnerScope(ScopeKindEnum.SK_INSTANCE);
        return result;
    }

    /**
     * Create an <code>BooleanExpression</code>.
     */
    public BooleanExpression createBooleanExpression(String language,
            String body) {
        return dataTypesPackage.getBooleanExpression()
                .createBooleanExpression(language, body);
    }

    /**
     * Create a <code>DataType</code>.
     */
    public DataType createDataType(String name, Namespace ns) {
        DataType dt = getCorePackage().getDataType().createDataType();
        dt.setName(name);
        dt.setVisibility(VisibilityKindEnum.VK_PUBLIC);
        // A null namespace leaves the data type unowned.
        if (ns != null) {
            dt.setNamespace(ns);
        }

        ModelElementHelpers.getInstance().setNewUUID(dt);
        return dt;
    }

    /**
     * Create a <code>UmlClass</code> with name and namespace.
     */
    public UmlClass createClass(String name, Namespace ns) {
        UmlClass a = corePackage.getUmlClass().createUmlClass();
        a.setVisibility(VisibilityKindEnum.VK_PUBLIC);
        a.setName(name);
        if (ns != null) {
            a.setNamespace(ns);
        }
        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>UmlClass</code> with name.
     */
    public UmlClass createClass(String name) {
        return createClass(name, null);
    }

    /**
     * Create an <code>UmlClass</code> with namespace.
     */
    public UmlClass createClass(Namespace ns) {
        // createClass() draws a number from the class counter; the namespace is set afterwards.
        UmlClass cls = createClass();
        cls.setNamespace(ns);
        return cls;
    }

    /**
     * Create an <code>UmlClass</code>.
     */
    public UmlClass createClass() {
        // The placeholder is replaced straight away by the class key followed by the next class
        // index.
        UmlClass cls = createClass("dummy", null);
        cls.setName(defaultNameKey(cls) + Integer.toString(nextClassIndex()));
        return cls;
    }

    /**
     * Create an <code>ClassifierRole</code>.
     */
    public ClassifierRole createClassifierRole(Classifier c) {
        // The index is drawn before the role exists, so each call advances the classifier role
        // counter; a null classifier leaves the role without a base.
        String name = Localizer.get("Core", "NameNewClassifierRole")
                + Integer.toString(nextClassifierRoleIndex());

        ClassifierRole a = getCollaborationsPackage()
                .getClassifierRole().createClassifierRole();
        a.setName(name);
        if (c != null) {
            a.getBase().add(c);
        }

        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>Collaboration</code>.
     */
    public Collaboration createCollaboration() {
        // Named from the localized collaboration key and the collaboration counter, starting at 1.
        String name = Localizer.get("Core", "NameNewCollaboration")
                + Integer.toString(nextCollaborationIndex());
        Collaboration d = getCollaborationsPackage()
                .getCollaboration().createCollaboration();
        d.setName(name);
        ModelElementHelpers.getInstance().setNewUUID(d);
        return d;
    }

    /**
     * Create an <code>Comment</code>.
     */
    public Comment createComment() {
        Comment cm = getCorePackage().getComment().createComment();
        ModelElementHelpers.getInstance().setNewUUID(cm);
        return cm;
    }

    /**
     * Create an unconnected <code>Constraint</code>.
     * 
     * @return A new Constraint
     */
    public Constraint createConstraint() {
        Constraint result = ModelElementFactory.getInstance().getCorePackage()
                .getConstraint().createConstraint();
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create an <code>Constraint</code>.
     */
    public Constraint createConstraint(String name, String body) {
        Constraint result = createConstraint();
        result.setName(name);
        // The body becomes an OCL boolean expression, and the constraint gets the tagged value
        // isValid=false through the shared isValid tag definition.
        BooleanExpression expr = createBooleanExpression("OCL", body);
        result.setBody(expr);
        createTaggedValue(result, "isValid", "false");
        return result;
    }

    /**
     * Create an unconnected <code>Dependency</code> .
     */
    public Dependency createDependency() {
        // Only the two-argument overload gives the dependency a UUID.
        return corePackage.getDependency().createDependency();
    }

    /**
     * Create an <code>Dependency</code>.
     */
    public Dependency createDependency(ModelElement client, ModelElement supplier) {
        Dependency d = createDependency();
        // Client and supplier are added inside a transaction that ends before the namespace is
        // chosen.
        ModelElementHelpers.beginTrans();
        d.getClient().add(client);
        d.getSupplier().add(supplier);
        ModelElementHelpers.endTrans();

        // Propagate namespace if possible.
        if (supplier.getNamespace() != null) {
            // Namespace is chosen in order: supplier's namespace, client's namespace, the supplier
            // feature's owner, the client feature's owner; e.g. between an operation and an
            // attribute that both lack a namespace, it lands in the attribute's owning classifier.
            d.setNamespace(supplier.getNamespace());
        }
        else if (client.getNamespace() != null) {
            d.setNamespace(client.getNamespace());
        }
        else if (supplier instanceof Feature
                && ((Feature) supplier).getOwner() != null) {
            // Propagate owner namespace
            d.setNamespace(((Feature) supplier).getOwner());
        }
        else if (client instanceof Feature
                && ((Feature) client).getOwner() != null) {
            // Propagate owner namespace
            d.setNamespace(((Feature) client).getOwner());
        }
        ModelElementHelpers.getInstance().setNewUUID(d);
        return d;
    }

    /**
     * Create an <code>ElementResidence</code> for a <code>ModelElement</code>
     * on a <code>Component</code>.
     */
    public ElementResidence createElementResidence(ModelElement me, Component c) {
        ElementResidence e;

        // An existing residence of me on c is returned as it is, so repeated calls do not add
        // duplicates.
        if (ModelElementAccessory.getInstance().isResident(me, c)) {
            e = ModelElementAccessory.getInstance().getElementResidence(me, c);
        }

        else {
            e = getCorePackage().getElementResidence()
                    .createElementResidence();
            // A new residence is linked to both the component and the resident element at
            // creation.
            e.setContainer(c);
            e.setResident(me);
        }

        return e;
    }

    /**
     * Create an <code>Event</code>.
     */
    public Event createEvent(Class _cls) {
        // The metaclass name comes from the Java interface and is looked up in the state machines
        // package only.
        String metaType = simpleClassName(_cls);
        Event ue = (Event) lookupRefClass(stateMachinesPackage,
                metaType).refCreateInstance(Collections.EMPTY_LIST);
        ModelElementHelpers.getInstance().setNewUUID(ue);
        return ue;
    }

    /**
     * Create an <code>Event</code> in a state.
     */
    public Event createEvent(Class _cls, State s) {
        Event ue = createEvent(_cls);

        if (ue != null) {
            // The event becomes one of the state's deferrable events.
            s.getDeferrableEvent().add(ue);
        }

        return ue;
    }

    /**
     * Create an <code>Event</code> in a transition.
     */
    public Event createEvent(Class _cls, Transition t) {
        Event ue = createEvent(_cls);

        if (ue != null) {
            // The event becomes the transition's trigger, replacing any earlier trigger.
            t.setTrigger(ue);
        }

        return ue;
    }

    /**
     * Create an <code>Expression</code>.
     */
    public Expression createExpression(String language, String body) {
        return dataTypesPackage.getExpression().createExpression(language, body);
    }

    /**
     * Create an <code>Expression</code> of given metatype.
     */
    public Expression createExpression(String language, String body, Class _cls) {
        // Null, or a class that is not an Expression, gives null; the four supported subtypes are
        // tested in turn, and Expression itself or any other subtype such as TimeExpression also
        // gives null.
        if (_cls == null) {
            return null;
        }

        if (!Expression.class.isAssignableFrom(_cls)) {
            return null;
        }

        if (ActionExpression.class.isAssignableFrom(_cls)) {
            return createActionExpression(language, body);
        }

        if (BooleanExpression.class.isAssignableFrom(_cls)) {
            return createBooleanExpression(language, body);
        }

        if (ProcedureExpression.class.isAssignableFrom(_cls)) {
            return createProcedureExpression(language, body);
        }

        if (IterationExpression.class.isAssignableFrom(_cls)) {
            return createIterationExpression(language, body);
        }

        return null;
    }

    /**
     * Create an <code>Extend</code>.
     */
    public Extend createExtend(UseCase base, UseCase ext) {
        Extend e = useCasesPackage.getExtend().createExtend();

        // Only base and extension are set; the base's namespace wins over the extension's.
        e.setExtension(ext);
        e.setBase(base);

        if (base.getNamespace() != null) {
            e.setNamespace(base.getNamespace());
        }
        else if (ext.getNamespace() != null) {
            e.setNamespace(ext.getNamespace());
        }

        ModelElementHelpers.getInstance().setNewUUID(e);
        return e;
    }

    /**
     * Create an <code>ExtensionPoint</code>.
     */
    public ExtensionPoint createExtensionPoint(UseCase usecase) {
        ExtensionPoint ep = useCasesPackage.getExtensionPoint()
                .createExtensionPoint();
        // Named from the localized extension point key and its counter.
        ep
                .setName(Localizer.get("Core", "NameNewExtensionPoint")
                        + Integer.toString(nextExtensionPointIndex()));
        // The location is the fixed text "loc".
        ep.setLocation("loc");

        // A null use case leaves the extension point unattached.
        if (usecase != null) {
            ep.setUseCase(usecase);
        }

        ModelElementHelpers.getInstance().setNewUUID(ep);
        return ep;
    }

    /**
     * Create an <code>Generalization</code>.
     */
    public Generalization createGeneralization() {
        Generalization g = corePackage.getGeneralization()
                .createGeneralization();
        ModelElementHelpers.getInstance().setNewUUID(g);
        return g;
    }

    /**
     * Create an <code>Generalization</code>.
     */
    public Generalization createGeneralization(GeneralizableElement child,
            GeneralizableElement parent) {
        Generalization g = createGeneralization();
        g.setChild(child);
        g.setParent(parent);
        // The parent's namespace is preferred over the child's; with neither the generalization
        // has no namespace.
        if (parent.getNamespace() != null) {
            g.setNamespace(parent.getNamespace());
        }
        else if (child.getNamespace() != null) {
            g.setNamespace(child.getNamespace());
        }
        return g;
    }

    /**
     * Create an <code>Include</code>.
     */
    public Include createInclude(UseCase base, UseCase ext) {
        Include inc = useCasesPackage.getInclude().createInclude();
        inc.setAddition(ext);
        inc.setBase(base);
        // The base's namespace wins over the addition's.
        if (base.getNamespace() != null) {
            inc.setNamespace(base.getNamespace());
        }
        else if (ext.getNamespace() != null) {
            inc.setNamespace(ext.getNamespace());
        }
        ModelElementHelpers.getInstance().setNewUUID(inc);
        return inc;
    }

    /**
     * Create an <code>Interface</code>.
     */
    public Interface createInterface() {
        // The placeholder "nn" is replaced at once by the interface key followed by the next
        // interface index.
        Interface a = createInterface("nn", null);
        a.setName(defaultNameKey(a) + Integer.toString(nextInterfaceIndex()));
        return a;
    }

    /**
     * Create an <code>Interface</code>.
     */
    public Interface createInterface(String name) {
        return createInterface(name, null);
    }

    /**
     * Create an <code>Interface</code>.
     */
    public Interface createInterface(Namespace ns) {
        // createInterface() already draws an index, so each call advances the interface counter.
        Interface a = createInterface();
        a.setNamespace(ns);
        return a;
    }

    /**
     * Create an <code>Interface</code>.
     */
    public Interface createInterface(String name, Namespace ns) {
        Interface a = getCorePackage().getInterface().createInterface();
        a.setVisibility(VisibilityKindEnum.VK_PUBLIC);
        a.setName(name);
        // The namespace is set even when null.
        a.setNamespace(ns);
        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>IterationExpression</code>.
     */
    public IterationExpression createIterationExpression(String language,
            String body) {
        return dataTypesPackage.getIterationExpression()
                .createIterationExpression(language, body);
    }

    /**
     * Create an <code>Link</code>.
     */
    public Link createLink(Instance i1, Instance i2) {

        // Named from the localized link key and the link counter.
        String name = Localizer.get("Core", "NameNewLink")
                + Integer.toString(nextLinkIndex());

        Link a = getCommonBehaviorPackage().getLink()
                .createLink();
        a.setName(name);

        LinkEnd ae1 = getCommonBehaviorPackage().getLinkEnd()
                .createLinkEnd();
        ae1.setInstance(i1);

        LinkEnd ae2 = getCommonBehaviorPackage().getLinkEnd()
                .createLinkEnd();
        ae2.setInstance(i2);

        // Clearing first leaves exactly the two new ends, i1's before i2's.
        a.getConnection().clear();
        a.getConnection().add(ae1);
        a.getConnection().add(ae2);
        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>Message</code> with no name.
     * 
     * @return A new Message
     */
    public Message createMessage(AssociationRole r) {
        // The message gets an empty name.
        return createMessage(r, "");
    }

    /**
     * Create an <code>Message</code> with a name.
     * 
     * @return A new Message, or null if the role does not have two ends
     */
    public Message createMessage(AssociationRole r, String mq) {
        Message m = getCollaborationsPackage().getMessage()
                .createMessage();
        m.setName(mq);
        Collection conn = r.getConnection();

        // Only a role with exactly two ends is accepted; any other count returns null.
        if (conn.size() != 2) {
            return null;
        }

        Iterator it = conn.iterator();
        // The first end in the connection's order gives the sender and the second the receiver;
        // both participants must be ClassifierRoles or the casts fail.
        AssociationEndRole ar1 = (AssociationEndRole) it.next();
        AssociationEndRole ar2 = (AssociationEndRole) it.next();
        ClassifierRole cr1 = (ClassifierRole) ar1.getParticipant();
        ClassifierRole cr2 = (ClassifierRole) ar2.getParticipant();

        m.setSender(cr1);
        m.setReceiver(cr2);

        // Each message gets a new CallAction owned by the project model and named "action" plus
        // the message name, e.g. "actionfoo" for "foo"; making it also advances the action
        // counter.
        CallAction a = (CallAction) createAction(CallAction.class);

        // The action lives in the model and is named after the message.
        a.setNamespace((Namespace) project.getModel());
        a.setName("action" + mq);
        m.setAction(a);

        r.getMessage().add(m);
        // The role must have a namespace, which takes ownership of the message; when that
        // namespace is a Collaboration the message is also added to its first interaction, which
        // must exist.
        Namespace nsp = r.getNamespace();
        nsp.getOwnedElement().add(m);

        if ((nsp instanceof Collaboration)) {
            ((Interaction) ((Collaboration) nsp).getInteraction().iterator().next())
                    .getMessage().add(m);
        }

        ModelElementHelpers.getInstance().setNewUUID(m);
        return m;
    }

    /**
     * Create a <code>Method</code> specifying the given operation and add it
     * to the operation's owner.
     */
    public Method createMethod(Operation op) {
        Method m;

        // All linking happens in one transaction closed in the finally block.
        ModelElementHelpers.beginTrans();

        try {
            m = corePackage.getMethod().createMethod();
            // The method is registered with the operation through ModelElementAccessory and, when
            // the operation has an owner, added to that owner's features, so callers add the
            // operation to its class before calling this.
            ModelElementAccessory.getMethod(op).add(m);

            Classifier c = ((Feature) op).getOwner();

            if (c != null) {
                c.getFeature().add(m);
            }

            m.setSpecification(op);
            ModelElementHelpers.getInstance().setNewUUID(m);
        }
        finally {
            ModelElementHelpers.endTrans();
        }

        return m;
    }

    /**
     * Create an <code>Model</code>.
     */
    public Model createModel() {
        Model d = getModelManagementPackage().getModel().createModel();
        ModelElementHelpers.getInstance().setNewUUID(d);
        return d;
    }

    /**
     * Create an <code>Object</code>.
     */
    public org.omg.uml.behavioralelements.commonbehavior.Object createObject() {
        org.omg.uml.behavioralelements.commonbehavior.Object i = getCommonBehaviorPackage()
                .getObject().createObject();
        ModelElementHelpers.getInstance().setNewUUID(i);
        return i;
    }

    /**
     * Create an <code>Object</code> belonging to a specific
     * <code>Classifier</code>.
     */
    public org.omg.uml.behavioralelements.commonbehavior.Object createObject(Classifier c) {
        org.omg.uml.behavioralelements.commonbehavior.Object i = createObject();
        i.getClassifier().add(c);
        return i;
    }

    /**
     * Create an unowned <code>Operation</code>, i.e. one which is not yet
     * associated with a parent Classifier.
     */
    public Operation createOperation() {
        Operation result;
        ModelElementHelpers.beginTrans();

        try {
            // The operation is unnamed and unowned; the callers below fill in the rest.
            result = corePackage.getOperation().createOperation();
            ModelElementHelpers.getInstance().setNewUUID(result);
        }
        finally {
            ModelElementHelpers.endTrans();
        }

        return result;
    }

    /**
     * Create an <code>ObjectSetExpression</code>.
     */
    public ObjectSetExpression createObjectSetExpression(String lang,
            String expr) {
        return dataTypesPackage.getObjectSetExpression()
                .createObjectSetExpression(lang, expr);
    }

    /**
     * Create an <code>Operation</code> belonging to the specified
     * <code>Classifier</code>.
     */
    public Operation createOperation(Classifier cls) {
        // The return type is whatever the project returns for "void".
        Classifier returnType = (Classifier) project.findType("void");
        Operation result = createOperation();
        // createParameter(result) adds an int in-out parameter with a counter-based name that is
        // then turned into the return parameter, so each call also advances the parameter counter.
        Parameter retParam = createParameter(result);
        retParam.setKind(ParameterDirectionKindEnum.PDK_RETURN);
        retParam.setType(returnType);
        retParam.setName("return");

        // Named from the operation key and counter, public, instance scoped and sequential.
        result.setName(defaultNameKey(result) + Integer.toString(nextOperationIndex()));
        result.setVisibility(VisibilityKindEnum.VK_PUBLIC);
        result.setOwnerScope(ScopeKindEnum.SK_INSTANCE);
        result.setConcurrency(CallConcurrencyKindEnum.CCK_SEQUENTIAL);
        // The operation joins cls before createMethod runs, so the method is added to cls too.
        cls.getFeature().add(result);
        Method meth = createMethod(result);
        // The method body starts as an empty Java procedure expression.
        ProcedureExpression body = createProcedureExpression(ProfileJava
                .getJavaLowercase(), "");
        meth.setBody(body);
        return result;
    }

    /**
     * Create an <code>Operation</code> belonging to the specified
     * <code>Classifier</code>.
     */
    public Operation createOperationWithMethod(Classifier cls, String name,
            String type, Collection parameters, String body) {
        Operation result = createOperation();
        result.setName(name);
        result.setVisibility(VisibilityKindEnum.VK_PUBLIC);
        result.setOwnerScope(ScopeKindEnum.SK_INSTANCE);
        result.setConcurrency(CallConcurrencyKindEnum.CCK_SEQUENTIAL);
        // Adding the operation to cls before createMethod puts the method in cls as well; the
        // method takes the operation's name.
        cls.getFeature().add(result);
        Method meth = createMethod(result);
        meth.setName(name);

        // A null type means no return parameter is added.
        if (type != null) {
            // createParameter(type) names the parameter "_" plus the type before it is renamed to
            // return.
            Parameter returnParam = createParameter(type);
            returnParam.setName("return");
            ModelElementHelpers.getInstance().setReturnParameter(result, returnParam);
        }

        if (parameters != null) {
            Iterator i = parameters.iterator();

            while (i.hasNext()) {
                // Each entry is a List holding a Short modifier mask, then the type name, then the
                // parameter name; e.g. [16, "int", "count"] adds a parameter count of type int
                // tagged final.
                List param = (List) i.next();
                Short modifiers = (Short) param.get(0);
                Parameter newParam = createParameter((String) param.get(1),
                        (String) param.get(2), modifiers.shortValue());
                result.getParameter().add(newParam);
            }
        }

        ProcedureExpression pe = createProcedureExpression(ProfileJava
                .getJavaLowercase(), body);
        meth.setBody(pe);
        return result;
    }

    /**
     * Create an <code>Package</code>.
     */
    public org.omg.uml.modelmanagement.UmlPackage createPackage() {
        // The package index lives in createdCounts under UmlPackageClass.class and starts at 1.
        return createPackage(Localizer.get("Core", "NameNewPackage") +
                        Integer.toString(nextIndexFor(UmlPackageClass.class)), null);
    }

    /**
     * Create an <code>Package</code> with name.
     */
    public org.omg.uml.modelmanagement.UmlPackage createPackage(String name) {
        return createPackage(name, null);
    }

    /**
     * Create an <code>Package</code> with namespace.
     */
    public org.omg.uml.modelmanagement.UmlPackage createPackage(Namespace ns) {
        // createPackage() draws an index before the namespace is set.
        org.omg.uml.modelmanagement.UmlPackage up = createPackage();
        up.setNamespace(ns);
        return up;
    }

    /**
     * Create an <code>Package</code> with name and namespace.
     */
    public org.omg.uml.modelmanagement.UmlPackage createPackage(String name,
            Namespace ns) {
        org.omg.uml.modelmanagement.UmlPackage d = 
                getModelManagementPackage().getUmlPackage()
                .createUmlPackage();
        d.setName(name);
        // The namespace is set even when null.
        d.setNamespace(ns);
        ModelElementHelpers.getInstance().setNewUUID(d);
        return d;
    }

    /**
     * Create an unowned <code>Parameter</code> with a default name and type
     * int.
     */
    public Parameter createParameter() {
        // The name index is drawn first; the type is the project's int, the kind in-out, and the
        // parameter has no owner.
        String name = Localizer.get("Core", "NameNewParameter")
                + Integer.toString(nextParameterIndex());
        Classifier cl = (Classifier) project.findType("int");
        Parameter result = createRawParameter();
        result.setKind(ParameterDirectionKindEnum.PDK_INOUT);
        result.setName(name);
        result.setType(cl);
        return result;
    }

    /**
     * Create a raw <code>Parameter</code> without tags.
     */
    public Parameter createRawParameter() {
        Parameter p = ModelElementFactory.getInstance().getCorePackage()
                .getParameter().createParameter();
        ModelElementHelpers.getInstance().setNewUUID(p);
        return p;
    }

    /**
     * Create a <code>Parameter</code> belonging to the specified
     * <code>Event</code>.
     */
    public Parameter createParameter(Event ue) {
        Parameter result = createParameter();
        ue.getParameter().add(result);
        return result;
    }

    /**
     * Create a <code>Parameter</code> belonging to the specified
     * <code>BehavioralFeature</code>.
     */
    public Parameter createParameter(BehavioralFeature bf) {
        Parameter result = createParameter();
        bf.getParameter().add(result);
        return result;
    }

    /**
     * Create an unowned <code>Parameter</code> of the named type, named after
     * the type with a leading underscore.
     */
    public Parameter createParameter(String type) {
        // E.g. type "String" gives a parameter named "_String" with no modifiers.
        return createParameter(type, "_" + type, (short) 0);
    }

    /**
     * Create an unnamed, unowned <code>Parameter</code> of the given type.
     */
    public Parameter createParameter(Classifier c) {
        return createParameter(c, null, (short) 0);
    }

    /**
     * Create an unowned <code>Parameter</code> of the named type with the
     * given name and modifiers.
     */
    public Parameter createParameter(String type, String name, short mod) {
        // The type name is resolved through the project and must name a Classifier.
        return createParameter((Classifier) project.findType(type), name, mod);
    }

    /**
     * Create a <code>Parameter</code> .
     */
    public Parameter createParameter(Classifier type, String name, short mod) {
        Parameter result;

        // Creation and tagging run in one transaction closed in the finally block.
        ModelElementHelpers.beginTrans();

        try {
            result = createRawParameter();
            result.setType(type);
            result.setName(name);
            result.setKind(ParameterDirectionKindEnum.PDK_INOUT);

            // Only bit 16 is tested: a mask of 17 has it set and adds final=true, while 1 adds
            // nothing.
            if ((mod & ACC_FINAL) > 0) {
                createTaggedValue(result, "final", "true");
            }
        }
        finally {
            ModelElementHelpers.endTrans();
        }

        return result;
    }

    /**
     * Create a <code>Parameter</code> with the given name, type, and kind.
     * 
     */
    public Parameter createParameter(String kind, String name, String type) {
        // The text maps exactly and case-sensitively: "in", "out" and "return" give those kinds,
        // while null or any other text, e.g. "IN", gives in-out.
        Parameter parameter = ModelElementFactory.getInstance().getCorePackage()
                .getParameter().createParameter();
        parameter.setType((Classifier) project.findType(type));

        if (kind != null) {
            if (kind.equals("in")) {
                parameter.setKind(ParameterDirectionKindEnum.PDK_IN);
            }
            else if (kind.equals("out")) {
                parameter.setKind(ParameterDirectionKindEnum.PDK_OUT);
            }
            else if (kind.equals("return")) {
                parameter.setKind(ParameterDirectionKindEnum.PDK_RETURN);
            }
            else {
                parameter.setKind(ParameterDirectionKindEnum.PDK_INOUT);
            }
        }
        else {
            parameter.setKind(ParameterDirectionKindEnum.PDK_INOUT);
        }

        parameter.setName(name);
        ModelElementHelpers.getInstance().setNewUUID(parameter);
        return parameter;
    }

    /**
     * Create an <code>ProcedureExpression</code>.
     */
    public ProcedureExpression createProcedureExpression(String language,
            String body) {
        return dataTypesPackage.getProcedureExpression()
                .createProcedureExpression(language, body);
    }

    /**
     * Create an <code>Pseudostate</code>.
     */
    public Pseudostate createPseudostate(String pseudostateKindName) {
        // A name that is no pseudostate kind is logged and returns null, as does a null kind from
        // forName.
        try {
            PseudostateKind pseudostateKind = PseudostateKindEnum
                    .forName(pseudostateKindName);

            if (pseudostateKind == null) {
                return null;
            }

            return createPseudostate(pseudostateKind);
        }
        catch (IllegalArgumentException e) {
            LogManager.log.warn("Try to create pseudostate of unknown kind: "
                            + pseudostateKindName);
            return null;
        }
    }

    /**
     * Create an <code>Pseudostate</code> of given kind.
     */
    public Pseudostate createPseudostate(PseudostateKind pseudostateKind) {
        Pseudostate result = getStateMachinesPackage().getPseudostate()
                .createPseudostate();
        // The kind is set before naming so defaultNameKey picks the kind's key; each kind has its
        // own counter, so the first initial and the first fork are both numbered 1.
        result.setKind(pseudostateKind);
        result.setName(defaultNameKey(result) + Integer.toString(nextIndexFor(pseudostateKind)));
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Returns 1 on the first call for a key and one more on each later call; keys compare by
     * equals and hashCode, and the counts are never reset.
     */
    private int nextIndexFor(Object key) {
        Integer i = (Integer) createdCounts.get(key);
        if (i == null) {
            i = new Integer(1);
        }
        else {
            i = new Integer(i.intValue() + 1);
        }
        createdCounts.put(key, i);

        return i.intValue();
    }

    /**
     * Creates a free-floating abstraction. The abstraction is created as a
     * realization.
     * 
     * @return A new Abstraction
     */
    public Abstraction createRawAbstraction() {
        // The abstraction is made by createRealization, so it carries the realization stereotype.
        return createRealization();
    }

    /**
     * Create an unconnected (un-owned) <code>Realization</code> .
     */
    public Abstraction createRealization() {
        // The new abstraction carries the realization stereotype supplied by ModelElementAccessory
        // and has no client, supplier or namespace yet.
        Abstraction r = ModelElementFactory.getInstance().getCorePackage()
                .getAbstraction().createAbstraction();
        Stereotype ster = ModelElementAccessory.getInstance()
                .getRealizationStereotype();
        r.getStereotype().add(ster);
        ModelElementHelpers.getInstance().setNewUUID(r);
        return r;
    }

    /**
     * Create a (connected) <code>Realization</code>.
     */
    public Abstraction createRealization(ModelElement client, ModelElement supplier) {
        Abstraction r = createRealization();

        // The supplier's namespace is used first, otherwise the client's, which may be null.
        if (supplier.getNamespace() != null) {
            r.setNamespace(supplier.getNamespace());
        }
        else {
            r.setNamespace(client.getNamespace());
        }

        r.getClient().add(client);
        r.getSupplier().add(supplier);
        return r;
    }

    /**
     * Create an <code>Parameter</code> with given type.
     */
    public Parameter createReturnParameter(Classifier type) {
        // The parameter is named return but not attached to any operation.
        Parameter result = ModelElementFactory
                .getInstance().getCorePackage().getParameter()
                .createParameter();
        result.setType(type);
        result.setKind(ParameterDirectionKindEnum.PDK_RETURN);
        result.setName("return");
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create an <code>CompositeState</code>.
     */
    public CompositeState createCompositeState() {
        // These go through createState, so each gets a default name and a counter keyed by its
        // metaclass.
        return (CompositeState) createState(getStateMachinesPackage()
                .getCompositeState());
    }

    /**
     * Create an <code>SimpleState</code>.
     */
    public SimpleState createSimpleState() {
        return (SimpleState) createState(getStateMachinesPackage()
                .getSimpleState());
    }

    /**
     * Create an <code>FinalState</code>.
     */
    public FinalState createFinalState() {
        return (FinalState) createState(getStateMachinesPackage()
                .getFinalState());
    }

    /**
     * Create an <code>ActionState</code>.
     */
    public ActionState createActionState() {
        return (ActionState) createState(getActivityGraphsPackage()
                .getActionState());
    }

    /**
     * Create an <code>State</code>.
     */
    public State createState(RefClass metaClass) {
        // No state machine is given, so the state is not made the top of one.
        return createState(null, metaClass);
    }

    /**
     * check if a element has a default name
     * 
     */
    public boolean hasDefaultName(ModelElement me) {
        // The prefix is the localized key for the element's kind; the check is true when the name
        // starts with it and the rest parses as an integer: with prefix P, P12 and P-3 are true,
        // while P alone or P12a are false. The name must not be null.
        String prefix = defaultNameKey(me);
        if (me.getName().startsWith(prefix)) {
            String endPart = me.getName().substring(prefix.length(),
                    me.getName().length());
            Integer num = null;
            try {
                num = new Integer(endPart);
            }
            catch (NumberFormatException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * retrieves the defaultName for this element.
     * 
     */
    private String defaultNameKey(ModelElement me) {
        // The fallback key "new element" is used when no test matches; tests run in order and stop
        // at the first match, so AssociationClass is checked before UmlClass and gets its own key.
        String name = "new element";
        if (me instanceof CompositeState) {
            name = "NameNewStateComposite";
        }
        else
            if (me instanceof FinalState) {
                name = "NameNewStateFinal";
            }
            else
                if (me instanceof Pseudostate) {
                    PseudostateKind pk = ((Pseudostate) me).getKind();
                    if (pk == PseudostateKindEnum.PK_CHOICE) {
                        name = "NameNewPseudostateChoice";
                    }
                    else
                        if (pk == PseudostateKindEnum.PK_DEEP_HISTORY) {
                            name = "NameNewPseudostateDeepHistory";
                        }
                        else
                            if (pk == PseudostateKindEnum.PK_SHALLOW_HISTORY) {
                                name = "NameNewPseudostateShallowHistory";
                            }
                            else
                                if (pk == PseudostateKindEnum.PK_FORK) {
                                    name = "NameNewPseudostateFork";
                                }
                                else
                                    if (pk == PseudostateKindEnum.PK_INITIAL) {
                                        name = "NameNewPseudostateInitial";
                                    }
                                    else
                                        if (pk == PseudostateKindEnum.PK_JUNCTION) {
                                            name = "NameNewPseudostateJunction";
                                        }
                                        else
                                            if (pk == PseudostateKindEnum.PK_JOIN) {
                                                name = "NameNewPseudostateJoin";
                                            }
                }
                else
                    if (me instanceof SynchState) {
                        name = "NameNewStateSynch";
                    }
                    else
                        if (me instanceof SimpleState) {
                            name = "NameNewState";
                        }
                        else
                            if (me instanceof Action) {
                                name = "NameNewAction";
                            }
                            else
                                if (me instanceof Signal) {
                                    name = "NameNewSignal";
                                }
                                else
                                    if (me instanceof Attribute) {
                                        name = "NameNewAttribute";
                                    }
                                    else
                                        if (me instanceof Operation) {
                                            name = "NameNewOperation";
                                        }
                                        else
                                            if (me instanceof AssociationClass) {
                                                name = "NameNewAssociationClass";
                                            }
                                            else
                                                if (me instanceof UmlClass) {
                                                    name = "NameNewClass";
                                                }
                                                else
                                                    if (me instanceof Actor) {
                                                        name = "NameNewActor";
                                                    }
                                                    else
                                                        if (me instanceof UmlException) {
                                                            name = "NameNewException";
                                                        }
                                                        else
                                                            if (me instanceof Interface) {
                                                                name = "NameNewInterface";
                                                            }
        // The key is resolved in the Core resource group, so the result is localized text, not the
        // key.
        return Localizer.get("Core", name);
    }

    /**
     * Create an <code>State</code>.
     */
    public State createState(StateMachine sm, RefClass metaClass) {
        // The metaclass creates the state without attribute values; the result is cast to State,
        // so the metaclass must produce one.
        State result = (State) metaClass
                .refCreateInstance(Collections.EMPTY_LIST);

        if (result != null) {

            // Set some kind of default name.
            String defaultName = "";
            // Each branch appends an index counted per runtime class of metaClass to the state's
            // key, so simple and composite states are numbered separately.
            if (metaClass instanceof CompositeStateClass) {
                defaultName = defaultNameKey(result) + Integer.toString(nextIndexFor(metaClass.getClass()));
            }
            else
                if (metaClass instanceof FinalStateClass) {
                    defaultName = defaultNameKey(result) + Integer.toString(nextIndexFor(metaClass.getClass()));
                }
                else {
                    defaultName = defaultNameKey(result)+ Integer.toString(nextIndexFor(metaClass.getClass()));
                }
            result.setName(defaultName);
            // The new state becomes the top state of sm when one is given.
            if (sm != null) {
                sm.setTop(result);
            }
            ModelElementHelpers.getInstance().setNewUUID(result);
        }

        return result;
    }

    /**
     * Create an <code>StateMachine</code>.
     */
    public StateMachine createStateMachine(ModelElement context) {
        StateMachine result = getStateMachinesPackage().getStateMachine()
                .createStateMachine();
        // The state machine belongs to the given context element.
        result.setContext(context);
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create an unconnected <code>Stereotype</code> without name and
     * namespace.
     */
    public Stereotype createStereotype() {
        return createStereotype(null, null);
    }

    /**
     * Create an unconnected <code>Stereotype</code> with a name.
     */
    public Stereotype createStereotype(String name) {
        return createStereotype(name, null);
    }

    /**
     * Create an unconnected <code>Stereotype</code> with a namespace.
     */
    public Stereotype createStereotype(Namespace ns) {
        return createStereotype(null, ns);
    }

    /**
     * Create an unconnected <code>Stereotype</code> with a base class.
     */
    public Stereotype createStereotype(String name, Namespace ns,
            String baseClass) {
        Stereotype s = createStereotype(name, ns);
        // The base class is added as a name string, e.g. "Class".
        s.getBaseClass().add(baseClass);
        return s;
    }

    /**
     * Create an unconnected <code>Stereotype</code>. .
     */
    public Stereotype createStereotype(String name, Namespace ns) {
        Stereotype result = ModelElementFactory.getInstance().getCorePackage()
                .getStereotype().createStereotype();

        // A null name or namespace leaves that property unset.
        if (name != null) {
            result.setName(name);
        }

        if (ns != null) {
            result.setNamespace(ns);
        }

        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create a <code>Stimulus</code>.
     */
    public Stimulus createStimulus() {
        // Named from the localized stimulus key and the stimulus counter.
        String name = Localizer.get("Core", "NameNewStimulus")
                + Integer.toString(nextStimulusIndex());

        Stimulus a = getCommonBehaviorPackage().getStimulus()
                .createStimulus();
        a.setName(name);
        ModelElementHelpers.getInstance().setNewUUID(a);
        return a;
    }

    /**
     * Create an <code>Stimulus</code> with a link, a sender, a receiver and a
     * dispatch action.
     */
    public Stimulus createStimulus(Link link, Instance sender, Instance receiver,
            Action dispatchAction) {
        Stimulus s = createStimulus();
        // Sender, receiver, dispatch action and link are all set on the new stimulus.
        s.setSender(sender);
        s.setReceiver(receiver);
        s.setDispatchAction(dispatchAction);
        s.setCommunicationLink(link);
        return s;
    }

    /**
     * Create an <code>StubState</code>.
     */
    public StubState createStubState() {
        StubState result = getStateMachinesPackage().getStubState()
                .createStubState();
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create an <code>StubState</code> referencing a state.
     */
    public StubState createStubState(String referencedStateName) {
        StubState result = createStubState();
        // The referenced state is stored by name only.
        result.setReferenceState(referencedStateName);
        return result;
    }

    /**
     * Create an <code>SynchState</code>.
     */
    public SynchState createSynchState() {
        SynchState ss = getStateMachinesPackage().getSynchState()
                .createSynchState();
        // Synch states are counted under the runtime class of the SynchState metaclass, the same
        // kind of key createState uses.
        ss.setName(defaultNameKey(ss) + Integer.toString(nextIndexFor(getStateMachinesPackage().getSynchState().getClass())));
        ModelElementHelpers.getInstance().setNewUUID(ss);
        return ss;
    }

    /**
     * Create an <code>SynchState</code> set to synch with a given number of
     * parallel threads.
     */
    public SynchState createSynchState(int synchCount) {
        SynchState ss = createSynchState();
        // The bound limits how many parallel threads the synch state counts.
        ss.setBound(synchCount);
        return ss;
    }

    /**
     * Create an <code>TaggedValue</code> .
     */
    public TaggedValue createTaggedValue(ModelElement tv, String typeName,
            String value) {
        // The tagged value is attached to the given element.
        TaggedValue t = createTaggedValue(typeName, value);
        tv.getTaggedValue().add(t);
        return t;
    }

    /**
     * Create an <code>TaggedValue</code> .
     */
    public TaggedValue createTaggedValue(String typeName, String value) {
        TaggedValue t = getCorePackage().getTaggedValue()
                .createTaggedValue();
        // The type comes from the tag definition cache, so all tagged values with this type name
        // share one definition.
        t.setType(createTagDefinition(typeName));
        t.getDataValue().add(value);
        return t;
    }

    /**
     * Create a <code>TagDefinition</code> .
     */
    public TagDefinition createDefinedTag(Stereotype s, String name, String type) {
        // Bypasses the cache: each call makes a new definition owned by s with multiplicity 1..1.
        TagDefinition tag = corePackage.getTagDefinition()
                .createTagDefinition();
        tag.setName(name);
        tag.setTagType(type);
        tag.setMultiplicity(createMultiplicity(1, 1));
        tag.setOwner(s);
        return tag;
    }

    /**
     * Create a <code>TagDefinition</code> with type equal to the name.
     */
    public TagDefinition createTagDefinition(String name) {
        // E.g. "final" gives a definition named and typed "final".
        return createTagDefinition(name, name);
    }

    /**
     * Create a <code>TagDefinition</code> .
     */
    public TagDefinition createTagDefinition(String name, String type) {

        TagDefinition tag;

        // A cached definition is returned as it is, so the type argument is ignored on a hit:
        // after createTagDefinition("final"), createTagDefinition("final", "Boolean") still
        // returns the one typed "final".
        if (tagDefinitionCache.containsKey(name)) {
            tag = (TagDefinition) tagDefinitionCache.get(name);
        }
        else {
            tag = corePackage.getTagDefinition().createTagDefinition();
            tag.setName(name);
            tag.setTagType(type);
            tag.setMultiplicity(createMultiplicity(1, 1));
            tagDefinitionCache.put(name, tag);
        }

        return tag;
    }

    /**
     * Return the tagDefinition cache.
     */
    protected Map getTagDefinitionCache() {
        // Returns the live map, so changes to it affect later lookups.
        return tagDefinitionCache;
    }

    /**
     * Create an <code>TimeExpression</code>.
     */
    public TimeExpression createTimeExpression(String timeLang, String timeExpr) {
        return dataTypesPackage.getTimeExpression().createTimeExpression(
                timeLang, timeExpr);
    }

    /**
     * Creates an unconnected <code>Transition</code>.
     */
    public Transition createTransition() {
        Transition result = getStateMachinesPackage().getTransition()
                .createTransition();
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create an <code>Transition</code> to/from existing nodes.
     */
    public Transition createTransition(StateVertex targetID, StateVertex sourceID) {
        Transition result = createTransition();
        // Argument order is target first, source second.
        result.setSource(sourceID);
        result.setTarget(targetID);
        return result;
    }

    /**
     * Create an <code>Guard</code>.
     */
    public Guard createGuard() {
        Guard result = getStateMachinesPackage().getGuard().createGuard();
        ModelElementHelpers.getInstance().setNewUUID(result);
        return result;
    }

    /**
     * Create an unconnected <code>Usage</code>.
     */
    public Usage createRawUsage() {
        Usage u = ModelElementFactory.getInstance().getCorePackage().getUsage()
                .createUsage();
        ModelElementHelpers.getInstance().setNewUUID(u);
        return u;
    }

    /**
     * Create a connected <code>Usage</code>.
     */
    public Usage createUsage(ModelElement client, ModelElement supplier) {
        Usage usage = createRawUsage();

        // The supplier's namespace is preferred, then the client's.
        usage.getSupplier().add(supplier);
        usage.getClient().add(client);

        // Propagate namespace if possible.
        if (supplier.getNamespace() != null) {
            usage.setNamespace(supplier.getNamespace());
        }
        else if (client.getNamespace() != null) {
            usage.setNamespace(client.getNamespace());
        }
        return usage;
    }

    /**
     * Create an <code>UseCase</code>.
     */
    public UseCase createUseCase() {
        // Named from the localized use case key and the use case counter.
        return createUseCase(Localizer.get("Core", "NameNewUseCase")
                + Integer.toString(nextUseCaseIndex()));
    }

    /**
     * Create an <code>UseCase</code> with name.
     */
    public UseCase createUseCase(String name) {
        return createUseCase(name, null);
    }

    /**
     * Create an <code>UseCase</code> with namespace.
     */
    public UseCase createUseCase(Namespace ns) {
        return createUseCase(Localizer.get("Core", "NameNewUseCase")
                + Integer.toString(nextUseCaseIndex()), ns);
    }

    /**
     * Create an <code>ComponentInstance</code>.
     */
    public ComponentInstance createComponentInstance() {
        ComponentInstance i = getCommonBehaviorPackage()
                .getComponentInstance().createComponentInstance();
        ModelElementHelpers.getInstance().setNewUUID(i);
        return i;
    }

    /**
     * Create an <code>Signal</code>
     */
    public Signal createSignal() {
        Signal s = getCommonBehaviorPackage().getSignal().createSignal();
        // Named from the signal key and the signal counter.
        s.setName(defaultNameKey(s) + Integer.toString(nextSignalIndex()));
        ModelElementHelpers.getInstance().setNewUUID(s);
        return s;
    }

    /**
     * Create an <code>NodeInstance</code>.
     */
    public NodeInstance createNodeInstance() {
        NodeInstance i = getCommonBehaviorPackage().getNodeInstance()
                .createNodeInstance();
        ModelElementHelpers.getInstance().setNewUUID(i);
        return i;
    }

    /**
     * Create an <code>Node</code>.
     */
    public Node createNode() {
        Node n = getCorePackage().getNode().createNode();
        ModelElementHelpers.getInstance().setNewUUID(n);
        return n;
    }

    /**
     * Create an <code>UmlException</code>
     */
    public UmlException createUmlException() {
        UmlException u = getCommonBehaviorPackage().getUmlException()
                .createUmlException();
        // Named from the exception key and the exception counter.
        u.setName(defaultNameKey(u) + Integer.toString(nextUmlExceptionIndex()));
        ModelElementHelpers.getInstance().setNewUUID(u);
        return u;
    }

    /**
     * Create an <code>UseCase</code> with name and namespace.
     */
    public UseCase createUseCase(String name, Namespace ns) {
        UseCase uc = getUseCasePackage().getUseCase().createUseCase();
        uc.setName(name);
        uc.setNamespace(ns);
        ModelElementHelpers.getInstance().setNewUUID(uc);
        return uc;
    }

    /**
     * Creates a UML model element of a class specified by <code>cls</code>,
     * using a non-standard constructor.
     * 
     * @param cls
     *            specifies UML element class
     * @return UML <code>ModelElement</code>
     */
    public Object createElement(String cls, Class[] ptype, Object[] argv) {

        String methodName;

        // The factory method name is "create" plus the simple name, e.g. "x.y.Actor" or "Actor"
        // gives createActor; ptype must match that overload's parameter types exactly.
        if (cls.indexOf(".") > 0) {
            methodName = "create" + cls.substring(cls.lastIndexOf('.') + 1);
        }
        else {
            methodName = "create" + cls;
        }

        Object result = null;

        try {
            // getMethod throws instead of returning null when no public method matches, which
            // leads to the catch block; errors thrown while invoking also end up there.
            java.lang.reflect.Method factoryMethod = getClass().getMethod(
                    methodName, ptype);

            if (factoryMethod != null) {
                result = factoryMethod.invoke(this, argv);
            }

            // Model element results get setNewUUID once more, on top of the call most factory
            // methods make themselves.
            if (result instanceof ModelElement) {
                ModelElementHelpers.getInstance().setNewUUID(
                        (ModelElement) result);
            }
        }
        catch (Exception e) {
            // Not found. get the relevant constructor.
            LogManager.log.info("Exception in creating element.\n", e);

            // The fallback needs a fully qualified name: the class is loaded and its public
            // constructor with the same parameter types is called, and any failure is logged and
            // null returned; a name without a dot only gets a debug log.
            if (cls.indexOf('.') > 0) {
                try {
                    Class newClass = Class.forName(cls);
                    Constructor ctor = newClass.getConstructor(ptype);
                    result = ctor.newInstance(argv);
                }
                catch (Exception ex) {
                    LogManager.log.info("Can't invoke constructor for " + cls,
                            ex);
                }
            }
            else {
                LogManager.log.debug("Element name contains no package info: "
                                + cls);
            }
        }

        return result;
    }

    /**
     * Creates a UML <code>ModelElement</code> of the given class.
     * 
     * @param cls
     *            Class of element to be created (<code>RefClass</code>)
     * @return UML <code>ModelElement</code>
     */
    public Object createElement(RefClass cls) {
        // A null metaclass is rejected before any transaction starts.
        if (cls == null) {
            throw new IllegalArgumentException("elementClass cannot be null");
        }

        Object result;

        // The whole creation runs in one transaction closed in the finally block.
        ModelElementHelpers.beginTrans();

        try {
            result = null;

            // Known metaclasses are routed to their create methods so the element gets a default
            // name and counter; tests run in order and stop at the first match.
            if (cls instanceof UmlClassClass) {
                result = createClass();
            }
            else if (cls instanceof InterfaceClass) {
                result = createInterface();
            }
            else if (cls instanceof CollaborationClass) {
                result = createCollaboration();
            }
            else if (cls instanceof UmlPackageClass) {
                result = createPackage();
            }
            else if (cls instanceof UseCaseClass) {
                result = createUseCase();
            }
            else if (cls instanceof ActorClass) {
                result = createActor();
            }
            else if (cls instanceof StateClass) {
                result = createState(cls);
            }
            else if (cls instanceof SimpleStateClass) {
                result = createState(cls);
            }
            else if (cls instanceof CompositeStateClass) {
                result = createState(cls);
            }
            else if (cls instanceof FinalStateClass) {
                result = createState(cls);
            }
            else if (cls instanceof ActionStateClass) {
                result = createState(cls);
            }
            else if (cls instanceof SynchStateClass) {
                // Synch states go to createSynchState rather than createState.
                result = createSynchState();
            }
            else if (cls instanceof ObjectFlowStateClass) {
                result = createState(cls);
            }
            else if (cls instanceof ClassifierRoleClass) {
                // Classifier and association roles are created without a base.
                result = createClassifierRole(null);
            }
            else if (cls instanceof AssociationRoleClass) {
                result = createAssociationRole(null);
            }
            else if (cls instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {
                result = createObject();
            }
            else {
                // Any other metaclass is instantiated bare; a result that is not a ModelElement is
                // dropped and null returned.
                result = cls.refCreateInstance(Collections.EMPTY_LIST);

                if (!(result instanceof ModelElement)) {
                    result = null;
                }
                else {
                    ModelElementHelpers.getInstance().setNewUUID(
                            (ModelElement) result);
                }
            }
        }
        finally {
            ModelElementHelpers.endTrans();
        }

        return result;
    }

    /**
     * Each next...Index method returns the counter's current value and then increments it, so a
     * counter starting at 1 hands out 1, 2, 3 and so on.
     */
    private int nextClassIndex() {
        return classCounter++;
    }

    private int nextInterfaceIndex() {
        return interfaceCounter++;
    }

    private int nextElementIndex() {
        return elementCounter++;
    }

    private int nextAssociationClassIndex() {
        return associationClassCounter++;
    }

    private int nextActionIndex() {
        return actionCounter++;
    }

    private int nextActorIndex() {
        return actorCounter++;
    }

    private int nextAttributeIndex() {
        return attributeCounter++;
    }

    private int nextCollaborationIndex() {
        return collaborationCounter++;
    }

    private int nextExtensionPointIndex() {
        return extensionPointCounter++;
    }

    private int nextOperationIndex() {
        return operationCounter++;
    }

    private int nextParameterIndex() {
        return parameterCounter++;
    }

    private int nextStimulusIndex() {
        return stimulusCounter++;
    }

    private int nextLinkIndex() {
        return linkCounter++;
    }

    private int nextUseCaseIndex() {
        return useCaseCounter++;
    }

    private int nextMiscIndex() {
        return miscCounter++;
    }

    private int nextSignalIndex() {
        return signalCounter++;
    }

    /**
     * Starts at 1, so the first exception name ends in 1.
     */
    private int umlExceptionCounter = 1;

    private int nextUmlExceptionIndex() {
        return umlExceptionCounter++;
    }

    private int classifierRoleCounter = 1;

    private int nextClassifierRoleIndex() {
        return classifierRoleCounter++;
    }

    public Component createComponent() {
        // The component gets only a UUID, no name or namespace.
        Component comp = getCorePackage().getComponent().createComponent();
        ModelElementHelpers.getInstance().setNewUUID(comp);
        return comp;
    }

    /**
     * These counters start at 1 and change only through their next...Index methods.
     */
    private int actorCounter = 1;

    private int classCounter = 1;

    private int interfaceCounter = 1;

    private int elementCounter = 1;

    private int associationClassCounter = 1;

    private int actionCounter = 1;

    private int attributeCounter = 1;

    private int collaborationCounter = 1;

    private int extensionPointCounter = 1;

    private int operationCounter = 1;

    private int parameterCounter = 1;

    private int stimulusCounter = 1;

    private int linkCounter = 1;

    private int useCaseCounter = 1;

    private int signalCounter = 1;

    /**
     * Starts at 0, unlike the other counters, so nextMiscIndex first returns 0.
     */
    private int miscCounter = 0;

}
