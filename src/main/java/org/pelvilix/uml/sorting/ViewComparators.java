package org.pelvilix.uml.sorting;

import java.util.Comparator;

import org.pelvilix.uml.comparator.FallbackComparator;

/**
 * The order of the elements of the flat index views: by name, equal names by type.
 */
public class ViewComparators {

    private ViewComparators() {
    }

    public static Comparator getComparator() {
        return FallbackComparator.getInstance();
    }
}
