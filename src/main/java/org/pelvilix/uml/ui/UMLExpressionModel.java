/*
 * Reads and writes an expression-valued attribute of the container's current target through a
 * getter and a setter found by reflection. Both methods are looked up once, in the constructor.
 * Every read or write first checks that the current target is an instance of targetClass. Targets
 * of any other class read as null, and writes to them are ignored. setBody and setLanguage compare
 * the new value with the current one and, only on a change, build a fresh expression that carries
 * the unchanged part over. matchesEvent lets callers filter model change events down to this
 * attribute.
 */
package org.pelvilix.uml.ui;

import java.lang.reflect.Method;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.datatypes.Expression;

/**
 * An expression attribute of the target (for instance the script of an action), read and written
 * through the named getter and setter. Since expressions are values, changing the body or the
 * language writes a new expression of the expression class.
 */
public class UMLExpressionModel {

    private UMLUserInterfaceContainer container;
    private Class targetClass;
    /**
     * Attribute name that matchesEvent compares with the name carried by attribute change events.
     */
    private String property;
    private Class expressionClass;
    private Method getMethod;
    private Method setMethod;

    public UMLExpressionModel(UMLUserInterfaceContainer container, Class targetClass,
            String property, Class expressionClass, String getMethodName, String setMethodName) {
        this.container = container;
        this.targetClass = targetClass;
        this.property = property;
        this.expressionClass = expressionClass;
        try {
            // Both lookups share one try block. If the getter is missing, the setter is never
            // looked up, so both stay null: reads return null and writes do nothing.
            getMethod = targetClass.getMethod(getMethodName, new Class[0]);
            // getMethod matches parameter types exactly, so the setter must be declared with
            // exactly expressionClass as its parameter type.
            setMethod = targetClass.getMethod(setMethodName, new Class[] {expressionClass});
        } catch (Exception e) {
            LogManager.log.error("[UMLExpressionModel] " + getMethodName + "/" + setMethodName, e);
        }
    }


    private Expression getExpression() {
        Object target = container.getTarget();
        // The target can change between calls, so the class check runs on every read rather than
        // once at construction.
        if (getMethod != null && targetClass.isInstance(target)) {
            try {
                return (Expression) getMethod.invoke(target, new Object[0]);
            } catch (Exception e) {
                LogManager.log.error("[UMLExpressionModel] " + getMethod.getName(), e);
            }
        }
        return null;
    }

    private void setExpression(String language, String body) {
        Object target = container.getTarget();
        if (setMethod != null && targetClass.isInstance(target)) {
            try {
                // the factory makes only the subtypes of Expression for a class
                Expression expression = expressionClass == Expression.class
                    ? ModelElementFactory.getInstance().createExpression(language, body)
                    : ModelElementFactory.getInstance().createExpression(language, body, expressionClass);
                setMethod.invoke(target, new Object[] {expression});
            } catch (Exception e) {
                LogManager.log.error("[UMLExpressionModel] " + setMethod.getName(), e);
            }
        }
    }

    public String getBody() {
        Expression expression = getExpression();
        return expression == null ? null : expression.getBody();
    }

    public String getLanguage() {
        Expression expression = getExpression();
        return expression == null ? null : expression.getLanguage();
    }

    public void setBody(String body) {
        String old = getBody();
        // A missing old body counts as a change only for a non-empty new body. With old null, body
        // "" writes nothing and body "x" writes. With old "a" and new null it writes, since
        // "a".equals(null) is false.
        if (old == null ? body != null && body.length() > 0 : !old.equals(body)) {
            // The current language is carried into the new expression and may be null when the
            // target had no expression yet.
            setExpression(getLanguage(), body);
        }
    }

    public void setLanguage(String language) {
        String old = getLanguage();
        // Same change rule as setBody, applied to the language; the current body is kept.
        if (old == null ? language != null && language.length() > 0 : !old.equals(language)) {
            setExpression(language, getBody());
        }
    }

    /** Whether the event may have changed the expression of the target. */
    boolean matchesEvent(MDRChangeEvent event) {
        // Any event that is not an attribute event counts as a possible change. An attribute event
        // counts only when its attribute name equals property.
        return !(event instanceof org.netbeans.api.mdr.events.AttributeEvent)
            || property.equals(((org.netbeans.api.mdr.events.AttributeEvent) event).getAttributeName());
    }
}
