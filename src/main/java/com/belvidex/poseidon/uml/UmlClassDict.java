/*
 * Resolves short UML metaclass names, such as "Class" or "Package", to the JMI interface classes
 * in the org.omg.uml packages. A static table filled once at class load pairs each name with a
 * fully qualified class name. getNames exposes the table's keys as a sorted array built on its
 * first call. loadClass turns a key into a Class by reflection and caches each success so later
 * calls skip the lookup. All state is static, and the private constructor keeps instances from
 * being made.
 */
package com.belvidex.poseidon.uml;

import com.belvidex.services.logging.LogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

// Maps UML metaclass names to their JMI interface classes.
public class UmlClassDict
{
	/**
	 * Keyed by UML metaclass name, valued by the fully qualified interface name. It is a TreeMap
	 * so its key set comes out in ascending String order, which getNames relies on. It is written
	 * only in the static block below, so it never changes after class loading.
	 */
	private static Map          classNames     = new TreeMap();
	/**
	 * Cache from UML metaclass name to the Class already loaded for it. It holds only names whose
	 * class was found, so a name that failed to load is looked up and logged again on each call.
	 */
	private static Map          loadedClasses  = new HashMap();
	/**
	 * Lazily built copy of the keys of classNames; it stays null until the first getNames call.
	 */
	private static String[] names;
	static {
		// Values are passed to Class.forName, so each must be a binary class name that the class
		// loader of this class can find.
		classNames.put("Abstraction", "org.omg.uml.foundation.core.Abstraction");
		classNames.put("Action", "org.omg.uml.behavioralelements.commonbehavior.Action");
		classNames.put("ActionSequence", "org.omg.uml.behavioralelements.commonbehavior.ActionSequence");
		classNames.put("ActionState", "org.omg.uml.behavioralelements.activitygraphs.ActionState");
		classNames.put("ActivityGraph", "org.omg.uml.behavioralelements.activitygraphs.ActivityGraph");
		classNames.put("Actor", "org.omg.uml.behavioralelements.usecases.Actor");
		classNames.put("Argument", "org.omg.uml.behavioralelements.commonbehavior.Argument");
		classNames.put("Artifact", "org.omg.uml.foundation.core.Artifact");
		// Where the UML name clashes with a common Java or JMI name, the interface carries a Uml
		// prefix: Association maps to UmlAssociation, and Class, Exception and Package below do
		// the same.
		classNames.put("Association", "org.omg.uml.foundation.core.UmlAssociation");
		classNames.put("AssociationClass", "org.omg.uml.foundation.core.AssociationClass");
		classNames.put("AssociationEnd", "org.omg.uml.foundation.core.AssociationEnd");
		classNames.put("AssociationEndRole", "org.omg.uml.behavioralelements.collaborations.AssociationEndRole");
		classNames.put("AssociationRole", "org.omg.uml.behavioralelements.collaborations.AssociationRole");
		classNames.put("Attribute", "org.omg.uml.foundation.core.Attribute");
		classNames.put("AttributeLink", "org.omg.uml.behavioralelements.commonbehavior.AttributeLink");
		classNames.put("BehavioralFeature", "org.omg.uml.foundation.core.BehavioralFeature");
		classNames.put("Binding", "org.omg.uml.foundation.core.Binding");
		classNames.put("CallAction", "org.omg.uml.behavioralelements.commonbehavior.CallAction");
		classNames.put("CallEvent", "org.omg.uml.behavioralelements.statemachines.CallEvent");
		classNames.put("CallState", "org.omg.uml.behavioralelements.activitygraphs.CallState");
		classNames.put("ChangeEvent", "org.omg.uml.behavioralelements.statemachines.ChangeEvent");
		classNames.put("Class", "org.omg.uml.foundation.core.UmlClass");
		classNames.put("Classifier", "org.omg.uml.foundation.core.Classifier");
		classNames.put("ClassifierInState", "org.omg.uml.behavioralelements.activitygraphs.ClassifierInState");
		classNames.put("ClassifierRole", "org.omg.uml.behavioralelements.collaborations.ClassifierRole");
		classNames.put("Collaboration", "org.omg.uml.behavioralelements.collaborations.Collaboration");
		classNames.put("CollaborationInstanceSet", "org.omg.uml.behavioralelements.collaborations.CollaborationInstanceSet");
		classNames.put("Comment", "org.omg.uml.foundation.core.Comment");
		classNames.put("Component", "org.omg.uml.foundation.core.Component");
		classNames.put("ComponentInstance", "org.omg.uml.behavioralelements.commonbehavior.ComponentInstance");
		classNames.put("CompositeState", "org.omg.uml.behavioralelements.statemachines.CompositeState");
		classNames.put("Constraint", "org.omg.uml.foundation.core.Constraint");
		classNames.put("CreateAction", "org.omg.uml.behavioralelements.commonbehavior.CreateAction");
		classNames.put("DataType", "org.omg.uml.foundation.core.DataType");
		classNames.put("DataValue", "org.omg.uml.behavioralelements.commonbehavior.DataValue");
		classNames.put("Dependency", "org.omg.uml.foundation.core.Dependency");
		classNames.put("DestroyAction", "org.omg.uml.behavioralelements.commonbehavior.DestroyAction");
		classNames.put("Enumeration", "org.omg.uml.foundation.core.Enumeration");
		classNames.put("EnumerationLiteral", "org.omg.uml.foundation.core.EnumerationLiteral");
		classNames.put("Event", "org.omg.uml.behavioralelements.statemachines.Event");
		classNames.put("Exception", "org.omg.uml.behavioralelements.commonbehavior.UmlException");
		classNames.put("Extend", "org.omg.uml.behavioralelements.usecases.Extend");
		classNames.put("ExtensionPoint", "org.omg.uml.behavioralelements.usecases.ExtensionPoint");
		classNames.put("Feature", "org.omg.uml.foundation.core.Feature");
		classNames.put("FinalState", "org.omg.uml.behavioralelements.statemachines.FinalState");
		classNames.put("Flow", "org.omg.uml.foundation.core.Flow");
		classNames.put("GeneralizableElement", "org.omg.uml.foundation.core.GeneralizableElement");
		classNames.put("Generalization", "org.omg.uml.foundation.core.Generalization");
		classNames.put("Guard", "org.omg.uml.behavioralelements.statemachines.Guard");
		classNames.put("Include", "org.omg.uml.behavioralelements.usecases.Include");
		classNames.put("Instance", "org.omg.uml.behavioralelements.commonbehavior.Instance");
		classNames.put("Interaction", "org.omg.uml.behavioralelements.collaborations.Interaction");
		classNames.put("InteractionInstanceSet", "org.omg.uml.behavioralelements.collaborations.InteractionInstanceSet");
		classNames.put("Interface", "org.omg.uml.foundation.core.Interface");
		classNames.put("Link", "org.omg.uml.behavioralelements.commonbehavior.Link");
		classNames.put("LinkEnd", "org.omg.uml.behavioralelements.commonbehavior.LinkEnd");
		classNames.put("LinkObject", "org.omg.uml.behavioralelements.commonbehavior.LinkObject");
		classNames.put("Message", "org.omg.uml.behavioralelements.collaborations.Message");
		classNames.put("Method", "org.omg.uml.foundation.core.Method");
		classNames.put("Model", "org.omg.uml.modelmanagement.Model");
		classNames.put("ModelElement", "org.omg.uml.foundation.core.ModelElement");
		classNames.put("Node", "org.omg.uml.foundation.core.Node");
		classNames.put("NodeInstance", "org.omg.uml.behavioralelements.commonbehavior.NodeInstance");
		classNames.put("Object", "org.omg.uml.behavioralelements.commonbehavior.Object");
		classNames.put("ObjectFlowState", "org.omg.uml.behavioralelements.activitygraphs.ObjectFlowState");
		classNames.put("Operation", "org.omg.uml.foundation.core.Operation");
		classNames.put("Package", "org.omg.uml.modelmanagement.UmlPackage");
		classNames.put("Parameter", "org.omg.uml.foundation.core.Parameter");
		classNames.put("Partition", "org.omg.uml.behavioralelements.activitygraphs.Partition");
		classNames.put("Permission", "org.omg.uml.foundation.core.Permission");
		classNames.put("Primitive", "org.omg.uml.foundation.core.Primitive");
		// Two spellings of this key, differing only in the case of the d, lead to the same
		// ProgrammingLanguageDataType interface, so either name loads the same class and both
		// appear in getNames.
		classNames.put("ProgrammingLanguagedataType", "org.omg.uml.foundation.core.ProgrammingLanguageDataType");
		classNames.put("ProgrammingLanguageDataType", "org.omg.uml.foundation.core.ProgrammingLanguageDataType");
		// The key is spelled PseudoState while the interface is Pseudostate; callers must use the
		// key as written here.
		classNames.put("PseudoState", "org.omg.uml.behavioralelements.statemachines.Pseudostate");
		classNames.put("Reception", "org.omg.uml.behavioralelements.commonbehavior.Reception");
		classNames.put("Relationship", "org.omg.uml.foundation.core.Relationship");
		classNames.put("ReturnAction", "org.omg.uml.behavioralelements.commonbehavior.ReturnAction");
		classNames.put("SendAction", "org.omg.uml.behavioralelements.commonbehavior.SendAction");
		classNames.put("Signal", "org.omg.uml.behavioralelements.commonbehavior.Signal");
		classNames.put("SignalEvent", "org.omg.uml.behavioralelements.statemachines.SignalEvent");
		classNames.put("SimpleState", "org.omg.uml.behavioralelements.statemachines.SimpleState");
		classNames.put("State", "org.omg.uml.behavioralelements.statemachines.State");
		classNames.put("StateMachine", "org.omg.uml.behavioralelements.statemachines.StateMachine");
		classNames.put("StateVertex", "org.omg.uml.behavioralelements.statemachines.StateVertex");
		classNames.put("Stereotype", "org.omg.uml.foundation.core.Stereotype");
		classNames.put("Stimulus", "org.omg.uml.behavioralelements.commonbehavior.Stimulus");
		classNames.put("StructuralFeature", "org.omg.uml.foundation.core.StructuralFeature");
		classNames.put("StubState", "org.omg.uml.behavioralelements.statemachines.StubState");
		classNames.put("SubactivityState", "org.omg.uml.behavioralelements.activitygraphs.SubactivityState");
		classNames.put("SubmachineState", "org.omg.uml.behavioralelements.statemachines.SubmachineState");
		classNames.put("Subsystem", "org.omg.uml.modelmanagement.Subsystem");
		classNames.put("SubsystemInstance", "org.omg.uml.behavioralelements.commonbehavior.SubsystemInstance");
		classNames.put("SynchState", "org.omg.uml.behavioralelements.statemachines.SynchState");
		classNames.put("TagDefinition", "org.omg.uml.foundation.core.TagDefinition");
		classNames.put("TaggedValue", "org.omg.uml.foundation.core.TaggedValue");
		classNames.put("TerminateAction", "org.omg.uml.behavioralelements.commonbehavior.TerminateAction");
		classNames.put("TimeEvent", "org.omg.uml.behavioralelements.statemachines.TimeEvent");
		classNames.put("Transition", "org.omg.uml.behavioralelements.statemachines.Transition");
		classNames.put("UninterpretedAction", "org.omg.uml.behavioralelements.commonbehavior.UninterpretedAction");
		classNames.put("Usage", "org.omg.uml.foundation.core.Usage");
		classNames.put("UseCase", "org.omg.uml.behavioralelements.usecases.UseCase");
		classNames.put("UseCaseInstance", "org.omg.uml.behavioralelements.usecases.UseCaseInstance");
	}//end static
	//----------------------------------------------------------------------//

	private UmlClassDict()
	{}//end constructor

	//===== PUBLIC ========================================================//

	//--- Behaviours ---//
	public static String[] getNames()
	{
		// Built once; since classNames never changes afterwards, the cached array never goes
		// stale.
		if (names == null) {
			Set set = classNames.keySet();
			names = new String[set.size()];
			// toArray fills the presized array in the key set's sorted order. Case counts, so
			// ProgrammingLanguageDataType sorts before ProgrammingLanguagedataType because D comes
			// before d.
			names = (String[])set.toArray(names);
		}
		// Every caller gets the same array instance, so an element changed by one caller is seen
		// by all later callers.
		return names;
	}//getNames

	/** Attempts to load the class with the given name.
	 * If the class is already loaded, it is returned.
	 */
	public static Class loadClass(String name)
	{
		// A cache hit returns at once. A null name finds nothing here, then reaches the TreeMap
		// lookup below, which throws NullPointerException for a null key under natural ordering.
		Class result = (Class)loadedClasses.get(name);
		if (result == null)	{
			String className = (String)classNames.get(name);
			// Unknown names, including wrong case such as "class", are logged and give null rather
			// than an exception.
			if (className == null) {
				LogManager.log.error("[UmlClassDict] No such UML class: "+name);
			} else {
				try {
					// Example: loadClass("Class") finds org.omg.uml.foundation.core.UmlClass here,
					// loads and initializes it, and stores it under "Class" so the next call
					// returns from the cache.
					result = Class.forName(className);
					loadedClasses.put(name,result);
				}
				catch (ClassNotFoundException e)
				{
					// A missing interface also gives the caller null, the same as an unknown name;
					// only the log differs, showing the class name instead of the UML name.
					LogManager.log.error("[UmlClassDict] No such UML class: "+className);
				}
			}
		}
		return result;
	}//loadClass

}//UmlClassDict
