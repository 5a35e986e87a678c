package org.pelvilix.uml.diagram.state.ui;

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
import org.omg.uml.foundation.core.TaggedValue;
import org.tigris.gef.presentation.Fig;

import ru.novosoft.uml.MBase;
import ru.novosoft.uml.MElementEvent;
import ru.novosoft.uml.MElementListener;
import ru.novosoft.uml.behavior.activity_graphs.MActionState;
import ru.novosoft.uml.behavior.common_behavior.MAction;
import ru.novosoft.uml.behavior.common_behavior.MCallAction;
import ru.novosoft.uml.behavior.state_machines.MCompositeState;
import ru.novosoft.uml.behavior.state_machines.MEvent;
import ru.novosoft.uml.behavior.state_machines.MFinalState;
import ru.novosoft.uml.behavior.state_machines.MGuard;
import ru.novosoft.uml.behavior.state_machines.MPseudostate;
import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MStateVertex;
import ru.novosoft.uml.behavior.state_machines.MSynchState;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MParameter;

/**
 * Keeps state diagram figs in step with the state machine model. Sub-elements such as guards,
 * triggers, effects, entry, exit and do actions, internal transitions and parameters are
 * registered as referrers of the fig that shows them, so that model events raised on them can be
 * traced back to that fig.
 */
public class StateDiagramController extends UMLPresentationController implements MElementListener {

	/**
	 * The controller listens to each element it presents. A vertex or transition shown by its own
	 * fig is added to the graph as well.
	 */
	public synchronized boolean addPresentation(Object oPresentation, Object oReferrer, boolean changeOwner) {
		if (!super.addPresentation(oPresentation, oReferrer, changeOwner)) {
			return false;
		}
		if (oReferrer instanceof MBase) {
			((MBase) oReferrer).addMElementListener(this);
			if (changeOwner && oReferrer instanceof MStateVertex) {
				addNode(oReferrer);
			} else if (changeOwner && oReferrer instanceof MTransition) {
				addEdge(oReferrer);
			}
		}
		return true;
	}

	/**
	 * A name edited on a fig becomes the name of its element.
	 */
	public void setName(ArgoPresentationObject pObj, String newName) {
		if (pObj != null && pObj.getReferrer() instanceof MModelElement) {
			((MModelElement) pObj.getReferrer()).setName(newName);
		} else {
			super.setName(pObj, newName);
		}
	}

	/**
	 * Does nothing for objects with no registered presentation. Node and edge figs finish with
	 * endTrans() after all text updates.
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
	 * Only edge figs react, and only to the "name" aspect.
	 */
	protected void updateAnnotations(ArgoPresentationObject pObject, String aspect) {

		if (!(((ArgoPresentationObject) pObject).getPresentation() instanceof FigEdgeModelElement))
		{
			return;
		}

		if (aspect.equals("name")) {
			updateTransitionLabel(pObject);
		}
	}



	/**
	 * Only the "encloserChanged" action is handled. Element 0 of newArgs is taken as the new
	 * enclosing Fig.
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

	public void presentationChanged(ArgoPresentationEvent event) {
		// The inherited handling runs first. Element 0 of newArgs holds the edited text.
		super.presentationChanged(event);

		Object source = event.getSource();
		String action = event.getAction();
		Vector oldArgs = (Vector) event.getOldArgs();
		Vector newArgs = (Vector) event.getNewArgs();
		ArgoPresentationObject pObj = lookupWithPresentation(source);
		if (pObj == null) return;
		LogManager.log.debug("PresentationChanged: " + action);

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
	 * form one sequence. Both calls must use the same id. The referrer must be an MState.
	 */
	public void setStateBody(ArgoPresentationObject pObj, String
			newStateBody) {
				ArgoUndoable.startUndoSequence(this, 99);

				MState state = (MState) pObj.getReferrer();

				ParserDisplay.SINGLETON.parseStateBody(state, newStateBody);

				ArgoUndoable.endUndoSequence(this, 99);
	}

	/**
	 * Same pattern as setStateBody, using undo id 20. The referrer must be an MTransition.
	 */
	public void setTransitionLabel(ArgoPresentationObject pObj, String
			newTransitionLabel) {
				ArgoUndoable.startUndoSequence(this, 20);

				MTransition transition = (MTransition) pObj
				.getReferrer();
				ParserDisplay.SINGLETON.parseTransition(transition, newTransitionLabel);

				ArgoUndoable.endUndoSequence(this, 20);
	}

	/**
	 * The fig's encloser is always set. The model container changes only for state vertices.
	 */
	public void setEncloser(ArgoPresentationObject pObj,
			Fig newEncloser) {
		// Update the fig's encloser (for drawing)
		((Fig) pObj.getPresentation()).setEnclosingFig(newEncloser);

		// Now generate the model element container
		Object modelElement = pObj.getReferrer();
		if (!(modelElement instanceof MStateVertex))
			return;
		MStateVertex modelElementVertex = (MStateVertex) modelElement;
		MCompositeState encloserElement = null;

		Object encloserVertex = referrerFor(newEncloser);
		// If there is no encloser, or its referrer is not a composite state, the vertex moves to
		// the top state of the diagram's machine.
		if (newEncloser == null
				|| !(encloserVertex instanceof MCompositeState)) {
					// fall back to the top state of the diagram's state machine
					try {
						encloserElement =
							(MCompositeState)((StateDiagramGraphModel)getGraphModel()).getMachine().getTop();
					} catch (Exception ex) {
						// If the top state cannot be obtained, encloserElement stays null and the
						// container is left unchanged.
						ex.printStackTrace();
					}
			
				}
		else {
			encloserElement = (MCompositeState) encloserVertex;
		}

		if (encloserElement != null) {
			LogManager.log.debug(
					"[StateDiagramController] setEnclosingFig: container = "
					+encloserElement);
			((MStateVertex) modelElementVertex)
			.setContainer((MCompositeState) encloserElement);
		}
	}

	/**
	 * Resolves any transition-related referrer to its transition and regenerates that transition's
	 * label on its fig.
	 */
	public void updateTransitionLabel(ArgoPresentationObject pObject) {
		LogManager.log.debug("updateTransitionLabel: ArgoPresentationObject: " + pObject);
		Object referrer = pObject.getReferrer();
		LogManager.log.debug("Object: " + referrer);

		if (referrer == null)
			return;

		MTransition transition;

		if (referrer instanceof MTransition) {
			transition = (MTransition) referrer;
		}

		else if (referrer instanceof MGuard) {
			transition = (MTransition) ((MGuard) referrer).getTransition();
		}

		else if (referrer instanceof MParameter) {
			// For an event or a parameter, only the first transition that uses the event is
			// relabelled.
			transition = (MTransition) ((MParameter) referrer)
			.getEvent().getTransitions().iterator().next();
			// has to be changed, in case event is occured in more than one transition
		}

		else if (referrer instanceof MEvent) {
			transition = (MTransition) ((MEvent) referrer).getTransitions()
			.iterator().next();
			// has to be changed, in case event is occured in more than one transition
		}

		else if (referrer instanceof MAction) {
			transition = (MTransition) ((MAction) referrer).getTransition();
		}

		else {
			System.out.println("*********** no correct model element");
			return;
		}

		FigTransition figT = (FigTransition) presentationFor(transition);
		String newLabel =  GeneratorDisplay.Generate(transition);
		String oldLabel = ((FigEdgeModelElement) figT).getNameFig().getText();

		LogManager.log.debug("new Label: " + newLabel
				+ ". old Label: " + oldLabel + ".");
		if (!(newLabel.equals(oldLabel))) {
			figT.updateTransitionLabelText(newLabel);
		}
		// Evaluates as oldLabel == null || (empty && differs). For example, old "" and new "e1"
		// updates the text and adds the "name" annotation, while old "e1" and new "" removes it.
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
	 * Rebuilds the internal body text of a state fig. Pseudostates, final states, sync states and
	 * action states have no body and are skipped.
	 */
	public void updateStateBody(ArgoPresentationObject pObject) {
		LogManager.log.debug("updateStateBody: ArgoPresentationObject: " + pObject);
		Object referrer = pObject.getReferrer();
		LogManager.log.debug("Object: " + referrer);
		MState state;

		if (referrer == null)
			return;

		// MActionState and MFinalState are kinds of MState, so these returns must stay above the
		// MState branch or those states would get a body.
		if (referrer instanceof MActionState)
			return;

		if (referrer instanceof MPseudostate)
			return;

		if (referrer instanceof MFinalState)
			return;

		if (referrer instanceof MSynchState)
			return;

		if (referrer instanceof MState) {
			state = (MState) referrer;
		}

		else if (referrer instanceof MCompositeState) {
			state = (MState) referrer;
		}

		else if (referrer instanceof MCallAction) {
			state = ((MCallAction) referrer).getState1();
			if (state == null)
				state = ((MCallAction) referrer).getState2();
			if (state == null)
				state = ((MCallAction) referrer).getState3();
		}

		else if (referrer instanceof MTransition) {
			// A transition whose getState() is set is an internal transition, and it is drawn
			// inside that state's body.
			state = (MState) ((MTransition) referrer).getState();
		}

		else if (referrer instanceof MGuard) {
			state = (MState) ((MGuard) referrer).getTransition()
			.getState();
		}

		else if (referrer instanceof MParameter) {
			// Only the first transition of the event is used to find the state.
			state = (MState) ((MTransition) ((MParameter) referrer)
					.getEvent().getTransitions().iterator().next()).getState();
			// has to be changed, in case event is occured in different states
		}

		else if (referrer instanceof MEvent) {
			state = (MState) ((MTransition) ((MEvent) referrer)
					.getTransitions().iterator().next()).getState();
			// has to be changed, in case event is occured in more than one transition
		}

		else if (referrer instanceof MAction) {
			state = (MState) ((MAction) referrer).getTransition()
			.getState();
		}

		else {
			System.out.println("*********** no correct model element");
			return;
		}
		LogManager.log.debug("State: " + state);

		String newInternal =  GeneratorDisplay.SINGLETON.generateStateBody(state);
		FigStateVertex figV = (FigStateVertex) pObject
		.getPresentation();

		if (figV instanceof FigState) {
			LogManager.log.debug(
					"new Internal: " + newInternal + ". old Internal: " + figV.getNameFig().getText() + ".");
			// Text is replaced only when it differs from what the fig already shows.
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
	 * True only for state vertices that already have a registered presentation.
	 */
	public boolean containsNode(Object node) {
		if (node instanceof MStateVertex) {
			return lookupWithReferrer(node) != null;
		}
		return false;
	}

	/**
	 * True only for transitions that already have a registered presentation.
	 */
	public boolean containsEdge(Object edge) {
		if (edge instanceof MTransition) {
			return lookupWithReferrer(edge) != null;
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////
	// Override some Methods
	///////////////////////////////////////////////////////////////////////

	/*
	 * @see org.pelvilix.uml.ui.UMLPresentationController#propertySet(ru.novosoft.uml.MElementEvent)
	 */
	public void propertySet(MElementEvent mee2) {
		Object source = mee2.getSource();
		String myElement = mee2.getName();
		LogManager.log.debug("\nMElementEvent: PropertySet" );
		LogManager.log.debug("MElementEvent: Name: " + myElement);
		LogManager.log.debug("MElementEvent: Source: " + source);
		LogManager.log.debug("MElementEvent: Values: " + mee2.getNewValue() + " " + mee2.getOldValue());


		ArgoPresentationObject aObject = lookupWithReferrer(source);
		if (aObject == null) return;


		// Container and state machine changes are ignored here.
		if (myElement.equals("container") || myElement.equals("stateMachine")) {
			return;
		}

		else if (myElement.equals("name")) {
			// A transition, event or parameter with no owning state belongs to an edge label. When
			// a state is attached, it is part of that state's body instead.
			if (((source instanceof MTransition)
					&& (((MTransition) source).getState() == null)
					|| (source instanceof MEvent
							&& !((MEvent) source).getStates().iterator().hasNext())
							|| (source instanceof MParameter
									&& !((MParameter) source).getEvent().getStates().iterator().hasNext()))) {
				updateTransitionLabel(aObject);
			}
			else if ((source instanceof MTransition
					&& ((MTransition) source).getState() != null)
					|| (source instanceof MEvent
							&& ((MEvent) source).getStates().iterator().hasNext())
							|| (source instanceof MParameter
									&& ((MParameter) source).getEvent().getStates().iterator().hasNext())) {
				updateStateBody(aObject);
			}
			else if (source instanceof MStateVertex) {
				super.propertySet(mee2);
			}
		}


		else if (myElement.equals("entry")) {
			registerEntryAction(aObject);
			updateStateBody(aObject);
		}

		else if (myElement.equals("exit")) {
			registerExitAction(aObject);
			updateStateBody(aObject);
		}

		else if (myElement.equals("doActivity")) {
			registerDoActivity(aObject);
			updateStateBody(aObject);
		}

		else if (myElement.equals("internalTransition")) {
			registerInternalTransitions(aObject);
			updateStateBody(aObject);
		}

		else if (myElement.equals("trigger")) {
			registerTrigger(aObject);
			updateTransitionLabel(aObject);
		}


		else if (myElement.equals("guard")) {
			registerGuard(aObject);
			if (((MTransition) source).getState() != null) {
				updateStateBody(aObject);
			}
			else {
				updateTransitionLabel(aObject);
			}
		}

		else if (myElement.equals("effect")) {
			registerEffect(aObject);
			if (((MTransition) source).getState() != null) {
				updateStateBody(aObject);
			}
			else {
				updateTransitionLabel(aObject);
			}
		}

		else if (myElement.equals("expression")) {
			LogManager.log.debug(
					"[StateDiagramController]");
			if (((MGuard) source).getTransition().getState() != null) {
				updateStateBody(aObject);
			}
			else {
				updateTransitionLabel(aObject);
			}
		}

		else if (myElement.equals("script")) {
			// The links are checked in order. If none is set, nothing is redrawn.
			if (source instanceof MCallAction) {
				if (((MCallAction) source).getState1() != null) {
					updateStateBody(aObject);
				}
				else if (((MCallAction) source).getState2() != null) {
					updateStateBody(aObject);
				}
				else if (((MCallAction) source).getState3() != null) {
					updateStateBody(aObject);
				}
				else if (((MCallAction) source).getTransition() != null) {
					updateTransitionLabel(aObject);
				}
			}
		}

		else if (myElement.equals("CallEvent")) {
			updateTransitionLabel(aObject);
		}

		else if (myElement.equals("type")) {
			updateTransitionLabel(aObject);
		}

		else {
			super.propertySet(mee2);
		}

	}


	public void roleAdded(MElementEvent mee2) {
		Object source = mee2.getSource();
		String myElement = mee2.getName();
		LogManager.log.debug("\nMElementEvent: RoleAdded" );
		LogManager.log.debug("MElementEvent: Name: " + myElement);
		LogManager.log.debug("MElementEvent: Source: " + source);

		ArgoPresentationObject aObject = lookupWithReferrer(source);
		if (aObject == null) return;

		// Here the source is an event. Its parameters are registered before the label is
		// regenerated.
		if (myElement.equals("parameter")) {
			registerParameters(aObject);
			updateTransitionLabel(aObject);
			
		
		}
		
		if (myElement.equals("internalTransition")) {
			registerInternalTransitions(aObject);
			updateStateBody(aObject);
		}
	}


	public void roleRemoved(MElementEvent mee2) {
		Object source = mee2.getSource();
		String myElement = mee2.getName();
		LogManager.log.debug("\nMElementEvent: RoleRemoved" );
		LogManager.log.debug("MElementEvent: Name: " + myElement);
		LogManager.log.debug("MElementEvent: Source: " + source);

		ArgoPresentationObject aObject = lookupWithReferrer(source);
		// The presentation entry is removed before redrawing. aObject is still used afterwards to
		// find the fig to update.
		if (aObject == null) return;

		// remove the entry for the source as referrer from the presentation list
		removePresentation(aObject);
		LogManager.log.debug("Presentation removed! " + aObject);
		
		if (myElement.equals("parameter")) {
			updateTransitionLabel(aObject);
		}
		
		if (myElement.equals("internalTransition")) {
			updateStateBody(aObject);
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

		if (!(referrer instanceof MTransition))
			return;

		MGuard guard = ((MTransition) referrer).getGuard();
		LogManager.log.debug("Guard: " + guard);
		FigTransition figT = (FigTransition) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figT);

		// A guard is registered only once. A guard that already has a presentation is left as it
		// is.
		if (guard != null && presentationFor(guard) == null) {
			addPresentation(figT, guard, false);
			LogManager.log.debug("presentation for Guard added+++++++++");
		} 

	}

	public void registerTrigger(ArgoPresentationObject aObject) {
		LogManager.log.debug("register Trigger ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof MTransition))
			return;

		MEvent trigger = ((MTransition) referrer).getTrigger();
		LogManager.log.debug("Trigger: " + trigger);
		FigTransition figT = (FigTransition) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figT);

		// A trigger event is registered only once, under the transition's fig.
		if (trigger != null && presentationFor(trigger) == null) {
			addPresentation(figT, trigger, false);
			LogManager.log.debug("presentation for Trigger added+++++++++");
		} 
	}

	public void registerEffect(ArgoPresentationObject aObject) {
		LogManager.log.debug("register Effect ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof MTransition))
			return;

		MAction effect = ((MTransition) referrer).getEffect();
		LogManager.log.debug("Effect: " + effect);
		FigTransition figT = (FigTransition) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figT);

		// An effect action is registered only once, under the transition's fig.
		if (effect != null && presentationFor(effect) == null) {
			addPresentation(figT, effect, false);
			LogManager.log.debug("presentation for Effect added+++++++++");
		} 
	}

	public void registerEntryAction(ArgoPresentationObject aObject) {
		LogManager.log.debug("register EntryAction ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof MState))
			return;

		MAction entryaction = ((MState) referrer).getEntry();
		LogManager.log.debug("EntryAction: " + entryaction);
		FigStateVertex figV = (FigStateVertex) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		// An entry action is registered only once, under the state's fig.
		if (entryaction != null && presentationFor(entryaction) == null) {
			addPresentation(figV, entryaction, false);
			LogManager.log.debug("presentation for EntryAction added+++++++++");
		} 
	}

	public void registerExitAction(ArgoPresentationObject aObject) {
		LogManager.log.debug("register ExitAction ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof MState))
			return;

		MAction exit = ((MState) referrer).getExit();
		LogManager.log.debug("ExitAction: " + exit);
		FigStateVertex figV = (FigStateVertex) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		// An exit action is registered only once, under the state's fig.
		if (exit != null && presentationFor(exit) == null) {
			addPresentation(figV, exit, false);
			LogManager.log.debug("presentation for ExitAction added+++++++++");
		} 
	}

	public void registerDoActivity(ArgoPresentationObject aObject) {
		LogManager.log.debug("register DoActivity ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());

		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof MState))
			return;

		MAction doActivity = ((MState) referrer).getDoActivity();
		LogManager.log.debug("DoActivity: " + doActivity);
		FigStateVertex figV = (FigStateVertex) aObject
		.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		// A do activity is registered only once, under the state's fig.
		if (doActivity != null && presentationFor(doActivity) == null) {
			addPresentation(figV, doActivity, false);
			LogManager.log.debug("presentation for DoActivity added+++++++++");
		} 
	}

	public void registerInternalTransitions(ArgoPresentationObject aObject) {
		LogManager.log.debug("register InternalTransition ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());
		
		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof MState))
			return;

		Collection internalTransitions = ((MState) referrer).getInternalTransitions();
		Iterator iter = internalTransitions.iterator();
		FigStateVertex figV = (FigStateVertex) aObject.getPresentation();
		LogManager.log.debug("Fig: " + figV);

		// This snapshot is taken before the loop. Transitions added inside the loop are still
		// caught by the presentationFor check.
		Vector allPresentations = new Vector(getAllReferrers());

		while (iter.hasNext()) {
			MTransition transition = (MTransition) iter.next();
			if (presentationFor(transition) == null && !(allPresentations.contains(transition))) {
				addPresentation(figV, transition, false);
				LogManager.log.debug("presentation for InternalTransition added+++++++++");
			} 
		} 	
	}
	
	public void registerParameters(ArgoPresentationObject aObject) {
		LogManager.log.debug("register Parameter ArgoPresentationObject: " + aObject);
		LogManager.log.debug("Referrer: " + aObject.getReferrer());
		LogManager.log.debug("Presentation: " + aObject.getPresentation());
		
		Object referrer = aObject.getReferrer();
		if (referrer == null)
			return;

		if (!(referrer instanceof MEvent))
			return;
		
		MEvent event = (MEvent)referrer;
		Collection parameters = ((MEvent) referrer).getParameters();
		Iterator iter = parameters.iterator();
		// Precondition: the event has at least one transition, because next() on an empty
		// collection throws. Parameters are attached to the fig of that first transition.
		FigTransition figT = (FigTransition) presentationFor((MTransition) event.getTransitions().iterator().next());
		LogManager.log.debug("Fig: " + figT);

		Vector allPresentations = new Vector(getAllReferrers());

		while (iter.hasNext()) {
			MParameter parameter = (MParameter) iter.next();
			if (presentationFor(parameter) == null && !(allPresentations.contains(parameter))) {
				addPresentation(figT, parameter, false);
				LogManager.log.debug("presentation for Parameter added+++++++++");
			} 
		} 	
	}




	/**
	 * Tagged value changes cause no update on this diagram.
	 */
	public void updateTaggedValue(TaggedValue tv) {
	}
}
