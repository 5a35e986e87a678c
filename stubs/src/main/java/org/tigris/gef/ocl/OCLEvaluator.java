// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.ocl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Evaluates path expressions such as "self.layer.contents" against bound objects: each step reads
 * a property (getX(), isX(), x() or a public field x; "class" gives the class); collections are
 * flattened. Properties an object does not have come from getExternalProperty.
 */
public class OCLEvaluator {

    public static final String GET_NAME_EXPR_1 = "self.name";
    public static final String GET_NAME_EXPR_2 = "self.name.body";
    public static final String GET_OWNER_EXPR = "self.owner";

    protected Hashtable _scratchBindings = new Hashtable();
    protected StringBuffer _strBuf = new StringBuffer(100);

    public OCLEvaluator() { }

    /** The values the expression gives; the first step names a binding (e.g. "self"). */
    public List eval(Map bindings, String expr) {
        List cur = new ArrayList();
        String[] steps = expr.trim().split("\\.");
        if (steps.length == 0) return cur;
        Object start = bindings.get(steps[0].trim());
        if (start == null) return cur;
        cur.add(start);
        for (int i = 1; i < steps.length; i++) {
            String prop = steps[i].trim();
            if (prop.endsWith("()")) prop = prop.substring(0, prop.length() - 2);
            List next = new ArrayList();
            for (Iterator it = cur.iterator(); it.hasNext();) {
                Object v = property(it.next(), prop);
                if (v instanceof Collection) next.addAll((Collection) v);
                else if (v instanceof Object[]) { Object[] a = (Object[]) v; for (int k = 0; k < a.length; k++) next.add(a[k]); }
                else if (v != null) next.add(v);
            }
            cur = next;
        }
        return cur;
    }

    /** The value of the named property of o, or null. */
    protected Object property(Object o, String prop) {
        if (o == null) return null;
        if ("class".equals(prop)) return o.getClass();
        String cap = prop.length() == 0 ? prop : Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
        String[] names = { "get" + cap, "is" + cap, prop };
        for (int i = 0; i < names.length; i++) {
            Method m = publicMethod(o.getClass(), names[i]);
            if (m == null) continue;
            try {
                return m.invoke(o, new Object[0]);
            } catch (Exception e) {
                return null;
            }
        }
        try {
            Field f = o.getClass().getField(prop);
            return f.get(o);
        } catch (Exception e) {
            return getExternalProperty(o, prop);
        }
    }

    /** The public no-argument method of that name, looked up in a public class or interface. */
    private static Method publicMethod(Class c, String name) {
        for (Class k = c; k != null; k = k.getSuperclass()) {
            if (java.lang.reflect.Modifier.isPublic(k.getModifiers())) {
                try {
                    return k.getMethod(name, new Class[0]);
                } catch (NoSuchMethodException e) {
                    return null;
                }
            }
            Class[] is = k.getInterfaces();
            for (int i = 0; i < is.length; i++) {
                Method m = publicMethod(is[i], name);
                if (m != null) return m;
            }
        }
        return null;
    }

    /** A property the object does not have itself; none by default. */
    public Object getExternalProperty(Object o, String propertyName) { return null; }
}
