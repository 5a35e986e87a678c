/*
 * Keeps the figs of a collaboration diagram in step with the UML model, and passes label edits
 * made on those figs back into the model. Model events arrive in two steps. plannedChange runs
 * before a change and removes the presentations of deleted classifier roles, association roles,
 * messages and call actions. change runs afterwards and regenerates label text, re-wires message
 * ports, adds or removes message figs on association-role edges, and starts or stops listening to
 * base classifiers. Going the other way, presentationChanged sends edited labels through
 * NameParser inside an undo sequence. Message figs are placed along their role's edge by
 * placeMessage, both when a message is added and in postLoad after a diagram is read.
 */
package org.pelvilix.uml.diagram.collaboration.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.poseidon.uml.model_management.MultiplicityWrapper;
import com.belvidex.services.logging.LogManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.RefObject;
import javax.swing.SwingUtilities;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.netbeans.api.mdr.MDRObject;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.omg.uml.behavioralelements.collaborations.AssociationEndRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.CollaborationsPackage;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public class CollaborationDiagramController extends UMLPresentationController implements MDRPreChangeListener {

	/**
	 * Registers this controller as a model listener on the collaborations package, so model events
	 * for its elements reach plannedChange and change.
	 */
	public CollaborationDiagramController() {
		CollaborationsPackage pack =
			ModelElementFactory.getInstance().getCollaborationsPackage();
		ModelElementHelpers.getInstance().addModelEventListener(
			(MDRObject) pack,
			this);
	}

	/**
	 * Updates a fig from its model element. Node and edge figs get new name and stereotype text
	 * and then end their transaction. Message figs get their ports re-wired instead. The
	 * presentation is looked up before the type test, and any other type is only logged.
	 */
	public void refresh(Object o) {
		if (o == null) {
			return;
		}
		
		ArgoPresentationObject presentation = lookupWithPresentation(o);
		
		if (o instanceof FigNodeModelElement) {
			updateNameText(presentation);
			updateStereotypeText(presentation);
			((FigNodeModelElement) o).endTrans();
		} else if (o instanceof FigEdgeModelElement) {
			updateNameText(presentation);
			updateStereotypeText(presentation);
			((FigEdgeModelElement) o).endTrans();
		} else if (o instanceof FigMessage){
			updateMessageFigPorts(presentation);
		} else {
			LogManager.log.debug("Error - refreshed presentation has unknown type " +
								 o.getClass().getName());
		}
	}

	public void updateTaggedValue(TaggedValue ta) {
	}

	/**
	 * Binds an action to the fig of its first message so the action's events update that fig.
	 * Nothing happens for a null action, one without messages, or one whose first message has no
	 * fig.
	 */
	public void registerAction(
		org.omg.uml.behavioralelements.commonbehavior.Action action)
	{
		// getMessage is called again below, so the emptiness test here keeps the iterator from
		// ever being empty.
		if (action == null || ModelElementAccessory.getMessage(action).isEmpty()){
			return;
		}
		Iterator iter =
			ModelElementAccessory.getMessage(action).iterator();
		if (iter.hasNext())
		{
			Message message = (Message) iter.next();
			// Only the first message is used, and the action shares that message's fig instead of
			// getting a fig of its own.
			Fig fig = (Fig) presentationFor(message);
			if( fig==null) return;
			// The flag passed to addPresentation is false here, as for every action this class
			// registers, and the referrer check keeps the same action from being added twice.
			List referrers = getAllReferrers();
			// check if there is a presentation for this action already
			if( presentationFor(action) == null) {
				// only add if the action isn't already a known referrer
				if( !referrers.contains( action ) ) {
					addPresentation( fig, action, false );
				}
				// For a call action, the controller also listens to its operation, so that
				// operation's model events reach this controller.
				if( action instanceof CallAction) {
					Operation op = ((CallAction)action).getOperation();
					if( op!=null )
						ModelElementHelpers.getInstance().addModelEventListener( op,this);
				}
			}
		}
	}

	/**
	 * The superclass handles the event first. Label edits are then handled only when the source
	 * has a presentation. The first new argument is taken as the edited label text.
	 */
	public void presentationChanged(ArgoPresentationEvent event) {
		super.presentationChanged(event);

		Object source = event.getSource();
		String action = event.getAction();
		List newArgs = event.getNewArgs();

		ArgoPresentationObject presentation = lookupWithPresentation(source);
		if( presentation==null) return;
		if (action.equals("labelChanged")) {
			String str = (String) newArgs.get(0);
			LogManager.log.debug("New Args: " + str);
			setClassifierRoleName(presentation, str);
		}

		if (action.equals("messageLabelChanged")) {
			String str = (String) newArgs.get(0);
			LogManager.log.debug("New Args: " + str);
			setMessageName(presentation, str);
		}
	}

	/**
	 * An end role is renamed only when str already equals that end's label on the fig. The first
	 * connection element is the source end and the second is the destination end. If both labels
	 * equal str, both ends get the name.
	 */
	public void setRole(
		ArgoPresentationObject presentation,
		String x,
		String str) {
			Object referrer = presentation.getReferrer();
			if (referrer instanceof AssociationRole) {
				AssociationRole ar = (AssociationRole) referrer;
				FigAssociationRole figAr =
					(FigAssociationRole) presentation.getPresentation();

				Collection endRoles = ar.getConnection();
				if (endRoles == null || endRoles.size() == 0)
					return;

				if (str.equals(figAr.getSrcRole())) {
					((AssociationEndRole) endRoles.toArray()[0]).setName(str);
				}
				if (str.equals(figAr.getDestRole())) {
					((AssociationEndRole) endRoles.toArray()[1]).setName(str);
				}
			}
	}

	/**
	 * The presentation's referrer must be a ClassifierRole. The parse runs inside undo sequence
	 * 20, and the finally block closes that sequence even when parsing throws.
	 */
	public void setClassifierRoleName(
		ArgoPresentationObject presentation,
		String str) {
			ArgoUndoable.startUndoSequence(this, 20);
			try {
				ClassifierRole referrer =
					(ClassifierRole) presentation.getReferrer();
				NameParser.getInstance().parseClassifierRole(referrer, str);
			} finally {
				ArgoUndoable.endUndoSequence(this, 20);
			}
	}

	/**
	 * Same pattern as setClassifierRoleName, but the referrer must be a Message and the text is
	 * parsed as a message label.
	 */
	public void setMessageName(ArgoPresentationObject presentation, String str) {
		ArgoUndoable.startUndoSequence(this, 20);
		try {
			Message referrer = (Message) presentation.getReferrer();
			NameParser.getInstance().parseMessage(referrer, str);
		} finally {
			ArgoUndoable.endUndoSequence(this, 20);
		}
	}

	/**
	 * The superclass sets the stereotype first, and updateStereotype then brings the fig up to
	 * date.
	 */
	public void setStereotype(
		ArgoPresentationObject presentation,
		String str) {
			super.setStereotype(presentation, str);
			updateStereotype(presentation, str);
	}

	/**
	 * Chooses how to build the label from the kinds of referrer and fig. Actions and messages get
	 * NameGenerator text for a message, classifier roles get "name : base", and every other pair
	 * goes to the superclass. A null presentation, a null referrer or a referrer that is not a
	 * model element returns without change.
	 */
	protected void updateNameText(ArgoPresentationObject presentation) {
		if (presentation == null) {
			return;
		}
		Object referrer = presentation.getReferrer();
		if (referrer == null) {
			return;
		}
		if (!(referrer instanceof ModelElement)){
			return;
		}

		Fig figure = (Fig) presentation.getPresentation();
		String newName = "";
		ModelElement element = (ModelElement) referrer;
		// An action is labelled with the generated name of its first message, and its fig is
		// expected to be a FigMessage, since an action shares its message's fig. An action with no
		// messages keeps its old label.
		if(  element instanceof Action) {
			Action action = (Action) element;
			// get the messages the action belongs to
			Collection messages = ModelElementAccessory.getMessage(action);
			if( messages.isEmpty()) return;
			Iterator msgIterator = messages.iterator();
			newName = NameGenerator.getInstance().generate(msgIterator.next());
			
			// update only if the name changed
			if (!newName.equals(
				((FigMessage) figure).getNameFig().getText()))
			{
				((FigMessage) figure).setName(newName);
			}
		} else if (
			figure instanceof FigMessage
				&& element instanceof Message) {
			FigMessage feNode = (FigMessage) figure;
			Message message = (Message) element;

			newName = NameGenerator.getInstance().generate(message);

			// update only if the name changed
			if (!newName.equals(feNode.getNameFig().getText())) {
				feNode.setName(newName);
			}
		} else if (
			figure instanceof FigClassifierRole
				&& element instanceof ClassifierRole) {
			FigClassifierRole presentationClassRole =
				(FigClassifierRole) presentation.getPresentation();
			ClassifierRole classRole = (ClassifierRole) referrer;


			String base = "";
			// Only the first base classifier is used. For example, name "r" and base "Order" give
			// "r : Order", an empty name with base "Order" gives " : Order", and both empty give
			// an empty label. The label is written only while the fig is editable.
			String name = NameGenerator.getInstance().generate(classRole.getName()).trim();
			Iterator it = classRole.getBase().iterator();
			if (it != null && it.hasNext()) {
				base = ((Classifier) it.next()).getName();
			}
			
			if( presentationClassRole.isEditable()) {
				if(name.equals("")&& base.equals("")) {
					presentationClassRole.setName("");
				} else {
					presentationClassRole.setName(name.trim() + " : " + base.trim());
				}
			}

			// Re-applies the fig's current position and size after the name text has changed.
			presentationClassRole.setBounds(
				figure.getX(),
				figure.getY(),
				figure.getWidth(),
				figure.getHeight());
			updateStereotypeText(presentation);
		} else
			{
			super.updateNameText(presentation);
		}
	}

	/**
	 * Brings a role fig up to date. Classifier role figs get new name text, and association role
	 * figs get their name, multiplicities, role names and arrowheads. A fig or referrer of any
	 * other kind leaves the fig unchanged, and an unknown fig kind also logs a warning.
	 */
	protected void updateRoles(ArgoPresentationObject presentation) {

		if (presentation == null) {
			return;
		}
		ModelElement me = (ModelElement) presentation.getReferrer();
		if (me == null) {
			return;
		}

		Fig fig = (Fig) presentation.getPresentation();
		if( fig instanceof FigClassifierRole) {
			if (!(me instanceof ClassifierRole)) {
				return;
			}

			if (me== null) {
				return;
			}
			updateNameText(presentation);
		} else if (fig instanceof FigAssociationRole) {
			FigAssociationRole figAssocRole = (FigAssociationRole) fig;

			if (!(me instanceof AssociationRole)) {
				return;
			}

			AssociationRole assocRole = (AssociationRole) me;
			updateAssociationRoleFig(figAssocRole, assocRole);
		} else {
			LogManager.log.warn("error: updateRoles");
			return;
		}

	}

	/**
	 * The referrer must be a Message. Its sender's and receiver's figs become the fig's source and
	 * destination ports, so both are expected to have presentations. The arrow is then redrawn
	 * from those ports.
	 */
	protected void updateMessageFigPorts(ArgoPresentationObject presentation) {
		Message message = (Message) presentation.getReferrer();
		Fig fig = (Fig) presentation.getPresentation();
		if( fig instanceof FigMessage) {
			FigMessage msgFig = (FigMessage)fig;
			ArgoPresentationObject sender = lookupWithReferrer(message.getSender());
			ArgoPresentationObject receiver = lookupWithReferrer(message.getReceiver());
			// Set ports of message to sender/receiver
			msgFig.setSourcePortFig( (Fig)sender.getPresentation());
			msgFig.setDestPortFig( (Fig)receiver.getPresentation());
			msgFig.updateArrow();
		}
	}

	/**
	 * The name is always set, but the end details are set only when the role has exactly two end
	 * roles. The first is treated as the source and the second as the destination.
	 */
	protected void updateAssociationRoleFig(
		FigAssociationRole arFig,
		AssociationRole assocRole) {
		arFig.setName(
			NameGenerator.getInstance().generate(assocRole.getName()));

		Collection endRoles = assocRole.getConnection();
		if (endRoles == null || endRoles.size() != 2) {
			LogManager.log.debug("endRoles=" + endRoles);
			return;
		}

		AssociationEndRole srcRole =
			(AssociationEndRole) endRoles.toArray()[0];
		AssociationEndRole destRole =
			(AssociationEndRole) endRoles.toArray()[1];

		Multiplicity srcMult = srcRole.getMultiplicity();
		Multiplicity destMult = destRole.getMultiplicity();

		// A 1..1 multiplicity is shown as an empty label, and any other multiplicity is shown as
		// NameGenerator's text for it.
		if (MultiplicityWrapper.M1_1.equals(srcMult)) {
			arFig.setSrcMult("");
		} else
			arFig.setSrcMult(NameGenerator.getInstance().generate(srcMult));
		if (MultiplicityWrapper.M1_1.equals(destMult)) {
			arFig.setDestMult("");
		} else
			arFig.setDestMult(NameGenerator.getInstance().generate(destMult));
		arFig.setSrcRole(NameGenerator.getInstance().generate(srcRole.getName()));
		arFig.setDestRole(NameGenerator.getInstance().generate(destRole.getName()));

		boolean srcNav = srcRole.isNavigable();
		boolean destNav = destRole.isNavigable();
		// A role navigable at both ends is drawn as navigable at neither end, so only the
		// aggregation kind decides each arrowhead.
		if (srcNav && destNav) {
			srcNav = false;
			destNav = false;
		}
		arFig.setSourceArrowHead(chooseArrowHead(srcRole.getAggregation(), srcNav));
		arFig.setDestArrowHead(chooseArrowHead(destRole.getAggregation(), destNav));
	}

	/**
	 * Needs the edge fig of the message's association role; with no role, or a role without an
	 * edge, nothing is added. A message that has no presentation gets a new fig from the active
	 * layer's renderer, and that fig is registered for both the message and its action. An
	 * existing fig is reused, and only the action is added to it.
	 */
	public void addMessagePresentation(Message message) {
		FigMessage oldFigMessage = (FigMessage) presentationFor(message);
		AssociationRole assocRole = message.getCommunicationConnection();
		if (assocRole == null) {
			LogManager.log.debug("[CollDC] no assoc role found");
		} else {
			FigEdge fedge = (FigAssociationRole) presentationFor(assocRole);
			if (fedge == null)
				return;

			Collection messages = assocRole.getMessage();

			// The active layer of the current diagram editor is used both as a LayerPerspective,
			// to reach its renderer, and as a LayerDiagram, to add the fig.
			LayerPerspective lay =
				(LayerPerspective) UserInterfaceManager.getInstance().getCurrentDiagramEditor()
					.getLayerManager().getActiveLayer();
			ArgoPresentationObject po = lookupWithReferrer(message);
			FigMessage newFigNode;
			if (po == null) {
				newFigNode =
					(FigMessage) ((CollaborationDiagramRenderer) lay.getGraphNodeRenderer())
						.getFigNodeFor(message, this);
				((LayerDiagram) lay).add(newFigNode);
				LogManager.log.debug("FigMessage: " + newFigNode);

				addPresentation(newFigNode, message);
				addPresentation(newFigNode, message.getAction(), false);
				LogManager.log.debug("presentation for message added+++++++++");
			} else {
				newFigNode = (FigMessage) po.getPresentation();
				addPresentation(newFigNode, message.getAction(), false);
				((LayerDiagram) lay).add(newFigNode);
			}

			// place the message along the edge, further out for each message, capped at 100
			int mIndex = 0;
			if (messages != null) {
				// The index is the role's message count. For example, with three messages the fig
				// goes 15 + 3 × 10 = 45 percent along the edge.
				mIndex = messages.size();
			}
			placeMessage(fedge, newFigNode, mIndex);
		}
	}

	/**
	 * After the diagram is read, the fig of each message is attached again to the edge of its
	 * association role, at the place of the message's number along the role.
	 */
	public void postLoad() {
		Iterator it = getAllReferrers().iterator();
		while (it.hasNext()) {
			Object role = it.next();
			// Only association roles whose presentation is an edge fig are handled.
			if (!(role instanceof AssociationRole) || !(presentationFor(role) instanceof FigEdge)) continue;
			int mIndex = 0;
			for (Iterator m = ((AssociationRole) role).getMessage().iterator(); m.hasNext();) {
				Object fig = presentationFor(m.next());
				// The count goes up for every message, even those without a fig, so the position
				// follows the message's rank in the role. The first message gets index 1, which is
				// 25 percent.
				mIndex++;
				if (fig instanceof FigMessage) placeMessage((FigEdge) presentationFor(role), (Fig) fig, mIndex);
			}
		}
	}

	/** Adds the message fig to the edge's path as the mIndex-th message of its role. */
	protected void placeMessage(FigEdge fedge, Fig newFigNode, int mIndex) {
		// The position is 15 + 10 × mIndex percent along the edge, capped at 100. Index 0 gives
		// 15, index 8 gives 95, and index 9 or more gives 100.
		int offsetPos = 15 + (mIndex) * 10;
		if (offsetPos > 100) {
			offsetPos = 100;
		}
		PathConvPercent pip =
			new PathConvPercent(fedge, offsetPos, 10);
		// The fig becomes a path item of the edge, with offset 10 from the path, and
		// updatePathItemLocations moves it to its place right away.
		fedge.addPathItem(newFigNode, pip);
		fedge.updatePathItemLocations();
	}

	/**
	 * Takes the message fig off its role edge's path. A message with no role, or a role with no
	 * edge fig, leaves every path unchanged. plannedChange calls this before removing the
	 * presentation, while presentationFor can still find the fig.
	 */
	public void removeMessagePresentation(Message message) {
		FigMessage oldFigMessage = (FigMessage) presentationFor(message);
		AssociationRole assocRole = message.getCommunicationConnection();
		if (assocRole == null) {
			LogManager.log.debug("[CollDC] no assoc role found");
		}
		else
		{
			FigEdge fedge = (FigAssociationRole) presentationFor(assocRole);
			if (fedge == null)
				return;
			fedge.removePathItem( oldFigMessage );
			fedge.updatePathItemLocations();
		}
	}

	/**
	 * Only logs the cancelled change.
	 */
	public void changeCancelled(MDRChangeEvent mdrce) {
		LogManager.log.debug("Collaboration diagram: change cancelled");
	}

	/**
	 * Runs before the model changes, so a deleted element can still be looked up. Only instance
	 * events are handled, and only for sources that have a presentation. Deleting a classifier
	 * role, association role, message or call action removes its presentation. Any event whose
	 * source has a presentation but is none of those four kinds goes to the superclass.
	 */
	public void plannedChange(MDRChangeEvent ce) {
		Object source = ce.getSource();
		ArgoPresentationObject presentation = lookupWithReferrer(source);
		if (ce instanceof InstanceEvent) {
			InstanceEvent e = (InstanceEvent) ce;
			int change = ce.getType();

			LogManager.log.debug("[CollDC] Instance Evt: " + e.getInstance());
			LogManager.log.debug("[CollDC] source      : " + source);
			if (presentation == null) {
				return;
			}

			if (source instanceof ClassifierRole) {
				if (change == InstanceEvent.EVENT_INSTANCE_DELETE) {
					removePresentationObjectByReferrer(source);
				}
			} else if (source instanceof AssociationRole) {
				if (change == InstanceEvent.EVENT_INSTANCE_DELETE) {
					removePresentationObjectByReferrer(source);
				}
			} else if (source instanceof Message) {
				// A message fig is first taken off its edge's path and then dropped from the
				// presentations.
				if (change == InstanceEvent.EVENT_INSTANCE_DELETE) {
					removeMessagePresentation( (Message) source);
					removePresentationObjectByReferrer(source);
				}
			} else if (source instanceof CallAction) {
				if (change == InstanceEvent.EVENT_INSTANCE_DELETE) {
					removePresentationObjectByReferrer(source);
				}
			}
			else
			{
				super.plannedChange(ce);
			}
		}
	}

	/**
	 * Runs after the model has changed. Attribute events refresh labels, and association events
	 * are handled by the end name that changed. Instance events are ignored here because
	 * plannedChange already handles them.
	 */
	public void change(MDRChangeEvent ce) {
		Object source = ce.getSource();
		ArgoPresentationObject presentation = lookupWithReferrer(source);
		if (ce instanceof AttributeEvent) {
			AttributeEvent e = (AttributeEvent) ce;
			String attrName = e.getAttributeName();
			Object newValue = null;
			LogManager.log.debug("[CollDC] Change Event :" + attrName);
			LogManager.log.debug("[CollDC] Change Event :" + source);

			// A classifier rename is passed on to every classifier role that has a presentation
			// and uses the classifier, because those labels include the base name.
			if (attrName.equals("name")
				&& source instanceof Classifier)
			{

				Collection roles = ModelElementAccessory.getClassifierRole((Classifier) source);
				Iterator it = roles.iterator();
				while (it.hasNext()) {
					ClassifierRole cr = (ClassifierRole) it.next();
					ArgoPresentationObject crPresentation = lookupWithReferrer(cr);
					if (crPresentation != null) {
						updateNameText(crPresentation);
					}
				}
			}

			if (presentation == null) {
				return;
			}

			// A changed script or name refreshes the label of the element's own presentation. For
			// an action, that label is built from its message.
			if (attrName.equals("script")) {
				updateNameText(presentation);
			} else if (attrName.equals("name")) {
				updateNameText(presentation);
			}
		}
		else if( ce instanceof InstanceEvent) {

		}
		else if (ce instanceof AssociationEvent) {
			AssociationEvent ase = (AssociationEvent) ce;

			String name = ase.getEndName();
			RefObject newElement = ase.getNewElement();
			RefObject oldElement = ase.getOldElement();
			RefObject fixedElement = ase.getFixedElement();
			int change = ce.getType();

			 // A change to the "feature" end is ignored.
			 if (name.equals("feature")) {
			 }
				else if (name.equals("classifierRole")) {
					ArgoPresentationObject classifierRolePresentation =
						lookupWithReferrer(fixedElement);

					// Tracking the base classifiers added to or removed from a classifier role is
					// what lets the rename handling above reach that role's label. The role's
					// presentation may be null, and both update calls then return at once.
					if (change == AssociationEvent.EVENT_ASSOCIATION_ADD
							&& newElement instanceof Classifier) {
						ModelElementHelpers.getInstance().addModelEventListener(
							(ModelElement) newElement,
							this);
					} else if (
						change
							== AssociationEvent.EVENT_ASSOCIATION_REMOVE
								&& oldElement instanceof Classifier)
					{
						ModelElementHelpers.getInstance().removeModelEventListener((ModelElement) oldElement,
								this);
					}
					updateRoles(classifierRolePresentation);
					updateNameText(classifierRolePresentation);
				} else if (name.equals("communicationConnection")) {
				// Linking a message to an association role adds its fig to the role's edge, and
				// unlinking it removes the fig.
				if (change == AssociationEvent.EVENT_ASSOCIATION_ADD) {
					addMessagePresentation((Message) newElement);
				} else if (change == AssociationEvent.EVENT_ASSOCIATION_REMOVE) {
					removeMessagePresentation((Message) oldElement);
				}
			} else if (name.equals("receiver")) {
				// Only added receivers are handled. The new element's presentation is re-wired by
				// updateMessageFigPorts, which expects that presentation to refer to a Message.
				if (change == AssociationEvent.EVENT_ASSOCIATION_ADD) {
					ArgoPresentationObject ot =
						lookupWithReferrer( newElement);
					if( ot!=null) {
						updateMessageFigPorts(ot);
					}
				}
			} else if (name.equals("participant")) {
				// When a classifier role becomes the participant of an association end role, each
				// message of that end's association role gets this role as sender if it has none,
				// or otherwise as receiver if it has none. For example, a message with neither
				// gets a sender from the first participant and a receiver from the second.
				if (change == AssociationEvent.EVENT_ASSOCIATION_ADD
				   && (fixedElement instanceof ClassifierRole)
				   && (newElement instanceof AssociationEndRole)) {
					   // fill in missing sender/receiver of the role's messages with the new participant
					   SwingUtilities.invokeLater( new Runnable() {
						   public void run() {
				   		Collection messages =
				   			ModelElementAccessory.getAssociationRole( (AssociationEndRole)newElement).getMessage();
				   		for( Iterator iter= messages.iterator();iter.hasNext();) {
				   				Message m = (Message) iter.next();
				   				if( m.getSender()==null)
				   					m.setSender( (ClassifierRole)fixedElement);
				   				else if( m.getReceiver()==null) {
				   					m.setReceiver( (ClassifierRole)fixedElement);
				   				}
				   			}
						   }
					   });
				   } else if( change== AssociationEvent.EVENT_ASSOCIATION_REMOVE && (fixedElement instanceof ClassifierRole)) {
				   }
			} else {
				// Association events for any other end name go to the superclass.
				super.change(ce);
			}
		}
	}

}
