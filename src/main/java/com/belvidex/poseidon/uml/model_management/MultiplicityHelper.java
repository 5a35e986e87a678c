/*
 * Compares, formats and replaces UML multiplicities. Two multiplicities are equal when their
 * ranges match pairwise, or when the text form of one equals a given string. The text form is each
 * range as lower..upper joined by commas, with an upper bound of -1 written as *. setMultiplicity
 * builds a new multiplicity from a wrapper's bounds through ModelElementFactory and puts it on an
 * attribute or association end, deleting the one it replaces.
 */
package com.belvidex.poseidon.uml.model_management;

import java.util.Collection;
import java.util.Iterator;

import javax.jmi.reflect.RefObject;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.MultiplicityRange;

/**
 * A helper class for handling things to do with UML multiplicity
 */
public final class MultiplicityHelper {
    private static MultiplicityHelper instance = null;

    private MultiplicityHelper() {
    }

    /**
     * Lazily created shared instance, guarded the same way as the other singletons here.
     */
    public static MultiplicityHelper getInstance() {
        if (MultiplicityHelper.instance == null) {
            synchronized (MultiplicityHelper.class) {
                if (MultiplicityHelper.instance == null) {
                    MultiplicityHelper.instance = new MultiplicityHelper();
                }
            }
        }
        return MultiplicityHelper.instance;
    }

    /**
     * Compare if two multiplicities are equal
     * @param m1 first multiplicity
     * @param m2 second multiplicity
     * @return true if equal, otherwise false
     */
    public boolean equals(Multiplicity m1, Multiplicity m2) {

        Collection col1 = m1.getRange();
        Collection col2 = m2.getRange();
        if (col1.size() != col2.size()) {
            return false;
        }

        // Ranges are compared in iteration order, so the same ranges listed in a different order
        // count as unequal. The equal sizes checked above mean iter2 cannot run out first.
        Iterator iter1 = col1.iterator();
        Iterator iter2 = col2.iterator();
        while (iter1.hasNext()) {
            MultiplicityRange range1 = (MultiplicityRange) iter1.next();
            MultiplicityRange range2 = (MultiplicityRange) iter2.next();

            if (range1.getLower() != range2.getLower() ||
                  range1.getUpper() != range2.getUpper()) {
                return false;
            }
        }

        return true;
    }

    public boolean equals(Multiplicity m1, String m2) {
        // Compares text, so a range 1..1, which toString renders as "1..1", does not equal "1".
        String val1 = toString(m1);
        return val1.equals(m2);
    }

    /**
     * For example, ranges 0..1 and 3..* give "0..1,3..*". A multiplicity with no ranges gives "".
     */
    public String toString(Multiplicity m) {
        String result = "";

        Collection col = m.getRange();
        boolean first = true;
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            MultiplicityRange range = (MultiplicityRange) iter.next();
            if (!first) {
                result += ",";
            }
            first = false;

            result += toString(range);
        }
        return result;
    }

    public String toString(MultiplicityRange range) {
        String result;
        if (range.getUpper() == -1 /* unbounded */) {
            result = range.getLower() + "..*";
        }
        else {
            result = range.getLower() + ".." + range.getUpper();

        }

        return result;
    }

    public void setMultiplicity(Object o, MultiplicityWrapper mw) {
        int lower = mw.getLower();
        int upper = mw.getUpper();

        Multiplicity newMult = ModelElementFactory.getInstance().
	      createMultiplicity(lower, upper);
        setMultiplicity(o, newMult);
    }

    /**
     * The old multiplicity is unset before it is deleted, so the element never refers to a deleted
     * object. Any object that is neither an Attribute nor an AssociationEnd is left unchanged.
     */
    public static void setMultiplicity(Object o, Multiplicity mult) {
        if (o instanceof Attribute) {
            RefObject m = ((Attribute) o).getMultiplicity();
            if (m != null) {
                ((Attribute) o).setMultiplicity(null);
                m.refDelete();
            }
            ((Attribute) o).setMultiplicity(mult);
        }
        if (o instanceof AssociationEnd) {
            RefObject m = ((AssociationEnd) o).getMultiplicity();
            if (m != null) {
                ((AssociationEnd) o).setMultiplicity(null);
                m.refDelete();
            }
            ((AssociationEnd) o).setMultiplicity(mult);
        }
    }
}
