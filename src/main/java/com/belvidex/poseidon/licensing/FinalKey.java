package com.belvidex.poseidon.licensing;

import java.util.StringTokenizer;

/**
 * The key a product gets when it is registered: a major release key whose license type is
 * "MajorRelease". It is never superseded by another key.
 */
public class FinalKey extends MajorReleaseKey {

    /**
     * Parses through MajorReleaseKey, then throws IllegalArgumentException unless the license type
     * is exactly "MajorRelease".
     */
    public FinalKey(StringTokenizer tk) {
        super(FINAL_KEY_TYPE, tk);
        if (!MAJOR_RELEASE_LICENSE.equals(getLicenseType())) {
            throw new IllegalArgumentException();
        }
    }

    public String getName() {
        return "Final";
    }

    public String getDefaultFileName() {
        return "Final" + getProductName() + ".key";
    }
}
