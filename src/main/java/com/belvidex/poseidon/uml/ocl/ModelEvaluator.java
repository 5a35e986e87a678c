package com.belvidex.poseidon.uml.ocl;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Iterator;
import java.util.List;

import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.datatypes.Expression;
import org.tigris.gef.ocl.OCLEvaluator;

/**
 * An OCL Evaluator for the model.
 *
 */
public class ModelEvaluator extends OCLEvaluator {

    /**
     * Singleton instance of the class.
     */
    public static ModelEvaluator SINGLETON = new ModelEvaluator();

    /** A simple constructor for this class.
     */
    protected ModelEvaluator() {
        super();
    }

    /**
     * Evaluates the expression on the subject. Name and owner expressions
     * are answered directly, with "(anon)" for missing names; anything else
     * is evaluated with ", " as separator.
     *
     * @param subject
     * @param expression
     * @return The evaluated string
     */
    public synchronized String evalToString(Object subject, String expression) {
        // Stays null unless one of the shortcut expressions below matches, because each shortcut
        // falls back to "(anon)".
        String ret = null;

        if (GET_NAME_EXPR_1.equals(expression) &&
        subject instanceof ModelElement) {
            ret = ((ModelElement)subject).getName();
            if (ret == null || ret.equals(""))
                ret = "(anon)";
        }

        // The second name expression gets the same treatment as the first.
        if (GET_NAME_EXPR_2.equals(expression) &&
        subject instanceof ModelElement) {
            ret = ((ModelElement)subject).getName();
            if (ret == null || ret.equals(""))
                ret = "(anon)";
        }
        if (GET_OWNER_EXPR.equals(expression) &&
        subject instanceof Feature) {
            // Answers with the owning element's name, using the same "(anon)" fallback.
            ret = ((ModelElement)((Feature)subject).getOwner()).getName();
            if (ret == null || ret.equals(""))
                ret = "(anon)";
        }

        // No shortcut matched, so the expression goes to the general evaluator with ", " between
        // results.
        if (ret == null) {
            ret = evalToString(subject, expression, ", ");
        }

        return ret;
    }

    /**
     * Synchronized because _scratchBindings and _strBuf are shared fields that every call reuses.
     * For example, elements named "A", "" and "B" give "A, (anon), B".
     */
    public synchronized String evalToString(Object subject, String expression, String seperator) {
        Object ret2 = null;
        String ret;
        Iterator iter;

        _scratchBindings.put("self", subject);

        List general = eval(_scratchBindings, expression);

        // Clears text left in the shared buffer by the previous call.
        _strBuf.setLength(0);
        for (iter = general.iterator(); iter.hasNext();) {
            ret2 = iter.next();

            if (ret2 instanceof ModelElement) {
                ret2 = ((ModelElement)ret2).getName();
                if (ret2 == null || "".equals(ret2))
                    ret2 = "(anon)";
            }
            if (ret2 instanceof Expression) {
                ret2 = ((Expression)ret2).getBody();
                if ("".equals(ret2))
                    ret2 = "(unspecified)";
            }
            // Empty strings are dropped along with their separator.
            if (!"".equals(ret2)) {
                if (_strBuf.length() > 0) {
                    _strBuf.append(seperator);
                }
                _strBuf.append(ret2);
            }
        }

        ret = _strBuf.toString();
        return ret;
    }

    /**
     * Returns the UUID of a model element for the property "uuid".
     * @param modelElement The model element.
     * @param propertyName The name of the requested property.
     * @return The UUID for the given object, or null.
     */
    public Object getExternalProperty(Object modelElement, String propertyName) {
        if (propertyName == null)
            return null;

        // Only "uuid", in any letter case, on a ModelElement gives a value. Every other property
        // gives null.
        if (propertyName.equalsIgnoreCase("uuid") &&
        modelElement instanceof ModelElement) {
            ModelElement me = (ModelElement) modelElement;
            return ModelElementAccessory.getUUID(me);
        }

        return null;
    }

}
