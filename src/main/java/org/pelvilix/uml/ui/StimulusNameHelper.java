package org.pelvilix.uml.ui;

import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.foundation.core.ModelElement;

/**
 * Reads and writes the name of a Stimulus target's dispatch action.
 */
public class StimulusNameHelper {
	protected String eventName;
	
	public StimulusNameHelper(String eventName) {
		this.eventName = eventName;
	}
		
	public void setDispatchActionName(UMLUserInterfaceContainer container, String newValue) {
		// The target must be a Stimulus or null; any other type fails the cast.
		Stimulus target = (Stimulus) container.getTarget();
		if (target == null) {
			return;
		}
		String oldValue = getDispatchActionName(container);
		// Only update if the name differs from the current one and there is a dispatch action to name
		if ((newValue == null || oldValue == null || !newValue.equals(oldValue)) && newValue != oldValue
				&& target.getDispatchAction() != null) {
			target.getDispatchAction().setName(newValue);
			// Force update of the property
			target.setName(target.getName() == null ? null : new String(target.getName()));
		}
	}
	
	public String getDispatchActionName(UMLUserInterfaceContainer container) {
		String value = null;
		Stimulus target = (Stimulus) container.getTarget();
		if (target == null) {
			return value;
		}
		ModelElement dispatchAction = target.getDispatchAction();
		if (dispatchAction != null) {
			value = dispatchAction.getName();
		}
		return value;
	}
	
	/**
	 * For the event to match, either the event name defined in the 
	 * constructor must match the event name that we were notified with
	 * or it should be null.
	 * If we were to restrict the firing of related events we would need
	 * to consult eventName and look at the other defined values.
	 */
	boolean matchesEvent(MDRChangeEvent ev) {
    // Returns false only when both eventName and the event's attribute or end name are set and
    // differ. Events of other kinds always match.
    java.lang.String name = null;
                if(ev instanceof AttributeEvent)
                    name = ((AttributeEvent)ev).getAttributeName();
                if(ev instanceof AssociationEvent)
                    name = ((AssociationEvent)ev).getEndName();
                
                if(eventName != null) {
                    if(name != null) {
                        if(!name.equals(eventName)) {
                            return false;
                        }
                    }
                }
                return true;
	}
	
	// This is a place holder for nothing to do.
	void clear() {
	}
}
