/*
 * Keeps a state diagram's figs and its UML state-machine model in step in both directions. Text
 * edits on a fig arrive as presentation events and are parsed into the model inside an undo
 * sequence, while a moved fig gets a new container in the model. Model change events arrive
 * through change, which registers any new parts of the affected element and regenerates the fig's
 * label or body. Each presentation object pairs a referrer (a model element) with a presentation
 * (a fig). Parts such as guards, triggers, effects, state actions and internal transitions get
 * their own entries that point at the owner's fig, so an event on a part can be routed back to
 * that fig.
 */
package org.pelvilix.uml.diagram.state.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.uml.diagram.state.StateDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.diagram.ui.FigNote;
import org.pelvilix.uml.generator.GeneratorDisplay;
import org.pelvilix.uml.generator.ParserDisplay;
import org.pelvilix.uml.ui.UMLPresentationController;
import com.belvidex.services.logging.LogManager;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.activitygraphs.ActionState;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.FinalState;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.SynchState;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.TaggedValue;
import org.tigris.gef.presentation.Fig;

public class StateDiagramController extends UMLPresentationController {

	/**
	 * Redraws one fig's text from the model, and ignores figs that have no presentation entry in
	 * this controller. Node figs get name, stereotype and state body, and edge figs get stereotype
	 * and transition label; both then call endTrans after their text is set. Notes get only their
	 * text.
	 */
	public void refresh(Object f) {
		ArgoPresentationObject pObject = lookupWithPresentation(f);
		if (pObject == null) {
			return;
		}

		if (f instanceof FigNodeModelElement) {
			updateNameText(pObject);
			updateStereotypeText(pObject);
			updateStateBody(pObject);
			((FigNodeModelElement) f).endTrans();
		}
		else if (f instanceof FigEdgeModelElement) {
			updateStereotypeText(pObject);
			updateTransitionLabel(pObject);
			((FigEdgeModelElement) f).endTrans();
		}
		else if (f instanceof FigNote) {
			updateNoteText(pObject);
		}
		else System.out.println("Error!");
	}



	/**
	 * Acts only on edge figs and only on the "name" aspect, which is the transition label. Node
	 * figs and every other aspect are left as they are.
	 */
	protected void updateAnnotations(ArgoPresentationObject pObject, String aspect) {

		if (!(pObject.getPresentation() instanceof FigEdgeModelElement))
		{
			return;
		}

		if (aspect.equals("name")) {
			updateTransitionLabel(pObject);
		}
	}



	/**
	 * Acts only on the "encloserChanged" action. The new encloser is the first element of the
	 * new-args vector, and setEncloser also accepts null for it.
	 */
	public void encloserChanged(ArgoPresentationEvent event) {
		Object source = event.getSource();
		String action = event.getAction();
		Vector oldArgs = (Vector) event.getOldArgs();
		Vector newArgs = (Vector) event.getNewArgs();
		LogManager.log.debug("Source = " + source);
		ArgoPresentationObject pObj = lookupWithPresentation(source);
		if (pObj == null) return;
		if (action.equals("encloserChanged")) {
			Fig newEncloser = (Fig) newArgs.elementAt(0);
			LogManager.log.debug("Encloser changed for " + pObj
					+ ". New encloser: " + newEncloser);
			setEncloser(pObj, newEncloser);
		}
	}

	/**
	 * After the superclass has handled the event, label text typed into a fig is parsed back into
	 * the model. In both cases the new text is the first element of the new-args vector, and any
	 * other action is left to the superclass.
	 */
	public void presentationChanged(ArgoPresentationEvent event) {
		super.presentationChanged(event);

		Object source = event.getSource();
		String action = event.getAction();
		Vector oldArgs = (Vector) event.getOldArgs();
		Vector newArgs = (Vector) event.getNewArgs();
		ArgoPresentationObject pObj = lookupWithPresentation(source);
		if (pObj == null) return;
		LogManager.log.debug("PresentationChanged: " + action);

		// "transitionLabelChanged" goes to setTransitionLabel and "internalStateBodyChanged" goes
		// to setStateBody.
		if (action.equals("transitionLabelChanged")) {
			String newLabel = (String) newArgs.elementAt(0);
			LogManager.log.debug("New Args: " + newLabel);
			setTransitionLabel(pObj, newLabel);
		} else if (action.equals("internalStateBodyChanged")) {
			String newLabel = (String) newArgs.elementAt(0);
			LogManager.log.debug("New Args: " + newLabel);
			setStateBody(pObj, newLabel);
		}
	}

	public void setStereotype(ArgoPresentationObject pObj, String newStereo) {
	}

	/**
	 * The parse runs between the start and end of undo sequence 99, so the model changes it makes
	 * form one sequence. Both calls must use the same id. The referrer must be a State.
	 */
	public void setStateBody(ArgoPresentationObject pObj, String
			newStateBody) {
				ArgoUndoable.startUndoSequence(this, 99);

				State state = (State) pObj.getReferrer();

				ParserDisplay.SINGLETON.parseStateBody(state, newStateBody);

				ArgoUndoable.endUndoSequence(this, 99);
	}

	/**
	 * Same pattern as setStateBody, using undo id 20. The referrer must be a Transition.
	 */
	public void setTransitionLabel(ArgoPresentationObject pObj, String
			newTransitionLabel) {
				ArgoUndoable.startUndoSequence(this, 20);

				Transition transition = (Transition) pObj
				.getReferrer();
				ParserDisplay.SINGLETON.parseTransition(transition, newTransitionLabel);

				ArgoUndoable.endUndoSequence(this, 20);
	}

	/**
	 * Updates the drawing encloser first and the model container second. Only state vertices get a
	 * new model container, so any other referrer changes only its fig. If the new encloser is null
	 * or does not stand for a composite state, the vertex falls back to the machine's top state.
	 * For example, dragging a state out of composite state S onto empty canvas makes the top state
	 * its container.
	 */
	public void setEncloser(ArgoPresentationObject pObj,
			Fig newEncloser) {
		// Update the fig's encloser (for drawing)
		((Fig) pObj.getPresentation()).setEnclosingFig(newEncloser);

		// Now generate the model element container
		Object modelElement = pObj.getReferrer();
		if (!(modelElement instanceof StateVertex))
			return;
		StateVertex modelElementVertex = (StateVertex) modelElement;
		CompositeState encloserElement = null;

		// referrerFor resolves the encloser fig to its model element, and only a CompositeState
		// result can be used as a container.
		Object encloserVertex = referrerFor(newEncloser);
		if (newEncloser == null
				|| !(encloserVertex instanceof CompositeState)) {
					// fall back to the top state of the diagram's state machine
					try {
						// Any exception here is printed and leaves encloserElement null. In that
						// case the null check below skips setContainer and the model container
						// stays unchanged.
						encloserElement =
							(CompositeState)((StateDiagramGraphModel)getGraphModel()).getMachine().getTop();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
			
				}
		else {
			encloserElement = (CompositeState) encloserVertex;
		}

		if (encloserElement != null) {
			LogManager.log.debug(
					"[StateDiagramController] setEnclosingFig: container = "
					+encloserElement);
			modelElementVertex.setContainer(encloserElement);
		}
	}

	/**
	 * Accepts a transition or one of its parts and walks from the part to the owning transition. A
	 * guard uses getTransition, a parameter goes through its event, an event uses the first
	 * transition it triggers, and an action uses the accessory lookup. The label is then
	 * regenerated and compared with the fig's current name text, and the fig is rewritten only
	 * when the two differ.
	 */
	public void updateTransitionLabel(ArgoPresentationObject pObject) {
		LogManager.log.debug("updateTransitionLabel: ArgoPresentationObject: " + pObject);
		Object referrer = pObject.getReferrer();
		LogManager.log.debug("Object: " + referrer);

		if (referrer == null)
			return;

		Transition transition;

		if (referrer instanceof Transition) {
			transition = (Transition) referrer;
		}

		else if (referrer instanceof Guard) {
			transition = ((Guard) referrer).getTransition();
		}

		else if (referrer instanceof Parameter) {
			// The path runs from the parameter to its event, and then to the first transition that
			// event triggers.
			transition = (Transition) ModelElementAccessory.getTransition(ModelElementAccessory.getEvent(
			(Parameter) referrer)).iterator().next();
			// has to be changed, in case event is occured in more than one transition
		}

		else if (referrer instanceof Event) {
			transition = (Transition) ModelElementAccessory.getTransition((Event) referrer)
			.iterator().next();
			// has to be changed, in case event is occured in more than one transition
		}

		else if (referrer instanceof Action) {
			transition = ModelElementAccessory.getTransition((Action) referrer);
		}

		else {
			System.out.println("*********** no correct model element");
			return;
		}

		// The fig is looked up from the transition rather than taken from pObject. When pObject is
		// a part, its entry shares the transition's fig, and going through the transition gives
		// the same fig in every case.
		FigTransition figT = (FigTransition) presentationFor(transition);
		String newLabel =  GeneratorDisplay.Generate(transition);
		String oldLabel = ((FigEdgeModelElement) figT).getNameFig().getText();

		LogManager.log.debug("new Label: " + newLabel
				+ ". old Label: " + oldLabel + ".");
		if (!(newLabel.equals(oldLabel))) {
			figT.updateTransitionLabelText(newLabel);
		}
		// The "name" annotation is added when the old label was null, or when it was empty and the
		// new label differs. It is removed when the new label is empty. For example, old "" and
		// new "e[g]/a" sets the label and adds the annotation. Old "e" and new "" clears the label
		// and removes the annotation.
		if ((oldLabel == null) || oldLabel.equals("") && !(oldLabel.equals(newLabel))) {
			figT.addAnnotation(null, "text",
					"name");
		}
		else if (newLabel == null || newLabel.equals("")) {
			((FigEdgeModelElement) figT).removeAnnotation(
					"name");
		}
	}

	/**
	 * Resolves a state or one of its parts to the owning state, regenerates the state's body text,
	 * and writes that text into the fig's internal compartment. Pseudostates, sync states, action
	 * states and final states have no body here and return early. Unlike updateTransitionLabel,
	 * the fig is taken from pObject itself, so a part's entry must share the state's fig, as the
	 * register methods arrange.
	 */
	public void updateStateBody(ArgoPresentationObject pObject) {
		LogManager.log.debug("updateStateBody: ArgoPresentationObject: " + pObject);
		Object referrer = pObject.getReferrer();
		LogManager.log.debug("Object: " + referrer);
		State state;

		if (referrer == null)
			return;

		// ActionState and FinalState are kinds of State, so these returns must stay above the
		// State branch or those states would get a body.
		if (referrer instanceof ActionState)
			return;

		if (referrer instanceof Pseudostate)
			return;

		if (referrer instanceof FinalState)
			return;

		if (referrer instanceof SynchState)
			return;

		if (referrer instanceof State) {
			state = (State) referrer;
		}

		else if (referrer instanceof CompositeState) {
			state = (State) referrer;
		}

		else if (referrer instanceof CallAction) {
			// The three accessors are tried in turn, and the first one that returns a non-null
			// state is used.
			state = ModelElementAccessory.getState1((CallAction) referrer);
			if (state == null)
				state = ModelElementAccessory.getState2((CallAction) referrer);
			if (state == null)
				state = ModelElementAccessory.getState3((CallAction) referrer);
		}

		else if (referrer instanceof Transition) {
			// A transition referrer reaches this branch when it is registered as an internal
			// transition of a state fig. The accessor maps it to its state.
			state = ModelElementAccessory.getState((Transition) referrer);
		}

		else if (referrer instanceof Guard) {
			state = ModelElementAccessory.getState(((Guard) referrer).getTransition());
		}

		else if (referrer instanceof Parameter) {
			state = ModelElementAccessory.getState((Transition) ModelElementAccessory.getTransition(
					ModelElementAccessory.getEvent((Parameter) referrer)).iterator().next());
			// has to be changed, in case event is occured in different states
		}

		else if (referrer instanceof Event) {
			// An event goes to the state of the first transition it triggers, in the same way as
			// the parameter branch above.
			state = ModelElementAccessory.getState((Transition) ModelElementAccessory.getTransition(
					(Event) referrer).iterator().next());
			// has to be changed, in case event is occured in more than one transition
		}

		else if (referrer instanceof Action) {
			state = ModelElementAccessory.getState(ModelElementAccessory.getTransition((Action) referrer));
		}

		else {
			System.out.println("*********** no correct model element");
			return;
		}
		LogManager.log.debug("State: " + state);

		String newInternal =  GeneratorDisplay.SINGLETON.generateStateBody(state);
		FigStateVertex figV = (FigStateVertex) pObject
		.getPresentation();

		// Only FigState and FigCompositeState have an internal compartment, so other vertex figs
		// get no body. In both cases the text is replaced only when it differs from what is shown.
		if (figV instanceof FigState) {
			LogManager.log.debug(
					"new Internal: " + newInternal + ". old Internal: " + figV.getNameFig().getText() + ".");
			if (!(newInternal.equals(((FigState) figV).getInternalFig().getText()))) {
				((FigState) figV).updateStateBodyText(newInternal);
			}
		}
		else if (figV instanceof FigCompositeState) {
			LogManager.log.debug(
					"new Internal: " + newInternal + ". old Internal: " + figV.getNameFig().getText() + ".");
			if (!(newInternal.equals(((FigCompositeState) figV).getInternalFig().getText()))) {
				((FigCompositeState) figV).updateStateBodyText(newInternal);
			}
		}
	}

	/**
	 * A node counts as contained only when it is a state vertex that has a presentation entry. Any
	 * other kind of object returns false, even if it is registered.
	 */
	public boolean containsNode(Object node) {
		if (node instanceof StateVertex) {
			return lookupWithReferrer(node) != null;
		}
		return false;
	}

	/**
	 * The same rule applies to edges: only transitions with a presentation entry count.
	 */
	public boolean containsEdge(Object edge) {
		if (edge instanceof Transition) {
			return lookupWithReferrer(edge) != null;
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////
	// Model events
	///////////////////////////////////////////////////////////////////////

	/**
	 * Besides names and stereotypes, a change of a shown element or of one of its parts (guard,
	 * trigger, effect, entry, exit and do actions, internal transitions) registers the parts
	 * anew and shows the label or body of the fig again.
	 */
	public void change(MDRChangeEvent e) {
		// The superclass handles names and stereotypes first. For an association event the fixed,
		// old and new ends are each tried, because any of them may be a shown element or a part.
		// Ends with no presentation entry come back as null and updateParts ignores them.
		super.change(e);
		if (e instanceof AttributeEvent) {
			updateParts(lookupWithReferrer(e.getSource()));
		} else if (e instanceof AssociationEvent) {
			AssociationEvent ae = (AssociationEvent) e;
			updateParts(lookupWithReferrer(ae.getFixedElement()));
			updateParts(lookupWithReferrer(ae.getOldElement()));
			updateParts(lookupWithReferrer(ae.getNewElement()));
		}
	}

	/**
	 * Maps a registered element, owner or part, to its fig and then to the entry of the fig's
	 * owner. It goes on only when that entry's presentation is the same fig, meaning the owner
	 * really is drawn by this fig. New parts are registered before the text is regenerated, so
	 * parts added by this change get entries and later edits to them are routed here. State figs
	 * are then marked damaged so their resized body repaints.
	 */
	private void updateParts(ArgoPresentationObject aObject) {
		if (aObject == null || !(aObject.getPresentation() instanceof Fig)) return;
		Fig fig = (Fig) aObject.getPresentation();
		ArgoPresentationObject main = lookupWithReferrer(fig.getOwner());
		if (main == null || main.getPresentation() != fig) return;
		if (fig instanceof FigTransition) {
			registerGuard(main);
			registerTrigger(main);
			registerEffect(main);
			updateTransitionLabel(main);
		} else if (fig instanceof FigStateVertex) {
			registerEntryAction(main);
			registerExitAction(main);
			registerDoActivity(main);
			registerInternalTransitions(main);
			updateStateBody(main);
			fig.damage();
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Register new entries in the presentation list
	///////////////////////////////////////////////////////////////////////
	
	public void registerGuard(ArgoPresentationObject aObject) {
		LogManager.log.debug("register Guard ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof Transition))
			return;

		Guard guard = ((Transition) referrer).getGuard();
		LogManager.log.debug("Guard: " + guard);
		FigTransition figT = (FigTransition) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figT);

		if (guard != null && presentationFor(guard) == null) {
			addPresentation(figT, guard, false);
			LogManager.log.debug("presentation for Guard added+++++++++");
		} 

	}

	/**
	 * Registers the trigger event in the same way. Once it is registered, a change on the event
	 * reaches updateTransitionLabel through its Event branch.
	 */
	public void registerTrigger(ArgoPresentationObject aObject) {
		LogManager.log.debug("register Trigger ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof Transition))
			return;

		Event trigger = ((Transition) referrer).getTrigger();
		LogManager.log.debug("Trigger: " + trigger);
		FigTransition figT = (FigTransition) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figT);

		if (trigger != null && presentationFor(trigger) == null) {
			addPresentation(figT, trigger, false);
			LogManager.log.debug("presentation for Trigger added+++++++++");
		} 
	}

	/**
	 * Registers the transition's effect action against the transition's fig. It is added only if
	 * it is non-null and not yet presented.
	 */
	public void registerEffect(ArgoPresentationObject aObject) {
		LogManager.log.debug("register Effect ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof Transition))
			return;

		Action effect = ((Transition) referrer).getEffect();
		LogManager.log.debug("Effect: " + effect);
		FigTransition figT = (FigTransition) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figT);

		if (effect != null && presentationFor(effect) == null) {
			addPresentation(figT, effect, false);
			LogManager.log.debug("presentation for Effect added+++++++++");
		} 
	}

	/**
	 * Maps the state's entry action to the state's fig. Composite states pass the State check as
	 * well, so their actions are registered too.
	 */
	public void registerEntryAction(ArgoPresentationObject aObject) {
		LogManager.log.debug("register EntryAction ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof State))
			return;

		Action entryaction = ((State) referrer).getEntry();
		LogManager.log.debug("EntryAction: " + entryaction);
		FigStateVertex figV = (FigStateVertex) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		if (entryaction != null && presentationFor(entryaction) == null) {
			addPresentation(figV, entryaction, false);
			LogManager.log.debug("presentation for EntryAction added+++++++++");
		} 
	}

	/**
	 * This is the same rule as for the entry action, applied to the exit action.
	 */
	public void registerExitAction(ArgoPresentationObject aObject) {
		LogManager.log.debug("register ExitAction ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof State))
			return;

		Action exit = ((State) referrer).getExit();
		LogManager.log.debug("ExitAction: " + exit);
		FigStateVertex figV = (FigStateVertex) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		if (exit != null && presentationFor(exit) == null) {
			addPresentation(figV, exit, false);
			LogManager.log.debug("presentation for ExitAction added+++++++++");
		} 
	}

	/**
	 * This is the same rule again, applied to the do activity.
	 */
	public void registerDoActivity(ArgoPresentationObject aObject) {
		LogManager.log.debug("register DoActivity ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof State))
			return;

		Action doActivity = ((State) referrer).getDoActivity();
		LogManager.log.debug("DoActivity: " + doActivity);
		FigStateVertex figV = (FigStateVertex) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		if (doActivity != null && presentationFor(doActivity) == null) {
			addPresentation(figV, doActivity, false);
			LogManager.log.debug("presentation for DoActivity added+++++++++");
		} 
	}

	/**
	 * Maps each internal transition of the state to the state's fig. A transition is skipped when
	 * it already has a presentation or appears in the referrer list, which is copied once before
	 * the loop. For example, if a state has t1 and t2 and t1 is already registered, only t2 is
	 * added.
	 */
	public void registerInternalTransitions(ArgoPresentationObject aObject) {
		LogManager.log.debug("register InternalTransition ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());
		
		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof State))
			return;

		Collection internalTransitions = ((State) referrer).getInternalTransition();
		Iterator iter = internalTransitions.iterator();
		FigStateVertex figV = (FigStateVertex) aObject.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		Vector allPresentations = new Vector(getAllReferrers());

		while (iter.hasNext()) {
			Transition transition = (Transition) iter.next();
			if (presentationFor(transition) == null && !(allPresentations.contains(transition))) {
				addPresentation(figV, transition, false);
				LogManager.log.debug("presentation for InternalTransition added+++++++++");
			} 
		} 	
	}
	
	/**
	 * Maps each parameter of an event to the fig of the first transition that event triggers.
	 * Parameters that are already registered are skipped, and any referrer that is not an event is
	 * ignored.
	 */
	public void registerParameters(ArgoPresentationObject aObject) {
		LogManager.log.debug("register Parameter ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());
		
		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof Event))
			return;
		
		Event event = (Event)referrer;
		Collection parameters = ((Event) referrer).getParameter();
		Iterator iter = parameters.iterator();
		FigTransition figT = (FigTransition) presentationFor(ModelElementAccessory.getTransition(event).iterator().next());
		LogManager.log.debug("Fig: " + figT);

		Vector allPresentations = new Vector(getAllReferrers());

		while (iter.hasNext()) {
			Parameter parameter = (Parameter) iter.next();
			if (presentationFor(parameter) == null && !(allPresentations.contains(parameter))) {
				addPresentation(figT, parameter, false);
				LogManager.log.debug("presentation for Parameter added+++++++++");
			} 
		} 	
	}




	public void updateTaggedValue(TaggedValue tv) {
	}
}
