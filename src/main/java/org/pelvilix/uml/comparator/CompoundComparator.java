package org.pelvilix.uml.comparator;

import java.util.Comparator;

/**
 * Orders by a first comparator, and objects it finds equal by a second one.
 */
public class CompoundComparator implements Comparator {

    private Comparator first;

    private Comparator second;

    public CompoundComparator(Comparator first, Comparator second) {
        this.first = first;
        this.second = second;
    }

    public int compare(Object a, Object b) {
        int result = first.compare(a, b);
        if (result == 0) {
            result = second.compare(a, b);
        }
        return result;
    }
}
