package org.pelvilix.uml.ui;

import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * Class to provide the abstraction of a boolean property of an object
 * to be used in Model Element lists.
 */
public abstract class UMLBooleanProperty {

    /**
     * The name of the attribute or association end
     */
    private String name;

    /**
     * Construct a UMLBooleanProperty.
     * @param n The name of an attribute or null
     */
    public UMLBooleanProperty(String n) {
        // A null name makes matchesEvent accept every event.
        name = n;
    }

    /**
     * Set the property.
     * @param target The target object to set the property for.
     * @param b The value of the property.
     */
    public abstract void setProperty(Object target, boolean b);

    /**
     * Get the property.
     * @param target the object to get the property for.
     * @return true if the property is on, otherwise false.
     */
    public abstract boolean getProperty(Object target);

    /**
     * This method is used to find out if this property is affected
     * by the given MDRChange.
     * @param e the MDRChange
     * @return true if this property is affected by the event.
     */
    public boolean matchesEvent(MDRChangeEvent e) {
        // Stays null for events that are neither attribute nor association events.
        String eventName = null;
        if (e instanceof AttributeEvent) {
            AttributeEvent ae = (AttributeEvent) e;
            eventName = ae.getAttributeName();
        }
        if (e instanceof AssociationEvent) {
            eventName = ((AssociationEvent) e).getEndName();
        }
        // Rejects only when both names are known and differ, so an event without a name matches
        // every property.
        if (name != null && eventName != null && !eventName.equals(name))
            return false;
        return true;
    }

    /**
     * Get the name of the boolean property
     * @return name The name of the boolean property
     */
    public String getName() {
        return name;
    }
}
