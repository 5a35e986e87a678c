package org.pelvilix.uml.comparator;

import java.util.Comparator;

import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.base.Diagram;

/**
 * Orders model elements and diagrams by name, ignoring case; an element
 * without a name comes first.
 */
public class NameComparator implements Comparator {

    private static final NameComparator INSTANCE = new NameComparator();

    public static NameComparator getInstance() {
        return INSTANCE;
    }

    protected NameComparator() {
    }

    /**
     * The name of a model element or diagram, else the object's text; never null.
     */
    private static String nameOf(Object o) {
        String name;
        if (o instanceof ModelElement) {
            name = ((ModelElement) o).getName();
        } else if (o instanceof Diagram) {
            name = ((Diagram) o).getName();
        } else {
            name = (o == null) ? null : o.toString();
        }
        return (name == null) ? "" : name;
    }

    public int compare(Object a, Object b) {
        return nameOf(a).compareToIgnoreCase(nameOf(b));
    }
}
