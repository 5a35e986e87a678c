package org.pelvilix.uml.comparator;

import java.util.Comparator;

/**
 * Orders by a first comparator, and objects it finds equal by a second one;
 * see {@link CompoundComparator}.
 */
public class ChainedComparator extends CompoundComparator {

    public ChainedComparator(Comparator first, Comparator second) {
        super(first, second);
    }
}
