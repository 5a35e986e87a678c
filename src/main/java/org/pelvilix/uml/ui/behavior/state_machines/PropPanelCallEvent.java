/*
 * Property panel for a CallEvent. The constructor lays out the name and parameter fields plus a
 * delete button. The accessors read and write the target's operation, and removeElement moves to a
 * connected transition or state before destroying the event.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.services.i18n.Localizer;

import java.util.Collection;

import org.pelvilix.uml.ui.PropPanelButton;
import org.omg.uml.behavioralelements.statemachines.CallEvent;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.foundation.core.Operation;

public class PropPanelCallEvent extends PropPanelEvent {

    /**
     * The constructor
     */
    public PropPanelCallEvent() {
        super("CallEvent", null);

        addCaption("Name", 1, 0);
        addField(_nameField, 1, 0, 0.0d);
        addCaption("Parameters", 2, 0);
        addField(parametersField, 2, 0, 1.0d);
        // The button is given the string "removeElement", which matches the method below that runs
        // when Delete is pressed.
        new PropPanelButton(this, _buttonPanel, 
        		_deleteIcon, Localizer.get("Core", "Delete"), "removeElement", null);
    }

    /**
     * The operation manipulator methods
     */
    public Operation getOperation() {
        // Stays null when the target is missing or of another type, so callers must handle a null
        // operation.
        Operation operation = null;
        Object target = getTarget();
        if (target instanceof CallEvent) {
            operation = ((CallEvent)target).getOperation();
        }
        return operation;
    }

    public void setOperation(Operation operation) {
        Object target = getTarget();
        // A target of any other type is left unchanged, and no error is reported.
        if (target instanceof CallEvent) {
            ((CallEvent)target).setOperation(operation);
        }
    }

    /**
     * The event that is executed when the Delete button is pressed.
     * Navigates to a Transition or a State connected to the target
     * of the property panel, then removes the target.
     */
    public void removeElement() {
        Object target = getTarget();
        if(target instanceof CallEvent && sureRemove((CallEvent)target)) {
            //
            //  get a reference to a Transition or State before removing.
            //
            Object toBeNavigatedTo = null;
            Object toBe = null;
            Collection transiC = ModelElementAccessory.getTransition((Event)target);
            Collection stateC = ModelElementAccessory.getState((Event)target);

            // Transitions win over states: the first transition is chosen if any exist, otherwise
            // the first state; with neither, no navigation happens but the event is still removed.
            if (!transiC.isEmpty()) toBeNavigatedTo = transiC.iterator().next();
            else if (!stateC.isEmpty()) toBe = stateC.iterator().next();
            if (toBeNavigatedTo != null){
                navigateTo(toBeNavigatedTo);
            }
            else if (toBe != null){
                navigateTo(toBe);
            }
            ModelElementDestructor.getInstance().remove((Event)target);
        }
    }
}
