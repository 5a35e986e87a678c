/*
 * Connects a text widget to a string attribute of the container's current target through
 * reflection. The four-argument constructor resolves the getter and setter once; the one-argument
 * constructor leaves both null, so getProperty returns null and setProperty does nothing.
 * setProperty writes only changed values, wraps the write in an undo sequence, and passes a vetoed
 * write back to the caller. matchesEvent decides whether a model change event concerns this
 * attribute.
 */
package org.pelvilix.uml.ui;

import com.belvidex.services.logging.LogManager;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.pelvilix.kernel.ArgoUndoable;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;

public class UMLTextProperty {

    private Method getterMethod;
    private Method setterMethod;

    protected String attributeName;
    private static Object[] NO_ARGS = new Object[0];

    public UMLTextProperty(String attributeName) {
        this.attributeName = attributeName;
    }

    public UMLTextProperty(
        Class c, 
        String attributeName,
        String getterMethodName,
        String setterMethodName) 
    {
        this.attributeName = attributeName;
        // The getter must take no parameters; if lookup fails, the error is logged and
        // getterMethod stays null.
        Class[] noparms = {};
        try {
            getterMethod = c.getMethod(getterMethodName, noparms);
        }
        catch (Exception e) {
            LogManager.log.error(
                "Exception catched in UMLTextProperty: " + getterMethodName, e);
        }
        // The setter must take exactly one String, as in setName(String); a setter taking Object
        // does not match.
        Class[] stringParms = { String.class };
        try {
            setterMethod = c.getMethod(setterMethodName, stringParms);
        }
        catch (Exception e) {
            LogManager.log.error(
                "Exception catched in UMLTextProperty: " + setterMethodName, e);
        }
    }

    public void setProperty(UMLUserInterfaceContainer c, String value)
        throws PropertyVetoException 
    {
        if (setterMethod == null) 
            return;
        Object target = c.getTarget();
        if (target == null)
            return;
        try {
            String s = getProperty(c);
            // Nothing is written when the values are equal: "Foo" against "Foo" makes no call and
            // adds no undo entry.
            if (value == null || s == null || !value.equals(s)) {
                LogManager.log.debug(
                    "[UMLTextProperty] setProperty: old = " + s);
                LogManager.log.debug(
                    "[UMLTextProperty] setProperty: new = " + value);
                // This reference check skips the case where both values are null.
                if (value != s) {
                    // The start and end calls use the same owner and number, and the finally block
                    // closes the sequence even when the setter throws.
                    ArgoUndoable.startUndoSequence(
                        this, 
                        20);
                    try {
                        Object[] parms = { value };
                        setterMethod.invoke(target, parms);
                    } finally {
                        ArgoUndoable.endUndoSequence(
                            this, 
                            20);
                    }
                }
            }
        }
        catch (InvocationTargetException ex) {
            // Reflection wraps whatever the setter throws. A veto is unwrapped and rethrown so the
            // caller can put back the old value; any other exception is only logged.
            Throwable tex = ex.getTargetException();
            if (tex instanceof PropertyVetoException) {
                throw (PropertyVetoException) tex;
            } else {
                LogManager.log.error(
                    "Exception caught in UMLTextProperty.setProperty()", 
                    tex);
            }
        }
        catch (Exception ex) {
            LogManager.log.error(
                "Exception caught in UMLTextProperty.setProperty()", 
                ex);
        }
    }

    
    public String getProperty(UMLUserInterfaceContainer c) {
        String ret = null;
        if (getterMethod != null) {
            Object target = c.getTarget();
            if (target != null) {
                try {
                    // Non-string results are shown through toString; a null result stays null.
                    Object value = getterMethod.invoke(target, NO_ARGS);
                    if (value != null) {
                        ret = value.toString();
                    }
                }
                catch (Exception e) {
                    LogManager.log.error(
                        "Exception catched in UMLTextProperty.getMethod()", 
                        e);
                }
            }
        }
        return ret;
    }

    /**
     * Returns false only when both the event's name and attributeName are known and differ. Events
     * that are neither attribute nor association events leave attn null, so they always match.
     */
    boolean matchesEvent(MDRChangeEvent event) {
        String attn = null;
        if (event instanceof AttributeEvent) {
            attn = ((AttributeEvent) event).getAttributeName();
        }
        if (event instanceof AssociationEvent) {
            // Association events are matched by their end name.
            attn = ((AssociationEvent) event).getEndName();
        }	
        if (attributeName != null && attn != null && 
            !attn.equals(attributeName)) {
            return false;
        }
        return true;
    }

    /**
     * UMLTextArea.targetChanged calls this before refreshing; here it does nothing, and subclasses
     * can override it.
     */
    void updateTarget() {
    }

}

/* ends class UMLTextProperty */
