package org.pelvilix.uml.sorting;

import java.util.Comparator;

import org.pelvilix.uml.comparator.NameComparator;

/**
 * The order of the children of the diagram trees: by name.
 */
public class TreeSorting {

    private TreeSorting() {
    }

    public static Comparator getComparator() {
        return NameComparator.getInstance();
    }
}
