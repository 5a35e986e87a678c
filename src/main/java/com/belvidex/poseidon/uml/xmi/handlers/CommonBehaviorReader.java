package com.belvidex.poseidon.uml.xmi.handlers;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.util.Collections;

import javax.jmi.reflect.RefClass;

import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.ActionSequence;
import org.omg.uml.behavioralelements.commonbehavior.Argument;
import org.omg.uml.behavioralelements.commonbehavior.AttributeLink;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.ComponentInstance;
import org.omg.uml.behavioralelements.commonbehavior.CreateAction;
import org.omg.uml.behavioralelements.commonbehavior.DataValue;
import org.omg.uml.behavioralelements.commonbehavior.DestroyAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.LinkObject;
import org.omg.uml.behavioralelements.commonbehavior.NodeInstance;
import org.omg.uml.behavioralelements.commonbehavior.Reception;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.omg.uml.behavioralelements.commonbehavior.Signal;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.behavioralelements.commonbehavior.TerminateAction;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.behavioralelements.commonbehavior.UninterpretedAction;
import org.omg.uml.behavioralelements.statemachines.SignalEvent;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.ActionExpression;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.IterationExpression;
import org.omg.uml.foundation.datatypes.ObjectSetExpression;
import org.xml.sax.AttributeList;

/**
 * This class handles the XMI / event stream for input
 * of elements in the Common_Behavior package.
 *
 */
public class CommonBehaviorReader implements XmiElementFactory {
	/**
	 * The reader whose stacks and link fields every handler here reads and writes. It is assigned
	 * only in the constructor.
	 */
	private XMIReader reader = null;

	/**
	 * Every handler dereferences reader, so it must be non-null before the first event arrives.
	 */
	public CommonBehaviorReader (XMIReader reader) {
		this.reader = reader;
	}

	/**
	 * Handle XMI tag: Behavioral_Elements.Common_Behavior.Signal
	 * @param tagName of the XML element
	 * @return true, if the element has been processed (i.e. is supported by the XMI/UML schema)
	 */
	public boolean startSignal (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		Signal element = (Signal) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startSignalFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startSignalElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			// false reaches the caller only after the feature handler, the element handler and
			// startIgnored have all declined the tag.
			return false;
		}
	}

	/**
	 * End XMI tag: Behavioral_Elements.Common_Behavior.Signal
	 * @param tagName of the XML element
	 */
	public void endSignal (String tagName) {

		// re-use object from stack
		Signal element = (Signal) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endSignalFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endSignalElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * Start XMI tag: Features of Behavioral_Elements.Common_Behavior.Signal
	 * @param tagName of the XML element
	 * @return true, if the element has been processed (i.e. is supported by the XMI/UML schema) else return false
	 */
	public boolean startSignalFeature (String tagName, AttributeList atts, Signal element) {

		// try: parent's parent feature
		if (XMIReader.foundationReader.startClassifierFeature (tagName, atts, element)) return true;

		// no match
		return false;
	}

	/**
	 * End XMI tag: Features of Behavioral_Elements.Common_Behavior.Signal
	 * @param tagName of the XML element
	 */
	public boolean endSignalFeature (String tagName, Signal element) {

		// try: parent's parent feature
		if (XMIReader.foundationReader.endClassifierFeature (tagName, element)) return true;

		return false;
	}


	/**
	 * Start XMI tag: Elements of Behavioral_Elements.Common_Behavior.Signal
	 * @param tagName of the XML element
	 * @return true, if the element has been processed (i.e. is supported by the XMI/UML schema) else return false
	 */
	public boolean startSignalElement (String tagName, AttributeList atts, Signal element) {

		// try: parent's parent element
		if (XMIReader.foundationReader.startClassifierElement (tagName, atts, element)) return true;

		// naming context
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Signal.")) {

			// 43 is the length of "Behavioral_Elements.Common_Behavior.Signal." (36 + 7), so
			// xmiItem is the bare item name, e.g. "context". The number must change together with
			// the prefix string above.
			String xmiItem = tagName.substring (43);

			// context
			if (xmiItem.equals ("context")) {
				// A child reference tag only records how it is to be attached: accessor name,
				// whether it is a setter, an association object and the parameter type.
				// Collection-valued getters push referenceState; the attaching itself happens in
				// endSignalElement from lastPopped. Every branch overwrites the shared link
				// fields, so nothing from an earlier tag may be relied on.
				reader.linkMethodName = "getContext";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal();
				reader.linkParamType = Signal.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}

			// reception
			if (xmiItem.equals ("reception")) {
				reader.linkMethodName = "getReception";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getASignalReception();
				reader.linkParamType = Signal.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}

			// occurrence
			if (xmiItem.equals ("occurrence")) {
				// Neither an accessor nor an association is recorded; the end handler only
				// consumes the tag.
				reader.linkMethodName = null;
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}

			// sendAction
			if (xmiItem.equals ("sendAction")) {
				reader.linkMethodName = "getSendAction";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getASignalSendAction();
				reader.linkParamType = Signal.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}

		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.Signal.



		// anything else cannot be handled
		return false;
	}

	/**
	 * End XMI tag: Elements of Behavioral_Elements.Common_Behavior.Signal
	 * @param tagName of the XML element
	 */
	public boolean endSignalElement (String tagName, Signal element) {

		// try: parent's parent element
		if (XMIReader.foundationReader.endClassifierElement (tagName, element)) return true;

		// naming context
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Signal.")) {

			// The same 43-character cut as in startSignalElement. If the two ever differ, no item
			// below matches and every tag goes to ignoreEvent.
			String xmiItem = tagName.substring (43);

			// context
			if (xmiItem.equals ("context")) {
				// The popped object must be of the cast type, otherwise a ClassCastException is
				// thrown. When nothing was popped, returning false makes endSignal pass the tag to
				// ignoreEvent.
				BehavioralFeature name = (BehavioralFeature) reader.lastPopped;
				if (null != name) {
					// The feature joins the signal's context through ModelElementAccessory, not
					// through a getter on Signal.
					ModelElementAccessory.getContext (element).add (name);
					return true;
				}
				else {
					return false;
				}
			}

			// reception
			if (xmiItem.equals ("reception")) {
				Reception name = (Reception) reader.lastPopped;
				if (null != name) {
					// Attached from the reception's side: the popped reception gets this signal.
					// Reception's own signal tag is only consumed.
					name.setSignal (element);
					return true;
				}
				else {
					return false;
				}
			}

			// occurrence
			if (xmiItem.equals ("occurrence")) {
				// The event is accepted, but no relation is set from here.
				SignalEvent name = (SignalEvent) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}

			// sendAction
			if (xmiItem.equals ("sendAction")) {
				SendAction name = (SendAction) reader.lastPopped;
				if (null != name) {
					// The popped send action gets this signal. SendAction's own signal tag is only
					// consumed, so this is the branch that ties the two.
					name.setSignal (element);
					return true;
				}
				else {
					return false;
				}
			}

		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.Signal.


		// anything else cannot be handled
		return false;
	}


	// class: TerminateAction
	public boolean startTerminateAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		TerminateAction element = (TerminateAction) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startTerminateActionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startTerminateActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Each start handler that accepts a child tag pushes exactly one entry onto stateStack. During
	 * the matching end event that entry is still on top, so the element being built sits at size()
	 * - 2. The start handlers read it at size() - 1 because they run before their own push. If any
	 * branch pushed zero or two entries, every end handler would cast the wrong stack entry.
	 */
	public void endTerminateAction (String tagName) {

		// re-use object from stack
		TerminateAction element = (TerminateAction) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endTerminateActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endTerminateActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * TerminateAction has no features of its own. It uses Action's, so its tags must carry the
	 * Behavioral_Elements.Common_Behavior.Action. prefix.
	 */
	public boolean startTerminateActionFeature (String tagName, AttributeList atts, TerminateAction element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endTerminateActionFeature (String tagName, TerminateAction element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * Child elements likewise come only from Action.
	 */
	public boolean startTerminateActionElement (String tagName, AttributeList atts, TerminateAction element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		return false;
	}

	public boolean endTerminateActionElement (String tagName, TerminateAction element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		return false;
	}


	// class: AttributeLink
	public boolean startAttributeLink (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		AttributeLink element = (AttributeLink) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startAttributeLinkFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startAttributeLinkElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endAttributeLink (String tagName) {

		// re-use object from stack
		AttributeLink element = (AttributeLink) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endAttributeLinkFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endAttributeLinkElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * Only ModelElement features apply, and those are delegated to the shared foundation reader.
	 */
	public boolean startAttributeLinkFeature (String tagName, AttributeList atts, AttributeLink element) {

		// try: parents' features
		if (XMIReader.foundationReader.startModelElementFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endAttributeLinkFeature (String tagName, AttributeLink element) {

		// try: parents' features
		if (XMIReader.foundationReader.endModelElementFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * linkEnd and instance are consumed without an accessor. value and attribute are single-valued
	 * and record their setter and parameter type.
	 */
	public boolean startAttributeLinkElement (String tagName, AttributeList atts, AttributeLink element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startModelElementElement (tagName, atts, element)) return true;


		// attribute link > ignored elements
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.AttributeLink.")) {
			// 50 is the length of "Behavioral_Elements.Common_Behavior.AttributeLink." (36 + 14),
			// leaving for example "value".
			String xmiItem = tagName.substring (50);
			// linkEnd
			if (xmiItem.equals ("linkEnd")) {
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// instance
			if (xmiItem.equals ("instance")) {
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// value
			if (xmiItem.equals ("value")) {
				reader.linkMethodName = "setValue";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// attribute
			if (xmiItem.equals ("attribute")) {
				reader.linkMethodName = "setAttribute";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Attribute.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.AttributeLink.

		return false;
	}


	public boolean endAttributeLinkElement (String tagName, AttributeLink element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endModelElementElement (tagName, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.AttributeLink.

		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.AttributeLink.")) {
			// The same 50-character cut as in the start handler.
			String xmiItem = tagName.substring (50);
			// linkEnd
			if (xmiItem.equals ("linkEnd")) {
				// A back-reference to a link end is accepted without being set. Returning true
				// keeps it away from ignoreEvent.
				LinkEnd name = (LinkEnd) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}
			// instance
			if (xmiItem.equals ("instance")) {
				Instance name = (Instance) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}
			// value
			if (xmiItem.equals ("value")) {
				Instance name = (Instance) reader.lastPopped;
				if (null != name) {
					// Single-valued: a second value tag replaces the first.
					element.setValue (name);
					return true;
				}
				else {
					return false;
				}
			}
			// attribute
			if (xmiItem.equals ("attribute")) {
				Attribute name = (Attribute) reader.lastPopped;
				if (null != name) {
					// Single-valued like value: the last attribute tag wins.
					element.setAttribute (name);
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.AttributeLink.


		// anything else cannot be handled
		return false;
	}


	// class: UninterpretedAction

	public boolean startUninterpretedAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		UninterpretedAction element = (UninterpretedAction) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startUninterpretedActionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startUninterpretedActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endUninterpretedAction (String tagName) {

		// re-use object from stack
		UninterpretedAction element = (UninterpretedAction) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endUninterpretedActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endUninterpretedActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * UninterpretedAction is handled purely as an Action; only Action-prefixed tags are
	 * recognised.
	 */
	public boolean startUninterpretedActionFeature (String tagName, AttributeList atts, UninterpretedAction element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endUninterpretedActionFeature (String tagName, UninterpretedAction element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * Action's child elements only; nothing of its own.
	 */
	public boolean startUninterpretedActionElement (String tagName, AttributeList atts, UninterpretedAction element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		return false;
	}

	public boolean endUninterpretedActionElement (String tagName, UninterpretedAction element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		return false;
	}


	// class: Argument
	public boolean startArgument (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		Argument element = (Argument) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startArgumentFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startArgumentElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endArgument (String tagName) {

		// re-use object from stack
		Argument element = (Argument) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endArgumentFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endArgumentElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * value is an Expression-typed setter. The tag pushes ignoredState, and the value is applied
	 * in endArgumentFeature from whatever was popped.
	 */
	public boolean startArgumentFeature (String tagName, AttributeList atts, Argument element) {

		// try: parents' features
		if (XMIReader.foundationReader.startModelElementFeature (tagName, atts, element)) return true;


		// argument feature
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Argument.")) {
			// 45 is the length of "Behavioral_Elements.Common_Behavior.Argument." (36 + 9),
			// leaving "value".
			String xmiItem = tagName.substring (45);
			if (xmiItem.equals ("value")) {
				reader.linkMethodName = "setValue";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Expression.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // argument feature "value"

		return false;
	}


	public boolean endArgumentFeature (String tagName, Argument element) {

		// try: parents' features
		if (XMIReader.foundationReader.endModelElementFeature (tagName, element)) return true;


		// argument feature
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Argument.")) {
			// The same 45-character cut as in startArgumentFeature.
			String xmiItem = tagName.substring (45);
			if (xmiItem.equals ("value")) {
				// a popped Link leaves the value untouched; anything but an Expression clears it
				if (!( reader.lastPopped instanceof Link)) {
					Expression value = null;
					if (reader.lastPopped instanceof Expression) {
						value = (Expression) reader.lastPopped;
					}
					element.setValue (value);
				}
				return true;
			}
		} // argument feature "value"


		return false;
	}



	/**
	 * action is a back-reference that is consumed and never set.
	 */
	public boolean startArgumentElement (String tagName, AttributeList atts, Argument element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startModelElementElement (tagName, atts, element)) return true;


		// Behavioral_Elements.Common_Behavior.Argument
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Argument.")) {
			// Again 45 characters for the Argument prefix, leaving "action".
			String xmiItem = tagName.substring (45);
			// action
			if (xmiItem.equals ("action")) {
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // Behavioral_Elements.Common_Behavior.Argument

		return false;
	}


	public boolean endArgumentElement (String tagName, Argument element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endModelElementElement (tagName, element)) return true;


		// Behavioral_Elements.Common_Behavior.Argument
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Argument.")) {
			String xmiItem = tagName.substring (45);
			// action
			if (xmiItem.equals ("action")) {
				// Accepted without effect. A null pop returns false, so the tag goes to
				// ignoreEvent.
				Action name = (Action) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}
		} // Behavioral_Elements.Common_Behavior.Argument


		return false;
	}


	// class: Link
	public boolean startLink (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		Link element = (Link) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startLinkFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startLinkElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endLink (String tagName) {

		// re-use object from stack
		Link element = (Link) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endLinkFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endLinkElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * Also reached for LinkObject through startLinkObjectFeature.
	 */
	public boolean startLinkFeature (String tagName, AttributeList atts, Link element) {

		// try: parents' features
		if (XMIReader.foundationReader.startModelElementFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endLinkFeature (String tagName, Link element) {

		// try: parents' features
		if (XMIReader.foundationReader.endModelElementFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * stimulus is collected through the stimulus-to-communication-link association, connection
	 * collects link ends, and association is a single setter.
	 */
	public boolean startLinkElement (String tagName, AttributeList atts, Link element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startModelElementElement (tagName, atts, element)) return true;


		//  Behavioral_Elements.Common_Behavior.Link
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Link.")) {
			// 41 is the length of "Behavioral_Elements.Common_Behavior.Link." (36 + 5), leaving
			// for example "connection".
			String xmiItem = tagName.substring (41);
			// stimulus
			if (xmiItem.equals ("stimulus")) {
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAStimulusCommunicationLink();
				reader.linkParamType = Link.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// connection
			if (xmiItem.equals ("connection")) {
				reader.linkMethodName = "getConnection";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// association
			if (xmiItem.equals ("association")) {
				reader.linkMethodName = "setAssociation";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = UmlAssociation.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		}
		else {
			// A tag outside the Link prefix returns here at once. A Link-prefixed tag that matches
			// no item falls through to the final return false.
			return false;
		}  // Behavioral_Elements.Common_Behavior.Link


		return false;
	}


	public boolean endLinkElement (String tagName, Link element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endModelElementElement (tagName, element)) return true;


		//  Behavioral_Elements.Common_Behavior.Link
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Link.")) {
			// The same 41-character cut as in startLinkElement.
			String xmiItem = tagName.substring (41);
			// stimulus
			if (xmiItem.equals ("stimulus")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// Attached from the stimulus's side: the popped stimulus gets this link as its
					// communication link.
					name.setCommunicationLink (element);
					return true;
				}
				else {
					return false;
				}
			}
			// connection
			if (xmiItem.equals ("connection")) {
				LinkEnd name = (LinkEnd) reader.lastPopped;
				if (null != name) {
					// A link end is added to the connection only once, even when it is named more
					// than once for the same link.
					if (!( element.getConnection().contains(name) ))
						element.getConnection().add (name);
					return true;
				}
				else {
					return false;
				}
			}
			// association
			if (xmiItem.equals ("association")) {
				UmlAssociation name = (UmlAssociation) reader.lastPopped;
				if (null != name) {
					// Single-valued: a later association tag replaces the earlier one.
					element.setAssociation (name);
					return true;
				}
				else {
					return false;
				}
			}
		}
		else {
			return false;
		}  // Behavioral_Elements.Common_Behavior.Link


		return false;
	}


	// class: DestroyAction
	public boolean startDestroyAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		DestroyAction element = (DestroyAction) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startDestroyActionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startDestroyActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endDestroyAction (String tagName) {

		// re-use object from stack
		DestroyAction element = (DestroyAction) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endDestroyActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endDestroyActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * DestroyAction takes Action's features only.
	 */
	public boolean startDestroyActionFeature (String tagName, AttributeList atts, DestroyAction element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endDestroyActionFeature (String tagName, DestroyAction element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * DestroyAction takes Action's child elements only.
	 */
	public boolean startDestroyActionElement (String tagName, AttributeList atts, DestroyAction element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		return false;
	}

	public boolean endDestroyActionElement (String tagName, DestroyAction element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		return false;
	}


	// class: LinkEnd
	public boolean startLinkEnd (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		LinkEnd element = (LinkEnd) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startLinkEndFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startLinkEndElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endLinkEnd (String tagName) {

		// re-use object from stack
		LinkEnd element = (LinkEnd) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endLinkEndFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endLinkEndElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	public boolean startLinkEndFeature (String tagName, AttributeList atts, LinkEnd element) {

		// try: parents' features
		if (XMIReader.foundationReader.startModelElementFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endLinkEndFeature (String tagName, LinkEnd element) {

		// try: parents' features
		if (XMIReader.foundationReader.endModelElementFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * qualifiedValue collects attribute links, and associationEnd is a single setter. link and
	 * instance push ignoredState and are applied first-wins in endLinkEndElement.
	 */
	public boolean startLinkEndElement (String tagName, AttributeList atts, LinkEnd element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startModelElementElement (tagName, atts, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.LinkEnd.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.LinkEnd.")) {
			// 44 is the length of "Behavioral_Elements.Common_Behavior.LinkEnd." (36 + 8).
			String xmiItem = tagName.substring (44);
			// qualifiedValue
			if (xmiItem.equals ("qualifiedValue")) {
				reader.linkTarget = null;
				reader.linkMethodName = "getQualifiedValue";
				reader.linkIsSetter = false;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// associationEnd
			if (xmiItem.equals ("associationEnd")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setAssociationEnd";
				reader.linkIsSetter = true;
				reader.linkParamType = AssociationEnd.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// link
			if (xmiItem.equals ("link")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// instance
			if (xmiItem.equals ("instance")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.LinkEnd.



		return false;
	}


	public boolean endLinkEndElement (String tagName, LinkEnd element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endModelElementElement (tagName, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.LinkEnd.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.LinkEnd.")) {
			String xmiItem = tagName.substring (44);
			// qualifiedValue
			if (xmiItem.equals ("qualifiedValue")) {
				AttributeLink name = (AttributeLink) reader.lastPopped;
				if (null != name) {
					// Qualified values are appended in the order their tags end.
					element.getQualifiedValue().add (name);
					return true;
				}
				else {
					return false;
				}
			}
			// associationEnd
			if (xmiItem.equals ("associationEnd")) {
				AssociationEnd name = (AssociationEnd) reader.lastPopped;
				if (null != name) {
					// Single-valued: the last associationEnd tag wins.
					element.setAssociationEnd (name);
					return true;
				}
				else {
					return false;
				}
			}
			// link
			if (xmiItem.equals ("link")) {
				Link name = (Link) reader.lastPopped;
				if (null != name) {
					// The first link seen wins. A later link tag for the same end is accepted but
					// changes nothing, so the end is not moved to another link.
					if (element.getLink()==null) {
						element.setLink (name);
					}
					return true;
				}
				else {
					return false;
				}
			}
			// instance
			if (xmiItem.equals ("instance")) {
				Instance name = (Instance) reader.lastPopped;
				if (null != name) {
					// The same first-wins rule applies to the instance: once set, later instance
					// tags are consumed without effect.
					if (element.getInstance()==null) {
						element.setInstance (name);
					}
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.LinkEnd.


		// anything else cannot be handled
		return false;
	}


	// class: LinkObject

	public boolean startLinkObject (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		LinkObject element = (LinkObject) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startLinkObjectFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startLinkObjectElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endLinkObject (String tagName) {

		// re-use object from stack
		LinkObject element = (LinkObject) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endLinkObjectFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endLinkObjectElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * LinkObject features are exactly those of Link.
	 */
	public boolean startLinkObjectFeature (String tagName, AttributeList atts, LinkObject element) {

		// try: parents' features
		if (startLinkFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endLinkObjectFeature (String tagName, LinkObject element) {

		// try: parents' features
		if (endLinkFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * A LinkObject is handled first as a Link and then as an Instance, so Link-prefixed tags are
	 * tried before Instance-prefixed ones. Tags with a LinkObject prefix are not recognised here.
	 * The Instance branches below mirror startInstanceElement and must be kept in step with it.
	 */
	public boolean startLinkObjectElement (String tagName, AttributeList atts, LinkObject element) {

		// try: parents' elements
		if (startLinkElement (tagName, atts, (Link)element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Instance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Instance.")) {
			// 45 is the length of "Behavioral_Elements.Common_Behavior.Instance." (36 + 9). A
			// LinkObject's instance-side children arrive under the Instance tag names.
			String xmiItem = tagName.substring (45);
			// stimulus2
			if (xmiItem.equals ("stimulus2")) {
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAReceiverStimulus();
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// componentInstance
			if (xmiItem.equals ("componentInstance")) {
				reader.linkMethodName = "setComponentInstance";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = ComponentInstance.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// stimulus3
			if (xmiItem.equals ("stimulus3")) {
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAStimulusSender();
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// stimulus1
			if (xmiItem.equals ("stimulus1")) {
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAArgumentStimulus();
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// slot
			if (xmiItem.equals ("slot")) {
				reader.linkMethodName = "getSlot";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// linkEnd
			if (xmiItem.equals ("linkEnd")) {
				reader.linkMethodName = "getLinkEnd";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// attributeLink
			if (xmiItem.equals ("attributeLink")) {
				reader.linkMethodName = "getOwnedLink";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// classifier
			if (xmiItem.equals ("classifier")) {
				reader.linkMethodName = "getClassifier";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Instance.



		return false;
	}


	/**
	 * Mirrors endInstanceElement for the same reason. The casts to Instance select the Instance
	 * view of the LinkObject.
	 */
	public boolean endLinkObjectElement (String tagName, LinkObject element) {

		// try: parents' elements
		if (endLinkElement (tagName, (Link)element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Instance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Instance.")) {
			String xmiItem = tagName.substring (45);
			// stimulus2
			if (xmiItem.equals ("stimulus2")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// The receiver is set from the instance side; Stimulus's own receiver tag is
					// only consumed.
					name.setReceiver (element);
					return true;
				}
				else {
					return false;
				}
			}
			// componentInstance
			if (xmiItem.equals ("componentInstance")) {
				ComponentInstance name = (ComponentInstance) reader.lastPopped;
				if (null != name) {
					((Instance)element).setComponentInstance (name);
					return true;
				}
				else {
					return false;
				}
			}
			// stimulus3
			if (xmiItem.equals ("stimulus3")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// This instance becomes the sender of the popped stimulus.
					name.setSender (element);
					return true;
				}
				else {
					return false;
				}
			}
			// stimulus1
			if (xmiItem.equals ("stimulus1")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// This instance is appended to the popped stimulus's arguments.
					name.getArgument().add (element);
					return true;
				}
				else {
					return false;
				}
			}
			// slot
			if (xmiItem.equals ("slot")) {
				AttributeLink name = (AttributeLink) reader.lastPopped;
				if (null != name) {
					((Instance)element).getSlot().add (name);
					return true;
				}
				else {
					return false;
				}
			}
			// linkEnd
			if (xmiItem.equals ("linkEnd")) {
				LinkEnd name = (LinkEnd) reader.lastPopped;
				if (null != name) {
					((Instance)element).getLinkEnd().add (name);
					return true;
				}
				else {
					return false;
				}
			}
			// attributeLink
			if (xmiItem.equals ("attributeLink")) {
				AttributeLink name = (AttributeLink) reader.lastPopped;
				if (null != name) {
					// This instance becomes the value of the popped attribute link rather than its
					// owner; contrast slot, which adds to getSlot.
					name.setValue (element);
					return true;
				}
				else {
					return false;
				}
			}
			// classifier
			if (xmiItem.equals ("classifier")) {
				Classifier name = (Classifier) reader.lastPopped;
				if (null != name) {
					((Instance)element).getClassifier().add (name);
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Instance.


		// anything else cannot be handled
		return false;
	}


	// class: SendAction
	public boolean startSendAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		SendAction element = (SendAction) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startSendActionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startSendActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endSendAction (String tagName) {

		// re-use object from stack
		SendAction element = (SendAction) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endSendActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endSendActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * SendAction takes Action's features only.
	 */
	public boolean startSendActionFeature (String tagName, AttributeList atts, SendAction element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endSendActionFeature (String tagName, SendAction element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * The signal is accepted without an accessor. The link is made from Signal's sendAction tag
	 * instead.
	 */
	public boolean startSendActionElement (String tagName, AttributeList atts, SendAction element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.SendAction.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.SendAction.")) {
			// 47 is the length of "Behavioral_Elements.Common_Behavior.SendAction." (36 + 11).
			String xmiItem = tagName.substring (47);
			// signal
			if (xmiItem.equals ("signal")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.SendAction.



		return false;
	}


	public boolean endSendActionElement (String tagName, SendAction element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.SendAction.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.SendAction.")) {
			String xmiItem = tagName.substring (47);
			// signal
			if (xmiItem.equals ("signal")) {
				// Consumed only; the signal is not set here.
				Signal name = (Signal) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.SendAction.


		// anything else cannot be handled
		return false;
	}


	// class: Exception
	public boolean startException (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		UmlException element = (UmlException) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startExceptionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startExceptionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endException (String tagName) {

		// re-use object from stack
		UmlException element = (UmlException) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endExceptionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endExceptionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * Exception is read entirely as a Signal, so its child tags are recognised only under the
	 * Behavioral_Elements.Common_Behavior.Signal. prefix. Tags named with an Exception prefix fall
	 * through to startIgnored.
	 */
	public boolean startExceptionFeature (String tagName, AttributeList atts, UmlException element) {

		// try: parents' features
		if (startSignalFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endExceptionFeature (String tagName, UmlException element) {

		// try: parents' features
		if (endSignalFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * The Signal element handlers, context included, are applied to the UmlException as it stands.
	 */
	public boolean startExceptionElement (String tagName, AttributeList atts, UmlException element) {

		// try: parents' elements
		if (startSignalElement (tagName, atts, element)) return true;


		return false;
	}

	public boolean endExceptionElement (String tagName, UmlException element) {

		// try: parents' elements
		if (endSignalElement (tagName, element)) return true;


		return false;
	}


	// class: ComponentInstance
	public boolean startComponentInstance (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		ComponentInstance element = (ComponentInstance) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startComponentInstanceFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startComponentInstanceElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endComponentInstance (String tagName) {

		// re-use object from stack
		ComponentInstance element = (ComponentInstance) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endComponentInstanceFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endComponentInstanceElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * ComponentInstance takes Instance's features only.
	 */
	public boolean startComponentInstanceFeature (String tagName, AttributeList atts, ComponentInstance element) {

		// try: parents' features
		if (startInstanceFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endComponentInstanceFeature (String tagName, ComponentInstance element) {

		// try: parents' features
		if (endInstanceFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * Instance children are tried first. After that come resident, which collects, and
	 * nodeInstance, which is a single setter.
	 */
	public boolean startComponentInstanceElement (String tagName, AttributeList atts, ComponentInstance element) {

		// try: parents' elements
		if (startInstanceElement (tagName, atts, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.ComponentInstance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.ComponentInstance.")) {
			// 54 is the length of "Behavioral_Elements.Common_Behavior.ComponentInstance." (36 +
			// 18).
			String xmiItem = tagName.substring (54);
			// resident
			if (xmiItem.equals ("resident")) {
				reader.linkMethodName = "getResident";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// nodeInstance
			if (xmiItem.equals ("nodeInstance")) {
				reader.linkMethodName = "setNodeInstance";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = NodeInstance.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.ComponentInstance.



		return false;
	}


	public boolean endComponentInstanceElement (String tagName, ComponentInstance element) {

		// try: parents' elements
		if (endInstanceElement (tagName, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.ComponentInstance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.ComponentInstance.")) {
			String xmiItem = tagName.substring (54);
			// resident
			if (xmiItem.equals ("resident")) {
				Instance name = (Instance) reader.lastPopped;
				if (null != name) {
					// Residents are appended in the order their tags end.
					element.getResident().add (name);
					return true;
				}
				else {
					return false;
				}
			}
			// nodeInstance
			if (xmiItem.equals ("nodeInstance")) {
				NodeInstance name = (NodeInstance) reader.lastPopped;
				if (null != name) {
					// Single-valued: a later nodeInstance tag replaces the earlier one.
					element.setNodeInstance (name);
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.ComponentInstance.


		// anything else cannot be handled
		return false;
	}


	// class: CallAction
	public boolean startCallAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		CallAction element = (CallAction) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startCallActionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startCallActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endCallAction (String tagName) {

		// re-use object from stack
		CallAction element = (CallAction) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endCallActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endCallActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * CallAction takes Action's features only.
	 */
	public boolean startCallActionFeature (String tagName, AttributeList atts, CallAction element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endCallActionFeature (String tagName, CallAction element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * Action children are tried first; operation is CallAction's one single-valued setter.
	 */
	public boolean startCallActionElement (String tagName, AttributeList atts, CallAction element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.CallAction.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.CallAction.")) {
			// 47 is the length of "Behavioral_Elements.Common_Behavior.CallAction." (36 + 11).
			String xmiItem = tagName.substring (47);
			// operation
			if (xmiItem.equals ("operation")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setOperation";
				reader.linkIsSetter = true;
				reader.linkParamType = Operation.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.CallAction.



		return false;
	}


	public boolean endCallActionElement (String tagName, CallAction element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.CallAction.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.CallAction.")) {
			String xmiItem = tagName.substring (47);
			// operation
			if (xmiItem.equals ("operation")) {
				Operation name = (Operation) reader.lastPopped;
				if (null != name) {
					// The last operation tag wins.
					element.setOperation (name);
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.CallAction.


		// anything else cannot be handled
		return false;
	}


	// class: Reception
	public boolean startReception (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		Reception element = (Reception) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startReceptionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startReceptionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endReception (String tagName) {

		// re-use object from stack
		Reception element = (Reception) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endReceptionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endReceptionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * The three flags are applied immediately from their xmi.value attribute, and the Reception
	 * itself is pushed so any nested content is read against it. That is why endReceptionFeature
	 * has nothing left to do for them.
	 */
	public boolean startReceptionFeature (String tagName, AttributeList atts, Reception element) {

		// try: parents' features
		if (XMIReader.foundationReader.startBehavioralFeatureFeature (tagName, atts, element)) return true;

		// namespace context: Behavioral_Elements.Common_Behavior.Reception.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Reception.")) {
			// 46 is the length of "Behavioral_Elements.Common_Behavior.Reception." (36 + 10).
			String xmiItem = tagName.substring (46);
			// isAbstarct
			if (xmiItem.equals ("isAbstarct")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setAbstract";
				reader.linkIsSetter = true;
				// method called immediately instead of remembered
				element.setAbstract (reader.parseBoolean (atts.getValue ("xmi.value")));
				reader.stateStack.add (element);
				reader.tagStack.add (tagName);
				return true;
			}
			// isLeaf
			if (xmiItem.equals ("isLeaf")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setLeaf";
				reader.linkIsSetter = true;
				// method called immediately instead of remembered
				element.setLeaf (reader.parseBoolean (atts.getValue ("xmi.value")));
				reader.stateStack.add (element);
				reader.tagStack.add (tagName);
				return true;
			}
			// isRoot
			if (xmiItem.equals ("isRoot")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setRoot";
				reader.linkIsSetter = true;
				// method called immediately instead of remembered
				element.setRoot (reader.parseBoolean (atts.getValue ("xmi.value")));
				reader.stateStack.add (element);
				reader.tagStack.add (tagName);
				return true;
			}
			// specification
			if (xmiItem.equals ("specification")) {
				// Unlike the flags, the value is the tag's text content. The Reception is pushed,
				// and the text gathered in textBuffer is applied in endReceptionFeature.
				reader.linkTarget = null;
				reader.linkMethodName = "setSpecification";
				reader.linkIsSetter = true;
				reader.linkParamType = String.class;
				reader.stateStack.add (element);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Reception.

		return false;
	}


	public boolean endReceptionFeature (String tagName, Reception element) {

		// try: parents' features
		if (XMIReader.foundationReader.endBehavioralFeatureFeature (tagName, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Reception.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Reception.")) {
			String xmiItem = tagName.substring (46);
			// isAbstarct
			if (xmiItem.equals ("isAbstarct")) {
				return true; // already handled
			}
			// isLeaf
			if (xmiItem.equals ("isLeaf")) {
				return true; // already handled
			}
			// isRoot
			if (xmiItem.equals ("isRoot")) {
				return true; // already handled
			}
			// specification
			if (xmiItem.equals ("specification")) {
				// the collected text is the specification
				element.setSpecification (reader.textBuffer.toString());
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Reception.


		// anything else cannot be handled
		return false;
	}


	/**
	 * signal is consumed without an accessor; Signal's reception tag sets the relation.
	 */
	public boolean startReceptionElement (String tagName, AttributeList atts, Reception element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startBehavioralFeatureElement (tagName, atts, element)) return true;

		// namespace context: Behavioral_Elements.Common_Behavior.Reception.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Reception.")) {
			String xmiItem = tagName.substring (46);
			// signal
			if (xmiItem.equals ("signal")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Reception.

		return false;
	}


	public boolean endReceptionElement (String tagName, Reception element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endBehavioralFeatureElement (tagName, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Reception.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Reception.")) {
			String xmiItem = tagName.substring (46);
			// signal
			if (xmiItem.equals ("signal")) {
				Signal name = (Signal) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Reception.


		// anything else cannot be handled
		return false;
	}


	// class: CreateAction

	public boolean startCreateAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		CreateAction element = (CreateAction) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startCreateActionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startCreateActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endCreateAction (String tagName) {

		// re-use object from stack
		CreateAction element = (CreateAction) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endCreateActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endCreateActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * CreateAction takes Action's features only.
	 */
	public boolean startCreateActionFeature (String tagName, AttributeList atts, CreateAction element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endCreateActionFeature (String tagName, CreateAction element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * Action children are tried first; instantiation is a single Classifier setter.
	 */
	public boolean startCreateActionElement (String tagName, AttributeList atts, CreateAction element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		// handling of known/unknown name context Behavioral_Elements.Common_Behavior.CreateAction.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.CreateAction.")) {
			// 49 is the length of "Behavioral_Elements.Common_Behavior.CreateAction." (36 + 13).
			String xmiItem = tagName.substring (49);
		    // instantiation
			if (xmiItem.equals ("instantiation")) {
				reader.linkTarget = null;
				reader.linkIsSetter = true;
				reader.linkMethodName = "setInstantiation";
				reader.linkParamType = Classifier.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}

		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.CreateAction.


		return false;
	}


	public boolean endCreateActionElement (String tagName, CreateAction element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		// handling of known/unknown name context Behavioral_Elements.Common_Behavior.CreateAction.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.CreateAction.")) {
			String xmiItem = tagName.substring (49);
		    // instantiation
			if (xmiItem.equals ("instantiation")) {
				Classifier name = (Classifier) reader.lastPopped;
				if (null != name) {
					// The last instantiation tag wins.
					element.setInstantiation (name);
					return true;
				}
				else {
					return false;
				}
			}

		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.CreateAction.


		// anything else cannot be handled
		return false;
	}


	// class: Action

	public boolean startAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		Action element = (Action) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;

		// try: own child elements
		if (startActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endAction (String tagName) {

		// re-use object from stack
		Action element = (Action) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: parents' features
		if (endActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * Features common to every action type; each subtype's feature handler delegates here. script,
	 * target and recurrence are expression setters resolved at the end from lastPopped, while
	 * isAsynchronous is applied at once from xmi.value.
	 */
	public boolean startActionFeature (String tagName, AttributeList atts, Action element) {

		// try: parents' features
		if (XMIReader.foundationReader.startModelElementFeature (tagName, atts, element)) return true;


		// Behavioral_Elements.Common_Behavior.Action.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Action.")) {

			// 43 is the length of "Behavioral_Elements.Common_Behavior.Action." (36 + 7). This one
			// cut serves every action subtype, because they all reach here with Action-prefixed
			// tags.
			String xmiItem = tagName.substring (43);

			// script
			if (xmiItem.equals ("script")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setScript";
				reader.linkIsSetter = true;
				reader.linkParamType = ActionExpression.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}

			// isAsynchronous
			if (xmiItem.equals ("isAsynchronous")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setAsynchronous";
				reader.linkIsSetter = true;
				// Applied now, as with Reception's flags; endActionFeature only consumes the
				// closing tag.
				element.setAsynchronous (reader.parseBoolean (atts.getValue ("xmi.value")));
				reader.stateStack.add (element);
				reader.tagStack.add (tagName);
				return true;
			}

			// target
			if (xmiItem.equals ("target")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setTarget";
				reader.linkIsSetter = true;
				reader.linkParamType = ObjectSetExpression.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}

			// recurrence
			if (xmiItem.equals ("recurrence")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setRecurrence";
				reader.linkIsSetter = true;
				reader.linkParamType = IterationExpression.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}

		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.Action.


		return false;
	}


	public boolean endActionFeature (String tagName, Action element) {

		// try: parents' features
		if (XMIReader.foundationReader.endModelElementFeature (tagName, element)) return true;

		// handling of known/unknown name context Behavioral_Elements.Common_Behavior.Action.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Action.")) {
			String xmiItem = tagName.substring (43);
			// script
			if (xmiItem.equals ("script")) {
				// a popped Link leaves the script untouched; anything but an ActionExpression clears it
				if (!( reader.lastPopped instanceof Link)) {
					ActionExpression value = null;
					if (reader.lastPopped instanceof ActionExpression) {
						value = (ActionExpression) reader.lastPopped;
					}
					element.setScript (value);
				}
				return true;
			}
			// isAsynchronous
			if (xmiItem.equals ("isAsynchronous")) {
				return true; // already handled
			}
			// target
			if (xmiItem.equals ("target")) {
				// As for script, a popped Link leaves target unchanged. Null or anything that is
				// not an ObjectSetExpression sets target to null.
				if (!( reader.lastPopped instanceof Link)) {
					ObjectSetExpression value = null;
					if (reader.lastPopped instanceof ObjectSetExpression) {
						value = (ObjectSetExpression) reader.lastPopped;
					}
					element.setTarget (value);
				}
				return true;
			}
			// recurrence
			if (xmiItem.equals ("recurrence")) {
				// The same rule for recurrence: a Link leaves it alone, and anything but an
				// IterationExpression clears it.
				if (!( reader.lastPopped instanceof Link)) {
					IterationExpression value = null;
					if (reader.lastPopped instanceof IterationExpression) {
						value = (IterationExpression) reader.lastPopped;
					}
					element.setRecurrence (value);
				}
				return true;
			}
		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.Action.


		return false;
	}


	/**
	 * stimulus is collected through the dispatch-action association and actualArgument collects
	 * arguments. The other items are back-references, consumed without an accessor.
	 */
	public boolean startActionElement (String tagName, AttributeList atts, Action element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startModelElementElement (tagName, atts, element)) return true;


		// Behavioral_Elements.Common_Behavior.Action.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Action.")) {

			String xmiItem = tagName.substring (43);


			// stimulus
			if (xmiItem.equals ("stimulus")) {
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getADispatchActionStimulus();
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkParamType = Action.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}


			// actionSequence
			if (xmiItem.equals ("actionSequence")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}


			// actualArgument
			if (xmiItem.equals ("actualArgument")) {
				reader.linkTarget = null;
				reader.linkMethodName = "getActualArgument";
				reader.linkIsSetter = false;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}


			// message
			if (xmiItem.equals ("message")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = false;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}


			// state3
			if (xmiItem.equals ("state3")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}


			// transition
			if (xmiItem.equals ("transition")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}


			// state2
			if (xmiItem.equals ("state2")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}


			// state1
			if (xmiItem.equals ("state1")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}



		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.Action.


		return false;
	}


	public boolean endActionElement (String tagName, Action element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endModelElementElement (tagName, element)) return true;


		// Behavioral_Elements.Common_Behavior.Action.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Action.")) {

			String xmiItem = tagName.substring (43);


			// stimulus
			if (xmiItem.equals ("stimulus")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// First-wins: a stimulus that already has a dispatch action keeps it.
					// endStimulusElement applies the same check, so whichever side of the pair
					// ends first fixes the value.
					if (name.getDispatchAction() == null) {
						name.setDispatchAction (element);
					}
					return true;
				}
				else {
					return false;
				}
			}


			// actionSequence
			if (xmiItem.equals ("actionSequence")) {
				ActionSequence name = (ActionSequence) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}


			// actualArgument
			if (xmiItem.equals ("actualArgument")) {
				Argument name = (Argument) reader.lastPopped;
				if (null != name) {
					// Arguments are appended in the order their tags end.
					element.getActualArgument().add (name);
					return true;
				}
				else {
					return false;
				}
			}


			// message
			if (xmiItem.equals ("message")) {
				Message name = (Message) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}


			// state3
			if (xmiItem.equals ("state3")) {
				State name = (State) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}


			// transition
			if (xmiItem.equals ("transition")) {
				Transition name = (Transition) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}


			// state2
			if (xmiItem.equals ("state2")) {
				State name = (State) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}


			// state1
			if (xmiItem.equals ("state1")) {
				State name = (State) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}



		} // handling of known/unknown name context Behavioral_Elements.Common_Behavior.Action.


		return false;
	}


	// class: ActionSequence
	public boolean startActionSequence (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		ActionSequence element = (ActionSequence) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startActionSequenceFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startActionSequenceElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endActionSequence (String tagName) {

		// re-use object from stack
		ActionSequence element = (ActionSequence) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endActionSequenceFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endActionSequenceElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * ActionSequence is itself an Action, so its features are Action's.
	 */
	public boolean startActionSequenceFeature (String tagName, AttributeList atts, ActionSequence element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endActionSequenceFeature (String tagName, ActionSequence element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}


	/**
	 * Action items are tried first; the sequence's own actions then collect through getAction.
	 */
	public boolean startActionSequenceElement (String tagName, AttributeList atts, ActionSequence element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		// Behavioral_Elements.Common_Behavior.ActionSequence.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.ActionSequence.")) {
			// 51 is the length of "Behavioral_Elements.Common_Behavior.ActionSequence." (36 + 15).
			String xmiItem = tagName.substring (51);
			// action
			if (xmiItem.equals ("action")) {
				reader.linkMethodName = "getAction";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // Behavioral_Elements.Common_Behavior.ActionSequence.


		return false;
	}


	public boolean endActionSequenceElement (String tagName, ActionSequence element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		// Behavioral_Elements.Common_Behavior.ActionSequence.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.ActionSequence.")) {
			String xmiItem = tagName.substring (51);
			// action
			if (xmiItem.equals ("action")) {
				Action name = (Action) reader.lastPopped;
				if (null != name) {
					// Actions are appended in document order.
					element.getAction().add (name);
					return true;
				}
				else {
					return false;
				}
			}
		} // Behavioral_Elements.Common_Behavior.ActionSequence.


		return false;
	}


	// class: NodeInstance
	public boolean startNodeInstance (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		NodeInstance element = (NodeInstance) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startNodeInstanceFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startNodeInstanceElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endNodeInstance (String tagName) {

		// re-use object from stack
		NodeInstance element = (NodeInstance) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endNodeInstanceFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endNodeInstanceElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * NodeInstance takes Instance's features only.
	 */
	public boolean startNodeInstanceFeature (String tagName, AttributeList atts, NodeInstance element) {

		// try: parents' features
		if (startInstanceFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endNodeInstanceFeature (String tagName, NodeInstance element) {

		// try: parents' features
		if (endInstanceFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * Instance children first, then resident, which collects ComponentInstances.
	 */
	public boolean startNodeInstanceElement (String tagName, AttributeList atts, NodeInstance element) {

		// try: parents' elements
		if (startInstanceElement (tagName, atts, element)) return true;


		// Behavioral_Elements.Common_Behavior.NodeInstance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.NodeInstance.")) {
			// 49 is the length of "Behavioral_Elements.Common_Behavior.NodeInstance." (36 + 13).
			String xmiItem = tagName.substring (49);
			// resident
			if (xmiItem.equals ("resident")) {
				reader.linkMethodName = "getResident";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // Behavioral_Elements.Common_Behavior.NodeInstance.


		return false;
	}


	public boolean endNodeInstanceElement (String tagName, NodeInstance element) {

		// try: parents' elements
		if (endInstanceElement (tagName, element)) return true;


		// Behavioral_Elements.Common_Behavior.NodeInstance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.NodeInstance.")) {
			String xmiItem = tagName.substring (49);
			// resident
			if (xmiItem.equals ("resident")) {
				ComponentInstance name = (ComponentInstance) reader.lastPopped;
				if (null != name) {
					// The popped object must be a ComponentInstance; any other Instance throws
					// ClassCastException here.
					element.getResident().add (name);
					return true;
				}
				else {
					return false;
				}
			}
		} // Behavioral_Elements.Common_Behavior.NodeInstance.


		// anything else cannot be handled
		return false;
	}



	// class: Object
	public boolean startObject (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		org.omg.uml.behavioralelements.commonbehavior.Object element = (org.omg.uml.behavioralelements.commonbehavior.Object) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startObjectFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startObjectElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endObject (String tagName) {

		// re-use object from stack
		org.omg.uml.behavioralelements.commonbehavior.Object element = (org.omg.uml.behavioralelements.commonbehavior.Object) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endObjectFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endObjectElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * Object has nothing of its own and is handled entirely as an Instance.
	 */
	public boolean startObjectFeature (String tagName, AttributeList atts, org.omg.uml.behavioralelements.commonbehavior.Object element) {

		// try: parents' features
		if (startInstanceFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endObjectFeature (String tagName, org.omg.uml.behavioralelements.commonbehavior.Object element) {

		// try: parents' features
		if (endInstanceFeature (tagName, element)) return true;


		return false;
	}



	public boolean startObjectElement (String tagName, AttributeList atts, org.omg.uml.behavioralelements.commonbehavior.Object element) {

		// try: parents' elements
		if (startInstanceElement (tagName, atts, element)) return true;


		return false;
	}

	public boolean endObjectElement (String tagName, org.omg.uml.behavioralelements.commonbehavior.Object element) {

		// try: parents' elements
		if (endInstanceElement (tagName, element)) return true;


		return false;
	}

	// class: ReturnAction
	public boolean startReturnAction (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		ReturnAction element = (ReturnAction) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startReturnActionFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startReturnActionElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endReturnAction (String tagName) {

		// re-use object from stack
		ReturnAction element = (ReturnAction) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endReturnActionFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endReturnActionElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * ReturnAction takes Action's features only.
	 */
	public boolean startReturnActionFeature (String tagName, AttributeList atts, ReturnAction element) {

		// try: parents' features
		if (startActionFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endReturnActionFeature (String tagName, ReturnAction element) {

		// try: parents' features
		if (endActionFeature (tagName, element)) return true;


		return false;
	}



	public boolean startReturnActionElement (String tagName, AttributeList atts, ReturnAction element) {

		// try: parents' elements
		if (startActionElement (tagName, atts, (Action)element)) return true;


		return false;
	}

	public boolean endReturnActionElement (String tagName, ReturnAction element) {

		// try: parents' elements
		if (endActionElement (tagName, (Action)element)) return true;


		return false;
	}

	// class: Instance
	public boolean startInstance (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		Instance element = (Instance) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startInstanceFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startInstanceElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endInstance (String tagName) {

		// re-use object from stack
		Instance element = (Instance) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endInstanceFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endInstanceElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * Shared by DataValue, Object, ComponentInstance, NodeInstance and plain Instance; only
	 * ModelElement features apply.
	 */
	public boolean startInstanceFeature (String tagName, AttributeList atts, Instance element) {

		// try: parents' features
		if (XMIReader.foundationReader.startModelElementFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endInstanceFeature (String tagName, Instance element) {

		// try: parents' features
		if (XMIReader.foundationReader.endModelElementFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * stimulus1, stimulus2 and stimulus3 all record getStimulus but with different associations:
	 * argument, receiver and sender. endInstanceElement decides which side to set.
	 * componentInstance is a single setter, while slot, linkEnd, attributeLink and classifier
	 * collect.
	 */
	public boolean startInstanceElement (String tagName, AttributeList atts, Instance element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startModelElementElement (tagName, atts, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Instance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Instance.")) {
			// 45 is the length of "Behavioral_Elements.Common_Behavior.Instance." (36 + 9).
			String xmiItem = tagName.substring (45);
			// stimulus2
			if (xmiItem.equals ("stimulus2")) {
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAReceiverStimulus();
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// componentInstance
			if (xmiItem.equals ("componentInstance")) {
				reader.linkMethodName = "setComponentInstance";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = ComponentInstance.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// stimulus3
			if (xmiItem.equals ("stimulus3")) {
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAStimulusSender();
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// stimulus1
			if (xmiItem.equals ("stimulus1")) {
				reader.linkMethodName = "getStimulus";
				reader.linkIsSetter = false;
				reader.linkTarget = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAArgumentStimulus();
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// slot
			if (xmiItem.equals ("slot")) {
				reader.linkMethodName = "getSlot";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// linkEnd
			if (xmiItem.equals ("linkEnd")) {
				reader.linkMethodName = "getLinkEnd";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// attributeLink
			if (xmiItem.equals ("attributeLink")) {
				reader.linkMethodName = "getOwnedLink";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
			// classifier
			if (xmiItem.equals ("classifier")) {
				reader.linkMethodName = "getClassifier";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Instance.



		return false;
	}


	public boolean endInstanceElement (String tagName, Instance element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endModelElementElement (tagName, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Instance.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Instance.")) {
			String xmiItem = tagName.substring (45);
			// stimulus1
			if (xmiItem.equals ("stimulus1")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// stimulus1: this instance is appended to the popped stimulus's arguments.
					name.getArgument().add (element);
					return true;
				}
				else {
					return false;
				}
			}
			// componentInstance
			if (xmiItem.equals ("componentInstance")) {
				ComponentInstance name = (ComponentInstance) reader.lastPopped;
				if (null != name) {
					// Single-valued: the last componentInstance tag wins.
					element.setComponentInstance (name);
					return true;
				}
				else {
					return false;
				}
			}
			// stimulus2
			if (xmiItem.equals ("stimulus2")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// stimulus2: this instance becomes the receiver.
					name.setReceiver (element);
					return true;
				}
				else {
					return false;
				}
			}
			// stimulus3
			if (xmiItem.equals ("stimulus3")) {
				Stimulus name = (Stimulus) reader.lastPopped;
				if (null != name) {
					// stimulus3: this instance becomes the sender, overwriting any sender set
					// earlier, including one set by Stimulus's own sender tag.
					name.setSender (element);
					return true;
				}
				else {
					return false;
				}
			}
			// slot
			if (xmiItem.equals ("slot")) {
				AttributeLink name = (AttributeLink) reader.lastPopped;
				if (null != name) {
					element.getSlot().add (name);
					return true;
				}
				else {
					return false;
				}
			}
			// linkEnd
			if (xmiItem.equals ("linkEnd")) {
				LinkEnd name = (LinkEnd) reader.lastPopped;
				if (null != name) {
					element.getLinkEnd().add (name);
					return true;
				}
				else {
					return false;
				}
			}
			// attributeLink
			if (xmiItem.equals ("attributeLink")) {
				AttributeLink name = (AttributeLink) reader.lastPopped;
				if (null != name) {
					// As for LinkObject, this instance becomes the value of the popped attribute
					// link.
					name.setValue (element);
					return true;
				}
				else {
					return false;
				}
			}
			// classifier
			if (xmiItem.equals ("classifier")) {
				Classifier name = (Classifier) reader.lastPopped;
				if (null != name) {
					element.getClassifier().add (name);
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Instance.


		// anything else cannot be handled
		return false;
	}


	// class: Stimulus
	public boolean startStimulus (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		Stimulus element = (Stimulus) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startStimulusFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startStimulusElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endStimulus (String tagName) {

		// re-use object from stack
		Stimulus element = (Stimulus) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endStimulusFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endStimulusElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	public boolean startStimulusFeature (String tagName, AttributeList atts, Stimulus element) {

		// try: parents' features
		if (XMIReader.foundationReader.startModelElementFeature (tagName, atts, element)) return true;


		return false;
	}


	public boolean endStimulusFeature (String tagName, Stimulus element) {

		// try: parents' features
		if (XMIReader.foundationReader.endModelElementFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * dispatchAction is applied first-wins at the end. receiver and argument are consumed only,
	 * because Instance's stimulus2 and stimulus1 branches link them. communicationLink and sender
	 * are single setters.
	 */
	public boolean startStimulusElement (String tagName, AttributeList atts, Stimulus element) {

		// try: parents' elements
		if (XMIReader.foundationReader.startModelElementElement (tagName, atts, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Stimulus.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Stimulus.")) {
			// 45 is the length of "Behavioral_Elements.Common_Behavior.Stimulus." (36 + 9).
			String xmiItem = tagName.substring (45);
			// dispatchAction
			if (xmiItem.equals ("dispatchAction")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// communicationLink
			if (xmiItem.equals ("communicationLink")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setCommunicationLink";
				reader.linkIsSetter = true;
				reader.linkParamType = Link.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// receiver
			if (xmiItem.equals ("receiver")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// sender
			if (xmiItem.equals ("sender")) {
				reader.linkTarget = null;
				reader.linkMethodName = "setSender";
				reader.linkIsSetter = true;
				reader.linkParamType = Instance.class;
				reader.stateStack.add (XMIReader.ignoredState);
				reader.tagStack.add (tagName);
				return true;
			}
			// argument
			if (xmiItem.equals ("argument")) {
				reader.linkTarget = null;
				reader.linkMethodName = null;
				reader.linkIsSetter = false;
				reader.stateStack.add (XMIReader.referenceState);
				reader.tagStack.add (tagName);
				return true;
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Stimulus.


		return false;
	}


	public boolean endStimulusElement (String tagName, Stimulus element) {

		// try: parents' elements
		if (XMIReader.foundationReader.endModelElementElement (tagName, element)) return true;


		// namespace context: Behavioral_Elements.Common_Behavior.Stimulus.
		if (tagName.startsWith ("Behavioral_Elements.Common_Behavior.Stimulus.")) {
			String xmiItem = tagName.substring (45);
			// dispatchAction
			if (xmiItem.equals ("dispatchAction")) {
				Action name = (Action) reader.lastPopped;
				if (null != name) {
					// First-wins, matching the stimulus branch of endActionElement, so reading
					// both ends of the pair never overwrites the dispatch action.
					if (element.getDispatchAction() == null) {
						element.setDispatchAction (name);
					}
					return true;
				}
				else {
					return false;
				}
			}
			// communicationLink
			if (xmiItem.equals ("communicationLink")) {
				Link name = (Link) reader.lastPopped;
				if (null != name) {
					element.setCommunicationLink (name);
					return true;
				}
				else {
					return false;
				}
			}
			// receiver
			if (xmiItem.equals ("receiver")) {
				Instance name = (Instance) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}
			// sender
			if (xmiItem.equals ("sender")) {
				Instance name = (Instance) reader.lastPopped;
				if (null != name) {
					// The last sender wins, whether set here or from an Instance's stimulus3 tag.
					element.setSender (name);
					return true;
				}
				else {
					return false;
				}
			}
			// argument
			if (xmiItem.equals ("argument")) {
				// Consumed only; arguments are added from the Instance side.
				Instance name = (Instance) reader.lastPopped;
				if (null != name) {
					return true;
				}
				else {
					return false;
				}
			}
		} // namespace context: Behavioral_Elements.Common_Behavior.Stimulus.


		// anything else cannot be handled
		return false;
	}


	// class: DataValue
	public boolean startDataValue (String tagName, AttributeList atts) {

		// fetch "reentrant" object -- may be new or may be from stack
		DataValue element = (DataValue) reader.stateStack.get (reader.stateStack.size() - 1);

		// try: Parent's features
		if (startDataValueFeature (tagName, atts, element)) {
			return true;
		}

		// try: own child elements
		if (startDataValueElement (tagName, atts, element)) {
			return true;
		}

		// ok, let's handle anything we do not know/understand
		if (reader.startIgnored (tagName, atts)) {
			return true;
		}
		else {
			return false;
		}
	}

	public void endDataValue (String tagName) {

		// re-use object from stack
		DataValue element = (DataValue) reader.stateStack.get (reader.stateStack.size() - 2);

		// try: Parent's features
		if (endDataValueFeature (tagName, element)) {
			return;
		}

		// try: own child elements
		if (endDataValueElement (tagName, element)) {
			return;
		}

		// anything else is unknown or can only be ignored
		reader.ignoreEvent (tagName, element);
	}


	/**
	 * DataValue takes Instance's features only.
	 */
	public boolean startDataValueFeature (String tagName, AttributeList atts, DataValue element) {

		// try: parents' features
		if (startInstanceFeature (tagName, atts, element)) return true;


		// no match
		return false;
	}


	public boolean endDataValueFeature (String tagName, DataValue element) {

		// try: parents' features
		if (endInstanceFeature (tagName, element)) return true;


		return false;
	}



	/**
	 * DataValue's child elements are those of Instance.
	 */
	public boolean startDataValueElement (String tagName, AttributeList atts, DataValue element) {

		// try: parents' elements
		if (startInstanceElement (tagName, atts, element)) return true;


		return false;
	}

	public boolean endDataValueElement (String tagName, DataValue element) {

		// try: parents' elements
		if (endInstanceElement (tagName, element)) return true;


		return false;
	}


	/**
	 * Builds or finds the model element for a tag of this package. A tag with xmi.idref or
	 * xmi.uuidref is a reference: it yields the element already known under that id, or an
	 * UnresolvedReference holding both ids. Any other tag reuses the element registered under its
	 * id attributes, or creates a new one; either way it gets a uuid and is registered. A short
	 * name not listed below yields null.
	 */
	public Object createElement (String tagName, AttributeList atts) {

		// handle any IdRef
		boolean hasRef = null != atts && (null != atts.getValue("xmi.idref") || null != atts.getValue("xmi.uuidref"));

		Object result = null;
		// 36 is the length of "Behavioral_Elements.Common_Behavior." (20 + 16), so
		// "Behavioral_Elements.Common_Behavior.Link" gives "Link". The prefix itself is not
		// checked. A tagName shorter than 36 characters throws StringIndexOutOfBoundsException.
		String shortTagName = tagName.substring (36); // strip off leading: Behavioral_Elements.Common_Behavior.


		// class: NodeInstance
		if (shortTagName.equals("NodeInstance")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				// A lookup that returns a factory instead of a model object counts as unresolved,
				// the same as null. This factory is registered under the reference, and a handle
				// carrying both raw ids stands in for the element.
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					NodeInstance element = (NodeInstance) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					// Only a uuidref renames the found element's uuid; a plain idref leaves it
					// unchanged.
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				// Reference tags end here and never reach the identity registration below.
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			NodeInstance element = null;
			// If a real element is already registered under these id attributes, it is filled in
			// again instead of creating a second object for the same id.
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (NodeInstance) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getNodeInstance().createNodeInstance();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			// The file's xmi.uuid is kept when present; only a tag without one gets a generated
			// uuid.
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			// A reused element and a new one are both registered under this tag's id attributes.
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: ComponentInstance
		else if (shortTagName.equals("ComponentInstance")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					ComponentInstance element = (ComponentInstance) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			ComponentInstance element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (ComponentInstance) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getComponentInstance().createComponentInstance();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Exception
		else if (shortTagName.equals("Exception")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					UmlException element = (UmlException) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			UmlException element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (UmlException) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getUmlException().createUmlException();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Stimulus
		else if (shortTagName.equals("Stimulus")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					Stimulus element = (Stimulus) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			Stimulus element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (Stimulus) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getStimulus().createStimulus();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: TerminateAction
		else if (shortTagName.equals("TerminateAction")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					TerminateAction element = (TerminateAction) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			TerminateAction element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (TerminateAction) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getTerminateAction().createTerminateAction();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: ReturnAction
		else if (shortTagName.equals("ReturnAction")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					ReturnAction element = (ReturnAction) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			ReturnAction element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (ReturnAction) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getReturnAction().createReturnAction();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: LinkEnd
		else if (shortTagName.equals("LinkEnd")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					LinkEnd element = (LinkEnd) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			LinkEnd element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (LinkEnd) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getLinkEnd().createLinkEnd();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Link
		else if (shortTagName.equals("Link")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					Link element = (Link) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			Link element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (Link) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getLink().createLink();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Reception
		else if (shortTagName.equals("Reception")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					Reception element = (Reception) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			Reception element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (Reception) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getReception().createReception();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Argument
		else if (shortTagName.equals("Argument")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					Argument element = (Argument) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			Argument element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (Argument) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getArgument().createArgument();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: ActionSequence
		else if (shortTagName.equals("ActionSequence")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					ActionSequence element = (ActionSequence) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			ActionSequence element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (ActionSequence) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getActionSequence().createActionSequence();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: SendAction
		else if (shortTagName.equals("SendAction")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					SendAction element = (SendAction) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			SendAction element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (SendAction) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getSendAction().createSendAction();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: CallAction
		else if (shortTagName.equals("CallAction")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					CallAction element = (CallAction) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			CallAction element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (CallAction) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getCallAction().createCallAction();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: DataValue
		else if (shortTagName.equals("DataValue")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					DataValue element = (DataValue) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			DataValue element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (DataValue) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getDataValue().createDataValue();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Object
		else if (shortTagName.equals("Object")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					org.omg.uml.behavioralelements.commonbehavior.Object element = (org.omg.uml.behavioralelements.commonbehavior.Object) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			org.omg.uml.behavioralelements.commonbehavior.Object element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (org.omg.uml.behavioralelements.commonbehavior.Object) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getObject().createObject();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: LinkObject
		else if (shortTagName.equals("LinkObject")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					LinkObject element = (LinkObject) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			LinkObject element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (LinkObject) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getLinkObject().createLinkObject();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: AttributeLink
		else if (shortTagName.equals("AttributeLink")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					AttributeLink element = (AttributeLink) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			AttributeLink element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (AttributeLink) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getAttributeLink().createAttributeLink();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Action
		else if (shortTagName.equals("Action")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					Action element = (Action) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			Action element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (Action) dupObject;
			}
			else {
				// Action is created through the JMI RefClass with an empty argument list, which
				// leaves every attribute at its default. All other classes here use their typed
				// create methods instead.
				element = (Action) ((RefClass)reader.getFactory().getCommonBehaviorPackage().getAction()).refCreateInstance (Collections.EMPTY_LIST);
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: UninterpretedAction
		else if (shortTagName.equals("UninterpretedAction")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					UninterpretedAction element = (UninterpretedAction) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			UninterpretedAction element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (UninterpretedAction) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getUninterpretedAction().createUninterpretedAction();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: DestroyAction
		else if (shortTagName.equals("DestroyAction")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					DestroyAction element = (DestroyAction) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			DestroyAction element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (DestroyAction) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getDestroyAction().createDestroyAction();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: CreateAction
		else if (shortTagName.equals("CreateAction")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					CreateAction element = (CreateAction) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			CreateAction element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (CreateAction) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getCreateAction().createCreateAction();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Signal
		else if (shortTagName.equals("Signal")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					Signal element = (Signal) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			Signal element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (Signal) dupObject;
			}
			else {
				element = reader.getFactory().getCommonBehaviorPackage().getSignal().createSignal();
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}

		// class: Instance
		else if (shortTagName.equals("Instance")) {

			if (hasRef) {
				Object dupObject = reader.findElementByReference (atts);
				if (null == dupObject || dupObject instanceof XmiElementFactory) {
					reader.registerReference (atts, this);
					UnresolvedReference unresolvedHandle = new UnresolvedReference();
					unresolvedHandle.idRef = atts.getValue("xmi.idref");
					unresolvedHandle.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedHandle;
				}
				else {
					Instance element = (Instance) dupObject;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid (element, uuidRef);
					}
					reader.registerReference (atts, element);
					result = element;
				}
				return result;
			}
			// else: not a hasRef==true
			Object dupObject = reader.findElementByIdAttributes (atts);
			Instance element = null;
			if (null != dupObject && !(dupObject instanceof XmiElementFactory)) {
				element = (Instance) dupObject;
			}
			else {
				// As with Action, Instance is created reflectively through RefClass with no
				// initial values.
				element = (Instance) ((RefClass)reader.getFactory().getCommonBehaviorPackage().getInstance()).refCreateInstance (Collections.EMPTY_LIST);
			}
			// try to assign as "real" uuid, else create another
			String uuidAttr = atts.getValue("xmi.uuid");
			if (null != uuidAttr) {
				reader.assignUuid (element, uuidAttr);
			}
			else {
				reader.assignNewUuid (element);
			}
			reader.registerIdentity (atts, element);
			result = element;
		}




		return result;
	}

}
