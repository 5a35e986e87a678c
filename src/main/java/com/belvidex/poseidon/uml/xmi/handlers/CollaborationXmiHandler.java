/*
 * Builds UML collaboration elements from XMI parse events and links their properties. The six
 * kinds are interactions, messages, classifier roles, association roles, association end roles and
 * collaborations. createElement makes or looks up the element for an element tag; a reference it
 * cannot resolve yet comes back as an UnresolvedReference holder. For each kind, a start handler
 * takes the current element from the top of the reader's state stack and tries attribute tags,
 * then property tags, then the reader's ignore path; the matching end handler takes the element
 * one below the top and attaches the child left in reader.lastPopped. Property start branches
 * describe the pending link in the reader's link fields and push a marker state plus the tag name,
 * and inherited UML features are delegated to the reader's foundation reader.
 */
package com.belvidex.poseidon.uml.xmi.handlers;

import org.omg.uml.behavioralelements.collaborations.AssociationEndRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.collaborations.Interaction;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.xml.sax.AttributeList;

// Handles the XMI start and end events of the collaboration elements and creates them.
public class CollaborationXmiHandler implements XmiElementFactory {
	/**
	 * All parser state lives on this reader: the state and tag stacks, the pending link fields,
	 * lastPopped, the foundation reader and the id registry. Every handler method reads and writes
	 * it instead of keeping state of its own.
	 */
	private XMIReader reader = null;

	public CollaborationXmiHandler(XMIReader reader) {
		this.reader = reader;
	}

	/**
	 * Called for a tag nested inside a Message, which is the top of the state stack at this point.
	 * Returns true when some branch consumed the tag, otherwise the result of the reader's
	 * startIgnored.
	 */
	public boolean startMessage(String elementName, AttributeList atts) {
		Message element = (Message) reader.stateStack.get(reader.stateStack.size() - 1);
		// Attribute tags are tried before property tags, so a tag recognised by both paths would
		// be taken by the attribute path.
		if (startMessageAttributes(elementName, atts, element)) {
			return true;
		}
		if (startMessageProperty(elementName, atts, element)) {
			return true;
		}
		return reader.startIgnored(elementName, atts);
	}

	public void endMessage(String elementName) {
		// Uses size() - 2 because the property branches of startMessageProperty push one marker
		// state above the Message, so the Message sits one below the top when such a tag closes.
		Message element = (Message) reader.stateStack.get(reader.stateStack.size() - 2);
		if (endMessageCommon(elementName, element)) {
			return;
		}
		if (endMessageProperty(elementName, element)) {
			return;
		}
		// Reached only when neither the attribute path nor the property path recognised the
		// closing tag; the reader decides what happens to it.
		reader.ignoreEvent(elementName, element);
	}

	/**
	 * Message has no attribute tags of its own here, so only the ModelElement attributes handled
	 * by the foundation reader are recognised.
	 */
	public boolean startMessageAttributes(String elementName, AttributeList atts, Message element) {
		if (reader.foundationReader.startModelElementAttributes(elementName, atts, element)) {
			return true;
		}
		return false;
	}

	/**
	 * Closing counterpart of startMessageAttributes, again covering only ModelElement attributes.
	 */
	public boolean endMessageCommon(String elementName, Message element) {
		if (reader.foundationReader.endModelElementAttributes(elementName, element)) {
			return true;
		}
		return false;
	}

	/**
	 * ModelElement references are checked first, then the Message's own properties. Setter-style
	 * branches record a method name and parameter type and push ignoredState; collection-style
	 * branches push referenceState and leave linkParamType unchanged. Every branch also pushes the
	 * tag name on tagStack, which pairs with the marker state.
	 */
	public boolean startMessageProperty(String elementName, AttributeList atts, Message element) {
		String shortElementName = null;
		if (reader.foundationReader.startModelElementReferences(elementName, atts, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.Message.")) {
			// 43 is the length of "Behavioral_Elements.Collaborations.Message.", so
			// "Behavioral_Elements.Collaborations.Message.sender" yields "sender".
			shortElementName = elementName.substring(43);
			if (shortElementName.equals("action")) {
				reader.linkMethodName = "setAction";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Action.class;
				// The child built inside this tag is read back from reader.lastPopped by
				// endMessageProperty when the tag closes.
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("communicationConnection")) {
				reader.linkMethodName = "setCommunicationConnection";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = AssociationRole.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			// For message3 and message4 the recorded method name is the property name itself
			// rather than an accessor; endMessageProperty makes these links from the child's side.
			if (shortElementName.equals("message3")) {
				reader.linkMethodName = "message3";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("predecessor")) {
				reader.linkMethodName = null;
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			// receiver records no method name and no parameter type, unlike sender, so
			// linkParamType keeps whatever an earlier setter branch stored on the shared reader.
			if (shortElementName.equals("receiver")) {
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("sender")) {
				reader.linkMethodName = "setSender";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = ClassifierRole.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("activator")) {
				reader.linkMethodName = "setActivator";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Message.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("message4")) {
				reader.linkMethodName = "message4";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("interaction")) {
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs when a property tag of a Message closes. The child is read from reader.lastPopped and
	 * cast to the type the tag implies. A null child makes the branch return false, so endMessage
	 * hands the tag to ignoreEvent, and unknown tag names also end in false.
	 */
	public boolean endMessageProperty(String elementName, Message element) {
		String shortElementName = null;
		if (reader.foundationReader.endModelElementReferences(elementName, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.Message.")) {
			// Same 43-character prefix as in startMessageProperty.
			shortElementName = elementName.substring(43);
			if (shortElementName.equals("action")) {
				Action child = (Action) reader.lastPopped;
				if (null != child) {
					element.setAction(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("communicationConnection")) {
				AssociationRole child = (AssociationRole) reader.lastPopped;
				if (null != child) {
					element.setCommunicationConnection(child);
					return true;
				}
				return false;
			}
			// The message3 link is stored on the child: this Message is added to the child's
			// predecessor collection, not the other way round.
			if (shortElementName.equals("message3")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					child.getPredecessor().add(element);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("predecessor")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					return true;
				}
				return false;
			}
			if (shortElementName.equals("receiver")) {
				ClassifierRole child = (ClassifierRole) reader.lastPopped;
				if (null != child) {
					return true;
				}
				return false;
			}
			// sender is the direct setter case: the popped ClassifierRole becomes this Message's
			// sender.
			if (shortElementName.equals("sender")) {
				ClassifierRole child = (ClassifierRole) reader.lastPopped;
				if (null != child) {
					element.setSender(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("activator")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					element.setActivator(child);
					return true;
				}
				return false;
			}
			// message4 is also linked from the child's side: this Message becomes the activator of
			// the child Message.
			if (shortElementName.equals("message4")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					child.setActivator(element);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("interaction")) {
				Interaction child = (Interaction) reader.lastPopped;
				if (null != child) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Start handler for tags nested in a Collaboration, taken from the top of the state stack.
	 * GeneralizableElement attributes are tried first, then references and the Collaboration's own
	 * properties, then the ignore path.
	 */
	public boolean startCollaboration(String elementName, AttributeList atts) {
		Collaboration element = (Collaboration) reader.stateStack.get(reader.stateStack.size() - 1);
		if (startCollaborationCommon(elementName, atts, element)) {
			return true;
		}
		if (startCollaborationProperty(elementName, atts, element)) {
			return true;
		}
		return reader.startIgnored(elementName, atts);
	}

	public void endCollaboration(String elementName) {
		// As in endMessage, the Collaboration lies one below the marker state that its property
		// branch pushed.
		Collaboration element = (Collaboration) reader.stateStack.get(reader.stateStack.size() - 2);
		if (endCollaborationCommon(elementName, element)) {
			return;
		}
		if (endCollaborationProperty(elementName, element)) {
			return;
		}
		reader.ignoreEvent(elementName, element);
	}

	/**
	 * Collaboration attributes are only those of GeneralizableElement, handled by the foundation
	 * reader.
	 */
	public boolean startCollaborationCommon(String elementName, AttributeList atts, Collaboration element) {
		if (reader.foundationReader.startGeneralizableElementAttributes(elementName, atts, element)) {
			return true;
		}
		return false;
	}

	public boolean endCollaborationCommon(String elementName, Collaboration element) {
		if (reader.foundationReader.endGeneralizableElementAttributes(elementName, element)) {
			return true;
		}
		return false;
	}

	/**
	 * Besides the Collaboration properties, Namespace.ownedElement is handled here.
	 * representedOperation and representedClassifier are setter links pushing ignoredState.
	 * ownedElement, constrainingElement and interaction are getter links pushing referenceState.
	 */
	public boolean startCollaborationProperty(String elementName, AttributeList atts, Collaboration element) {
		String shortElementName = null;
		if (reader.foundationReader.startGeneralizableElementReferences(elementName, atts, (GeneralizableElement) element)) {
			return true;
		}
		if (elementName.startsWith("Foundation.Core.Namespace.")) {
			// 26 is the length of "Foundation.Core.Namespace.", so
			// "Foundation.Core.Namespace.ownedElement" yields "ownedElement".
			shortElementName = elementName.substring(26);
			if (shortElementName.equals("ownedElement")) {
				reader.linkMethodName = "getOwnedElement";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.Collaboration.")) {
			// 49 is the length of "Behavioral_Elements.Collaborations.Collaboration.", so
			// "...Collaboration.interaction" yields "interaction".
			shortElementName = elementName.substring(49);
			if (shortElementName.equals("representedOperation")) {
				reader.linkMethodName = "setRepresentedOperation";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Operation.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("representedClassifier")) {
				reader.linkMethodName = "setRepresentedClassifier";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Classifier.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("constrainingElement")) {
				reader.linkMethodName = "getConstrainingElement";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("interaction")) {
				reader.linkMethodName = "getInteraction";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Attaches the child from lastPopped in one of two ways. The represented operation and
	 * classifier are set through setters. Owned elements, constraining elements and interactions
	 * are added to collections. A null child returns false and leads to ignoreEvent.
	 */
	public boolean endCollaborationProperty(String elementName, Collaboration element) {
		String shortElementName = null;
		if (reader.foundationReader.endGeneralizableElementReferences(elementName, (GeneralizableElement) element)) {
			return true;
		}
		if (elementName.startsWith("Foundation.Core.Namespace.")) {
			shortElementName = elementName.substring(26);
			if (shortElementName.equals("ownedElement")) {
				// The owned element collection is reached through the Namespace view of the
				// Collaboration.
				ModelElement child = (ModelElement) reader.lastPopped;
				if (null != child) {
					((Namespace) element).getOwnedElement().add(child);
					return true;
				}
				return false;
			}
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.Collaboration.")) {
			shortElementName = elementName.substring(49);
			if (shortElementName.equals("representedOperation")) {
				Operation child = (Operation) reader.lastPopped;
				if (null != child) {
					element.setRepresentedOperation(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("representedClassifier")) {
				Classifier child = (Classifier) reader.lastPopped;
				if (null != child) {
					element.setRepresentedClassifier(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("constrainingElement")) {
				ModelElement child = (ModelElement) reader.lastPopped;
				if (null != child) {
					element.getConstrainingElement().add(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("interaction")) {
				Interaction child = (Interaction) reader.lastPopped;
				if (null != child) {
					element.getInteraction().add(child);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Start handler for ClassifierRole content, in the same order: attributes, then properties,
	 * then the ignore path.
	 */
	public boolean startClassifierRole(String elementName, AttributeList atts) {
		ClassifierRole element = (ClassifierRole) reader.stateStack.get(reader.stateStack.size() - 1);
		if (startClassifierRoleCommon(elementName, atts, element)) {
			return true;
		}
		if (startClassifierRoleProperty(elementName, atts, element)) {
			return true;
		}
		return reader.startIgnored(elementName, atts);
	}

	public void endClassifierRole(String elementName) {
		// The ClassifierRole is one below the marker state pushed for the closing property tag.
		ClassifierRole element = (ClassifierRole) reader.stateStack.get(reader.stateStack.size() - 2);
		if (endClassifierRoleCommon(elementName, element)) {
			return;
		}
		if (endClassifierRoleProperty(elementName, element)) {
			return;
		}
		reader.ignoreEvent(elementName, element);
	}

	/**
	 * Besides Classifier attributes, multiplicity counts as an attribute of ClassifierRole and is
	 * linked through setMultiplicity with a Multiplicity parameter.
	 */
	public boolean startClassifierRoleCommon(String elementName, AttributeList atts, ClassifierRole element) {
		String shortElementName = null;
		if (reader.foundationReader.startClassifierAttributes(elementName, atts, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.ClassifierRole.")) {
			// 50 is the length of "Behavioral_Elements.Collaborations.ClassifierRole.", so
			// "...ClassifierRole.base" yields "base".
			shortElementName = elementName.substring(50);
			if (shortElementName.equals("multiplicity")) {
				reader.linkMethodName = "setMultiplicity";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Multiplicity.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	/**
	 * A closing multiplicity tag always counts as handled and returns true, whatever lastPopped
	 * holds.
	 */
	public boolean endClassifierRoleCommon(String elementName, ClassifierRole element) {
		if (reader.foundationReader.endClassifierAttributes(elementName, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.ClassifierRole.")) {
			String shortElementName = elementName.substring(50);
			if (shortElementName.equals("multiplicity")) {
				// There are three cases. A Link in lastPopped leaves the multiplicity untouched. A
				// Multiplicity is stored as is. Any other value, including null, sets the
				// multiplicity to null; for example, with lastPopped null the role ends up with no
				// multiplicity.
				if (!(reader.lastPopped instanceof Link)) {
					Multiplicity child = null;
					if (reader.lastPopped instanceof Multiplicity) {
						child = (Multiplicity) reader.lastPopped;
					}
					element.setMultiplicity(child);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * availableContents, availableFeature and base go into collections through getters. message1
	 * and message2 are linked from the Message side when the tag closes. All five push
	 * referenceState.
	 */
	public boolean startClassifierRoleProperty(String elementName, AttributeList atts, ClassifierRole element) {
		String shortElementName = null;
		if (reader.foundationReader.startClassifierReferences(elementName, atts, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.ClassifierRole.")) {
			shortElementName = elementName.substring(50);
			if (shortElementName.equals("availableContents")) {
				reader.linkMethodName = "getAvailableContents";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("message1")) {
				reader.linkMethodName = "message1";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("message2")) {
				reader.linkMethodName = "message2";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("availableFeature")) {
				reader.linkMethodName = "getAvailableFeature";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("base")) {
				reader.linkMethodName = "getBase";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a non-null child to the matching collection or, for message1 and message2, sets this
	 * role on the child Message; a null child returns false.
	 */
	public boolean endClassifierRoleProperty(String elementName, ClassifierRole element) {
		String shortElementName = null;
		if (reader.foundationReader.endClassifierReferences(elementName, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.ClassifierRole.")) {
			shortElementName = elementName.substring(50);
			if (shortElementName.equals("availableContents")) {
				ModelElement child = (ModelElement) reader.lastPopped;
				if (null != child) {
					element.getAvailableContents().add(child);
					return true;
				}
				return false;
			}
			// message1 makes this role the sender of the child Message.
			if (shortElementName.equals("message1")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					child.setSender(element);
					return true;
				}
				return false;
			}
			// message2 makes this role the receiver of the child Message.
			if (shortElementName.equals("message2")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					child.setReceiver(element);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("availableFeature")) {
				Feature child = (Feature) reader.lastPopped;
				if (null != child) {
					element.getAvailableFeature().add(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("base")) {
				Classifier child = (Classifier) reader.lastPopped;
				if (null != child) {
					element.getBase().add(child);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Start handler for AssociationRole content. Association attributes and references come from
	 * the foundation reader; the role itself adds multiplicity, message and base.
	 */
	public boolean startAssociationRole(String elementName, AttributeList atts) {
		AssociationRole element = (AssociationRole) reader.stateStack.get(reader.stateStack.size() - 1);
		if (startAssociationRoleCommon(elementName, atts, element)) {
			return true;
		}
		if (startAssociationRoleProperty(elementName, atts, element)) {
			return true;
		}
		return reader.startIgnored(elementName, atts);
	}

	public void endAssociationRole(String elementName) {
		// The AssociationRole is one below the marker state pushed by its property branch.
		AssociationRole element = (AssociationRole) reader.stateStack.get(reader.stateStack.size() - 2);
		if (endAssociationRoleCommon(elementName, element)) {
			return;
		}
		if (endAssociationRoleProperty(elementName, element)) {
			return;
		}
		reader.ignoreEvent(elementName, element);
	}

	public boolean startAssociationRoleCommon(String elementName, AttributeList atts, AssociationRole element) {
		String shortElementName = null;
		if (reader.foundationReader.startAssociationAttributes(elementName, atts, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.AssociationRole.")) {
			// 51 is the length of "Behavioral_Elements.Collaborations.AssociationRole.", so
			// "...AssociationRole.message" yields "message".
			shortElementName = elementName.substring(51);
			if (shortElementName.equals("multiplicity")) {
				reader.linkMethodName = "setMultiplicity";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = Multiplicity.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	public boolean endAssociationRoleCommon(String elementName, AssociationRole element) {
		if (reader.foundationReader.endAssociationAttributes(elementName, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.AssociationRole.")) {
			String shortElementName = elementName.substring(51);
			if (shortElementName.equals("multiplicity")) {
				// Same three cases as for ClassifierRole: a Link leaves the multiplicity
				// unchanged, a Multiplicity is set, and any other value sets null. The tag counts
				// as handled in each case.
				if (!(reader.lastPopped instanceof Link)) {
					Multiplicity child = null;
					if (reader.lastPopped instanceof Multiplicity) {
						child = (Multiplicity) reader.lastPopped;
					}
					element.setMultiplicity(child);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * message is a collection link through getMessage; base is a setter link expecting a
	 * UmlAssociation.
	 */
	public boolean startAssociationRoleProperty(String elementName, AttributeList atts, AssociationRole element) {
		String shortElementName = null;
		if (reader.foundationReader.startAssociationReferences(elementName, atts, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.AssociationRole.")) {
			shortElementName = elementName.substring(51);
			if (shortElementName.equals("message")) {
				reader.linkMethodName = "getMessage";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("base")) {
				reader.linkMethodName = "setBase";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = UmlAssociation.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a non-null Message child to the role's message collection or sets a UmlAssociation
	 * child as its base; otherwise returns false.
	 */
	public boolean endAssociationRoleProperty(String elementName, AssociationRole element) {
		String shortElementName = null;
		if (reader.foundationReader.endAssociationReferences(elementName, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.AssociationRole.")) {
			shortElementName = elementName.substring(51);
			if (shortElementName.equals("message")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					element.getMessage().add(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("base")) {
				UmlAssociation child = (UmlAssociation) reader.lastPopped;
				if (null != child) {
					element.setBase(child);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Start handler for Interaction content. Interaction has only ModelElement attributes; its own
	 * properties are context and message.
	 */
	public boolean startInteraction(String elementName, AttributeList atts) {
		Interaction element = (Interaction) reader.stateStack.get(reader.stateStack.size() - 1);
		if (startInteractionCommon(elementName, atts, element)) {
			return true;
		}
		if (startInteractionProperty(elementName, atts, element)) {
			return true;
		}
		return reader.startIgnored(elementName, atts);
	}

	public void endInteraction(String elementName) {
		// The Interaction is one below the marker state pushed for the closing property tag.
		Interaction element = (Interaction) reader.stateStack.get(reader.stateStack.size() - 2);
		if (endInteractionCommon(elementName, element)) {
			return;
		}
		if (endInteractionProperty(elementName, element)) {
			return;
		}
		reader.ignoreEvent(elementName, element);
	}

	public boolean startInteractionCommon(String elementName, AttributeList atts, Interaction element) {
		if (reader.foundationReader.startModelElementAttributes(elementName, atts, element)) {
			return true;
		}
		return false;
	}

	public boolean endInteractionCommon(String elementName, Interaction element) {
		if (reader.foundationReader.endModelElementAttributes(elementName, element)) {
			return true;
		}
		return false;
	}

	public boolean startInteractionProperty(String elementName, AttributeList atts, Interaction element) {
		String shortElementName = null;
		if (reader.foundationReader.startModelElementReferences(elementName, atts, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.Interaction.")) {
			// 47 is the length of "Behavioral_Elements.Collaborations.Interaction.", so
			// "...Interaction.context" yields "context".
			shortElementName = elementName.substring(47);
			// context records no method name and no parameter type, so linkParamType keeps the
			// value left by an earlier setter branch.
			if (shortElementName.equals("context")) {
				reader.linkMethodName = null;
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("message")) {
				reader.linkMethodName = "getMessage";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	public boolean endInteractionProperty(String elementName, Interaction element) {
		String shortElementName = null;
		if (reader.foundationReader.endModelElementReferences(elementName, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.Interaction.")) {
			shortElementName = elementName.substring(47);
			if (shortElementName.equals("context")) {
				Collaboration child = (Collaboration) reader.lastPopped;
				if (null != child) {
					return true;
				}
				return false;
			}
			// message children are appended to the Interaction's message collection.
			if (shortElementName.equals("message")) {
				Message child = (Message) reader.lastPopped;
				if (null != child) {
					element.getMessage().add(child);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Start handler for AssociationEndRole content. AssociationEnd attributes and references are
	 * delegated; the role adds availableQualifier and base.
	 */
	public boolean startAssociationEndRole(String elementName, AttributeList atts) {
		AssociationEndRole element = (AssociationEndRole) reader.stateStack.get(reader.stateStack.size() - 1);
		if (startAssociationEndRoleCommon(elementName, atts, element)) {
			return true;
		}
		if (startAssociationEndRoleProperty(elementName, atts, element)) {
			return true;
		}
		return reader.startIgnored(elementName, atts);
	}

	public void endAssociationEndRole(String elementName) {
		// The AssociationEndRole is one below the marker state pushed by its property branch.
		AssociationEndRole element = (AssociationEndRole) reader.stateStack.get(reader.stateStack.size() - 2);
		if (endAssociationEndRoleCommon(elementName, element)) {
			return;
		}
		if (endAssociationEndRoleProperty(elementName, element)) {
			return;
		}
		reader.ignoreEvent(elementName, element);
	}

	public boolean startAssociationEndRoleCommon(String elementName, AttributeList atts, AssociationEndRole element) {
		if (reader.foundationReader.startAssociationEndAttributes(elementName, atts, element)) {
			return true;
		}
		return false;
	}

	public boolean endAssociationEndRoleCommon(String elementName, AssociationEndRole element) {
		if (reader.foundationReader.endAssociationEndAttributes(elementName, element)) {
			return true;
		}
		return false;
	}

	public boolean startAssociationEndRoleProperty(String elementName, AttributeList atts, AssociationEndRole element) {
		String shortElementName = null;
		if (reader.foundationReader.startAssociationEndReferences(elementName, atts, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.AssociationEndRole.")) {
			// 54 is the length of "Behavioral_Elements.Collaborations.AssociationEndRole.", so
			// "...AssociationEndRole.base" yields "base".
			shortElementName = elementName.substring(54);
			if (shortElementName.equals("availableQualifier")) {
				reader.linkMethodName = "getAvailableQualifier";
				reader.linkIsSetter = false;
				reader.linkTarget = null;
				reader.stateStack.add(reader.referenceState);
				reader.tagStack.add(elementName);
				return true;
			}
			if (shortElementName.equals("base")) {
				reader.linkMethodName = "setBase";
				reader.linkIsSetter = true;
				reader.linkTarget = null;
				reader.linkParamType = AssociationEnd.class;
				reader.stateStack.add(reader.ignoredState);
				reader.tagStack.add(elementName);
				return true;
			}
		}
		return false;
	}

	/**
	 * availableQualifier adds an Attribute child to the qualifier collection, and base sets an
	 * AssociationEnd child; a null child returns false.
	 */
	public boolean endAssociationEndRoleProperty(String elementName, AssociationEndRole element) {
		String shortElementName = null;
		if (reader.foundationReader.endAssociationEndReferences(elementName, element)) {
			return true;
		}
		if (elementName.startsWith("Behavioral_Elements.Collaborations.AssociationEndRole.")) {
			shortElementName = elementName.substring(54);
			if (shortElementName.equals("availableQualifier")) {
				Attribute child = (Attribute) reader.lastPopped;
				if (null != child) {
					element.getAvailableQualifier().add(child);
					return true;
				}
				return false;
			}
			if (shortElementName.equals("base")) {
				AssociationEnd child = (AssociationEnd) reader.lastPopped;
				if (null != child) {
					element.setBase(child);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the model element for an element tag, or null when the short name is none of the six
	 * handled kinds. A tag carrying xmi.idref or xmi.uuidref is a reference and is resolved
	 * through the registry, or else returned as an UnresolvedReference. A tag without them defines
	 * an element: one already registered under its id attributes is reused, otherwise the
	 * repository factory makes a new one. Either way the defined element receives a UUID and is
	 * registered as the identity for those attributes.
	 */
	public Object createElement(String elementName, AttributeList atts) {
		boolean idrefOrUuidref = false;
		if (null != atts) {
			// When atts is null the tag counts as a definition. Either reference attribute alone
			// is enough; for example, a tag with only xmi.uuidref takes the reference branch.
			idrefOrUuidref = null != atts.getValue("xmi.idref") || null != atts.getValue("xmi.uuidref");
		}
		Object result = null;
		// 35 is the length of "Behavioral_Elements.Collaborations.", so
		// "Behavioral_Elements.Collaborations.ClassifierRole" yields "ClassifierRole". A name
		// shorter than 35 characters makes substring throw StringIndexOutOfBoundsException.
		String shortElementName = elementName.substring(35);
		if (shortElementName.equals("Interaction")) {
			if (idrefOrUuidref) {
				result = reader.findElementByReference(atts);
				// A registry entry that is an XmiElementFactory counts as unresolved, the same as
				// no entry. This handler then registers itself for the reference and returns a
				// holder with both reference strings, either of which may be null.
				if (null == result || result instanceof XmiElementFactory) {
					reader.registerReference(atts, this);
					//put them in a holder element for now
					UnresolvedReference unresolvedReference = new UnresolvedReference();
					unresolvedReference.idRef = atts.getValue("xmi.idref");
					unresolvedReference.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedReference;
				} else {
					// The referenced element exists. An xmi.uuidref, if given, is assigned to it
					// as its UUID before the reference is registered against it.
					Interaction element = (Interaction) result;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid(element, uuidRef);
					}
					reader.registerReference(atts, element);
					result = element;
				}
			} else {
				// An element already registered under these id attributes is reused. Only a
				// missing entry or a factory entry leads to a new element from the collaborations
				// package.
				result = reader.findElementByIdAttributes(atts);
				Interaction element = null;
				if (null == result || result instanceof XmiElementFactory) {
					element = (reader.getFactory()).getCollaborationsPackage().getInteraction().createInteraction();
				} else {
					element = (Interaction) result;
				}
				// xmi.uuid is used when present; otherwise the reader assigns a fresh UUID, so
				// each defined element ends up with one.
				String uuid = atts.getValue("xmi.uuid");
				if (null != uuid) {
					reader.assignUuid(element, uuid);
				} else {
					reader.assignNewUuid(element);
				}
				// Registration comes after the UUID step, so the registered element already
				// carries its UUID.
				reader.registerIdentity(atts, element);
				result = element;
			}
		} else if (shortElementName.equals("Message")) {
			if (idrefOrUuidref) {
				result = reader.findElementByReference(atts);
				if (null == result || result instanceof XmiElementFactory) {
					reader.registerReference(atts, this);
					//put them in a holder element for now
					UnresolvedReference unresolvedReference = new UnresolvedReference();
					unresolvedReference.idRef = atts.getValue("xmi.idref");
					unresolvedReference.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedReference;
				} else {
					Message element = (Message) result;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid(element, uuidRef);
					}
					reader.registerReference(atts, element);
					result = element;
				}
			} else {
				result = reader.findElementByIdAttributes(atts);
				Message element = null;
				if (null == result || result instanceof XmiElementFactory) {
					element = (reader.getFactory()).getCollaborationsPackage().getMessage().createMessage();
				} else {
					element = (Message) result;
				}
				String uuid = atts.getValue("xmi.uuid");
				if (null != uuid) {
					reader.assignUuid(element, uuid);
				} else {
					reader.assignNewUuid(element);
				}
				reader.registerIdentity(atts, element);
				result = element;
			}
		} else if (shortElementName.equals("AssociationEndRole")) {
			if (idrefOrUuidref) {
				result = reader.findElementByReference(atts);
				if (null == result || result instanceof XmiElementFactory) {
					reader.registerReference(atts, this);
					//put them in a holder element for now
					UnresolvedReference unresolvedReference = new UnresolvedReference();
					unresolvedReference.idRef = atts.getValue("xmi.idref");
					unresolvedReference.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedReference;
				} else {
					AssociationEndRole element = (AssociationEndRole) result;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid(element, uuidRef);
					}
					reader.registerReference(atts, element);
					result = element;
				}
			} else {
				result = reader.findElementByIdAttributes(atts);
				AssociationEndRole element = null;
				if (null == result || result instanceof XmiElementFactory) {
					element = (reader.getFactory()).getCollaborationsPackage().getAssociationEndRole().createAssociationEndRole();
				} else {
					element = (AssociationEndRole) result;
				}
				String uuid = atts.getValue("xmi.uuid");
				if (null != uuid) {
					reader.assignUuid(element, uuid);
				} else {
					reader.assignNewUuid(element);
				}
				reader.registerIdentity(atts, element);
				result = element;
			}
		} else if (shortElementName.equals("AssociationRole")) {
			if (idrefOrUuidref) {
				result = reader.findElementByReference(atts);
				if (null == result || result instanceof XmiElementFactory) {
					reader.registerReference(atts, this);
					//put them in a holder element for now
					UnresolvedReference unresolvedReference = new UnresolvedReference();
					unresolvedReference.idRef = atts.getValue("xmi.idref");
					unresolvedReference.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedReference;
				} else {
					AssociationRole element = (AssociationRole) result;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid(element, uuidRef);
					}
					reader.registerReference(atts, element);
					result = element;
				}
			} else {
				result = reader.findElementByIdAttributes(atts);
				AssociationRole element = null;
				if (null == result || result instanceof XmiElementFactory) {
					element = (reader.getFactory()).getCollaborationsPackage().getAssociationRole().createAssociationRole();
				} else {
					element = (AssociationRole) result;
				}
				String uuid = atts.getValue("xmi.uuid");
				if (null != uuid) {
					reader.assignUuid(element, uuid);
				} else {
					reader.assignNewUuid(element);
				}
				reader.registerIdentity(atts, element);
				result = element;
			}
		} else if (shortElementName.equals("ClassifierRole")) {
			if (idrefOrUuidref) {
				result = reader.findElementByReference(atts);
				if (null == result || result instanceof XmiElementFactory) {
					reader.registerReference(atts, this);
					//put them in a holder element for now
					UnresolvedReference unresolvedReference = new UnresolvedReference();
					unresolvedReference.idRef = atts.getValue("xmi.idref");
					unresolvedReference.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedReference;
				} else {
					ClassifierRole element = (ClassifierRole) result;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid(element, uuidRef);
					}
					reader.registerReference(atts, element);
					result = element;
				}
			} else {
				result = reader.findElementByIdAttributes(atts);
				ClassifierRole element = null;
				if (null == result || result instanceof XmiElementFactory) {
					element = (reader.getFactory()).getCollaborationsPackage().getClassifierRole().createClassifierRole();
				} else {
					element = (ClassifierRole) result;
				}
				String uuid = atts.getValue("xmi.uuid");
				if (null != uuid) {
					reader.assignUuid(element, uuid);
				} else {
					reader.assignNewUuid(element);
				}
				reader.registerIdentity(atts, element);
				result = element;
			}
		} else if (shortElementName.equals("Collaboration")) {
			if (idrefOrUuidref) {
				result = reader.findElementByReference(atts);
				if (null == result || result instanceof XmiElementFactory) {
					reader.registerReference(atts, this);
					//put them in a holder element for now
					UnresolvedReference unresolvedReference = new UnresolvedReference();
					unresolvedReference.idRef = atts.getValue("xmi.idref");
					unresolvedReference.uuidRef = atts.getValue("xmi.uuidref");
					result = unresolvedReference;
				} else {
					Collaboration element = (Collaboration) result;
					String uuidRef = atts.getValue("xmi.uuidref");
					if (null != uuidRef) {
						reader.assignUuid(element, uuidRef);
					}
					reader.registerReference(atts, element);
					result = element;
				}
			} else {
				result = reader.findElementByIdAttributes(atts);
				Collaboration element = null;
				if (null == result || result instanceof XmiElementFactory) {
					element = (reader.getFactory()).getCollaborationsPackage().getCollaboration().createCollaboration();
				} else {
					element = (Collaboration) result;
				}
				String uuid = atts.getValue("xmi.uuid");
				if (null != uuid) {
					reader.assignUuid(element, uuid);
				} else {
					reader.assignNewUuid(element);
				}
				reader.registerIdentity(atts, element);
				result = element;
			}
		}
		// result stays null for names not listed above, so callers must treat null as no element
		// created.
		return result;
	}
}
