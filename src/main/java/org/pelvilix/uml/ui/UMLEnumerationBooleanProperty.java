/*
 * Maps a boolean onto an enumeration-valued attribute by reflection. The getter and setter are
 * looked up once on the element class. getProperty compares the getter's result with the true
 * value, and setProperty writes the true or false value. A failed lookup is logged and leaves the
 * methods null. After that, every get returns false and every set does nothing.
 */
package org.pelvilix.uml.ui;

import java.lang.reflect.Method;

import com.belvidex.services.logging.LogManager;

/**
 * Whether an enumeration attribute, read and written through the named getter and setter, has
 * the given value. Setting the property true writes that value; setting it false writes the
 * "false" value when there is one.
 */
public class UMLEnumerationBooleanProperty extends UMLBooleanProperty {

    private Class elementClass;
    private Method getMethod;
    private Method setMethod;
    private Object trueValue;
    private Object falseValue;

    public UMLEnumerationBooleanProperty(String name, Class elementClass, String getMethodName,
            String setMethodName, Class enumerationClass, Object trueValue, Object falseValue) {
        super(name);
        this.elementClass = elementClass;
        this.trueValue = trueValue;
        this.falseValue = falseValue;
        try {
            getMethod = elementClass.getMethod(getMethodName, new Class[0]);
            // The setter is found by its exact parameter type, so enumerationClass must be the
            // class the setter declares.
            setMethod = elementClass.getMethod(setMethodName, new Class[] {enumerationClass});
        } catch (Exception e) {
            LogManager.log.error("[UMLEnumerationBooleanProperty] " + getMethodName + "/" + setMethodName, e);
        }
    }

    public void setProperty(Object target, boolean value) {
        Object newValue = value ? trueValue : falseValue;
        // With a null false value, setting false does nothing and the attribute keeps its value.
        // Targets that are not of the element class are skipped.
        if (setMethod != null && newValue != null && elementClass.isInstance(target)) {
            try {
                setMethod.invoke(target, new Object[] {newValue});
            } catch (Exception e) {
                LogManager.log.error("[UMLEnumerationBooleanProperty] " + setMethod.getName(), e);
            }
        }
    }

    public boolean getProperty(Object target) {
        boolean value = false;
        if (getMethod != null && elementClass.isInstance(target)) {
            try {
                Object current = getMethod.invoke(target, new Object[0]);
                // equals, not identity, decides, so an equal value object counts as true. A null
                // attribute counts as false.
                value = current != null && current.equals(trueValue);
            } catch (Exception e) {
                LogManager.log.error("[UMLEnumerationBooleanProperty] " + getMethod.getName(), e);
            }
        }
        return value;
    }
}
