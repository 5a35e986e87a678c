package com.belvidex.poseidon.licensing;

import java.util.StringTokenizer;

/**
 * A special abstraction for an Interim key: a key whose license type is "Interim".
 */
public class InterimKey extends MajorReleaseKey {
    /**
     * Throws IllegalArgumentException unless the license type equals "Interim" exactly; a null
     * type is rejected too.
     */
    public InterimKey(StringTokenizer tk) {
        super("InterimKey", tk);
        if (!"Interim".equals(getLicenseType())) {
            throw new IllegalArgumentException();
        }
    }

    public String getName() {
        return "Interim";
    }

    /**
     * An interim key is its own interim key.
     */
    public InterimKey getInterimKey() {
        return this;
    }

    public String getDefaultFileName() {
        // For example, product "X" gives "InterimX.key".
        return "Interim" + getProductName() + ".key";
    }
}
