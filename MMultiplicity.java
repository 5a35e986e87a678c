
package ru.novosoft.uml.foundation.data_types;

/**
 * A multiplicity lower..upper; an upper bound of -1 stands for "*" (unbounded).
 */
public class MMultiplicity {
    public static final MMultiplicity M0_1 = new MMultiplicity(0, 1);
    public static final MMultiplicity M1_1 = new MMultiplicity(1, 1);
    public static final MMultiplicity M0_N = new MMultiplicity(0, -1);
    public static final MMultiplicity M1_N = new MMultiplicity(1, -1);

    private final int lower;
    private final int upper;

    public MMultiplicity(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public int getLower() { return lower; }
    public int getUpper() { return upper; }

    public boolean equals(Object o) {
        return o instanceof MMultiplicity && ((MMultiplicity) o).lower == lower && ((MMultiplicity) o).upper == upper;
    }

    public int hashCode() { return lower * 31 + upper; }

    /** "1", "0..1", "0..*" and so on. */
    public String toString() {
        String up = upper == -1 ? "*" : String.valueOf(upper);
        return lower == upper ? up : lower + ".." + up;
    }
}
