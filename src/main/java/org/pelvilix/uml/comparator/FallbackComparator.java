package org.pelvilix.uml.comparator;

/**
 * Orders by name, and objects of the same name by the name of their type, so
 * that any two elements get a stable order.
 */
public class FallbackComparator extends NameComparator {

    private static final FallbackComparator INSTANCE = new FallbackComparator();

    public static NameComparator getInstance() {
        return INSTANCE;
    }

    protected FallbackComparator() {
    }

    public int compare(Object a, Object b) {
        int result = super.compare(a, b);
        if (result == 0 && a != null && b != null) {
            result = typeName(a).compareTo(typeName(b));
        }
        return result;
    }

    /**
     * The name of the object's model interface (MDR objects are proxies of
     * their interfaces), else of its class.
     */
    private static String typeName(Object o) {
        Class[] interfaces = o.getClass().getInterfaces();
        return (interfaces.length > 0) ? interfaces[0].getName() : o.getClass().getName();
    }
}
