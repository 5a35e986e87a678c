package org.pelvilix.uml.perspectives;

import java.util.Comparator;

import org.pelvilix.uml.comparator.NameComparator;

/**
 * Makes the orders of the children of the perspectives' tree views.
 */
public class Perspectives {

    private Perspectives() {
    }

    /**
     * The order of the specializations in the inheritance perspective: by name.
     */
    public static Comparator createSpecializationPerspective() {
        return NameComparator.getInstance();
    }
}
