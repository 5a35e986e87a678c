/*
 * Evaluation license key: MajorReleaseKey parses it from the tokenizer under the tag
 * "EnablingKey", and the constructor rejects any key whose license type is not "Evaluation".
 */
package com.belvidex.poseidon.licensing;

import java.util.StringTokenizer;

/**
 * A key whose license type is "Evaluation".
 */
public class EnablingKey extends MajorReleaseKey {

    public EnablingKey(StringTokenizer tk) {
        super("EnablingKey", tk);
        if (!"Evaluation".equals(getLicenseType())) {
            throw new IllegalArgumentException();
        }
    }

    public String getName() {
        return "Evaluation";
    }

    public String getDefaultFileName() {
        return "Evaluation" + getProductName() + ".key";
    }
}
