package com.belvidex.poseidon.licensing;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * A key whose license type is "Upgrade". It carries the interim key it upgrades (its base key),
 * written after its own header; release, line and dates are those of the base key, and
 * registering an upgrade key registers its base key.
 */
public class UpgradeKey extends LicenseKey {
    /** Set by parseFields, which runs inside the super constructor, so it has no initializer. */
    private InterimKey baseKey;

    /**
     * Throws IllegalArgumentException unless the license type is exactly "Upgrade" and the
     * remaining tokens hold an interim key.
     */
    public UpgradeKey(StringTokenizer tk) {
        super(UPGRADE_KEY_TYPE, tk);
        if (!UPGRADE_LICENSE.equals(getLicenseType())) {
            throw new IllegalArgumentException();
        }
    }

    protected void parseFields(StringTokenizer tokens) {
        LicenseKey key = LicenseKey.newLicenseKey(tokens);
        if (!(key instanceof InterimKey)) {
            throw new IllegalArgumentException("An upgrade key needs an interim key");
        }
        baseKey = (InterimKey) key;
    }

    protected String getKeyFields() {
        return baseKey.getKeyValue();
    }

    /** The interim key this key upgrades. */
    public InterimKey getBaseKey() {
        return baseKey;
    }

    public InterimKey getInterimKey() {
        return baseKey;
    }

    public String getProductRelease() {
        return baseKey.getProductRelease();
    }

    public String getProductLine() {
        return baseKey.getProductLine();
    }

    public Date getExpirationDate() {
        return baseKey.getExpirationDate();
    }

    public boolean isValidForDate(Date date) {
        return baseKey.isValidForDate(date);
    }

    public String getName() {
        return "Upgrade";
    }

    public String getDefaultFileName() {
        return "Upgrade" + getProductName() + ".key";
    }
}
