package com.belvidex.services.configuration;

/**
 * The name of one configuration entry. The name and its levels are joined with dots, so
 * makeKey("gui", "diagram", "width") with the prefix "poseidon" names "poseidon.gui.diagram.width".
 */
public class ConfigurationKey {
    private final String _key;

    public ConfigurationKey(String name) {
        _key = name;
    }

    public ConfigurationKey(String name, String lev1) {
        this(name + "." + lev1);
    }

    public ConfigurationKey(String name, String lev1, String lev2) {
        this(name + "." + lev1 + "." + lev2);
    }

    public ConfigurationKey(String name, String lev1, String lev2, String lev3) {
        this(name + "." + lev1 + "." + lev2 + "." + lev3);
    }

    public ConfigurationKey(ConfigurationKey common, String uniqueKey) {
        this(common.getKey() + "." + uniqueKey);
    }

    public String getKey() {
        return _key;
    }

    public String toString() {
        return _key;
    }
}
