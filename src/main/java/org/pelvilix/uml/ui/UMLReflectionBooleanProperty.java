/*
 * Gives boolean access to one property on objects of elementClass, through a getter and a setter
 * looked up once at construction. Each read and write first checks the target's class. Failed
 * lookups and failed invocations are logged, not thrown.
 */
package org.pelvilix.uml.ui;

import java.lang.reflect.Method;

import com.belvidex.services.logging.LogManager;

/**
 * A boolean property read and written through the named getter and setter of objects of the
 * given class. Objects of other classes have the property false and are left unchanged.
 */
public class UMLReflectionBooleanProperty extends UMLBooleanProperty {

    private Class elementClass;
    private Method getMethod;
    private Method setMethod;

    public UMLReflectionBooleanProperty(String name, Class elementClass, String getMethodName,
            String setMethodName) {
        super(name);
        this.elementClass = elementClass;
        try {
            // Looked up apart from the setter, so a missing setter still leaves reading working,
            // and the other way round.
            getMethod = elementClass.getMethod(getMethodName, new Class[0]);
        } catch (Exception e) {
            LogManager.log.error("[UMLReflectionBooleanProperty] no method " + getMethodName, e);
        }
        try {
            // The setter must take the primitive boolean; a method taking Boolean is not matched,
            // and writes then do nothing.
            setMethod = elementClass.getMethod(setMethodName, new Class[] {boolean.class});
        } catch (Exception e) {
            LogManager.log.error("[UMLReflectionBooleanProperty] no method " + setMethodName, e);
        }
    }

    public void setProperty(Object target, boolean value) {
        if (setMethod != null && elementClass.isInstance(target)) {
            try {
                setMethod.invoke(target, new Object[] {Boolean.valueOf(value)});
            } catch (Exception e) {
                LogManager.log.error("[UMLReflectionBooleanProperty] " + setMethod.getName(), e);
            }
        }
    }

    public boolean getProperty(Object target) {
        boolean value = false;
        if (getMethod != null && elementClass.isInstance(target)) {
            try {
                // Comparing with Boolean.TRUE turns a null or non-Boolean result into false
                // instead of failing on unboxing.
                value = Boolean.TRUE.equals(getMethod.invoke(target, new Object[0]));
            } catch (Exception e) {
                LogManager.log.error("[UMLReflectionBooleanProperty] " + getMethod.getName(), e);
            }
        }
        return value;
    }
}
