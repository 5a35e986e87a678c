/*
 * Wraps a UML multiplicity for code generation. It reads the lower and upper bounds from the first
 * range only, where an upper bound of -1 counts as unbounded. It then classifies the pair into one
 * of the int constants. getLower and getUpper each return UNDEFINED when the element is not a
 * Multiplicity. They return 1 when it has no ranges. getMultiplicityConstant uses both bounds.
 */
package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.ElementPreparator;

import java.util.Iterator;

import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.MultiplicityRange;

public class PreparedMultiplicity extends PreparedModelElement {

    /**
     * Set to -2 so it cannot be confused with the -1 that marks an unbounded upper bound.
     */
    public final static int UNDEFINED = -2;
    public final static int SINGLE = 0;
    public final static int SINGLE_OPTIONAL = 1;
    public final static int LIMITED_SET = 2;
    public final static int LIMITED_SET_OPTIONAL = 3;
    public final static int UNLIMITED_SET = 4;
    public final static int UNLIMITED_SET_OPTIONAL = 5;

    public PreparedMultiplicity() {

    }

    public PreparedMultiplicity(Multiplicity multiplicity,
            ModelElementPreparator preparator) {
        init(multiplicity, preparator);
    }

    public void init(Object multiplicity, ElementPreparator preparator) {
        super.init(multiplicity, preparator);
    }

    public int getLower() {
        if (!(getElement() instanceof Multiplicity)) {
            return UNDEFINED;
        } else {
            Iterator ranges = ((Multiplicity) getElement()).getRange()
                    .iterator();
            if (ranges.hasNext()) {
                return ((MultiplicityRange) ranges.next()).getLower();
            } else {
                // With no range the bound defaults to 1, so an empty multiplicity classifies as
                // SINGLE.
                return 1;
            }
        }
    }

    public int getUpper() {
        if (!(getElement() instanceof Multiplicity)) {
            return UNDEFINED;
        } else {
            Iterator ranges = ((Multiplicity) getElement()).getRange()
                    .iterator();
            if (ranges.hasNext()) {
                return ((MultiplicityRange) ranges.next()).getUpper();
            } else {
                return 1;
            }
        }
    }

    public boolean isSingleMultiplicity() {
        return getUpper() == 1;
    }

    /**
     * An upper bound of -1 means unbounded, for example 0..* or 1..*.
     */
    public boolean isUnlimitedSet() {
        return getUpper() == -1;
    }

    public boolean isLimitedSet() {
        return getUpper() > 1 && !isUnlimitedSet();
    }

    public int getMultiplicityConstant() {
        int lower = getLower();
        int upper = getUpper();

        if (upper == -1 && lower > 0) {
            return UNLIMITED_SET;
        }
        if (upper == -1 && lower == 0) {
            return UNLIMITED_SET_OPTIONAL;
        }
        if (upper == 1 && lower == 0) {
            return SINGLE_OPTIONAL;
        }
        // This test must come before the LIMITED_SET check, since 1..1 would also satisfy upper >
        // 0 && lower > 0. For example, 2..5 gives LIMITED_SET and 0..3 gives LIMITED_SET_OPTIONAL.
        if (upper == 1 && lower == 1) {
            return SINGLE;
        }
        if (upper > 0 && lower > 0) {
            return LIMITED_SET;
        }
        if (upper > 0 && lower == 0) {
            return LIMITED_SET_OPTIONAL;
        }

        // Reached when the element is not a Multiplicity (both bounds -2) or when the bounds fit
        // none of the cases above.
        return UNDEFINED;
    }

}
