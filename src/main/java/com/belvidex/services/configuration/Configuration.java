/*
 * Static facade over one ConfigurationHandler, created on first use: every getter, setter,
 * listener, load and save call delegates to it. The handler is built from Environment's config
 * file path, so Environment's directory and file names must be set before the first call here, or
 * IllegalStateException propagates. makeKey variants build ConfigurationKeys with the prefix from
 * setKeyPrefix. That prefix is read when a key is made, so keys made earlier keep the empty
 * prefix. Getters without a default fall back to "", 0, 0.0 or false.
 */
package com.belvidex.services.configuration;

import com.belvidex.services.Environment;

import java.beans.PropertyChangeListener;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Configuration provides static methods to set/get/create/save/load
 * configuration settings.
 *
 */
public class Configuration {
    /**
     * Logger category named after the configuration package.
     */
    public final static Category cat = Category.getInstance(ConfigurationHandler.class.getPackage().getName());
    public static final String FILE_LOADED = "configuration.load.file";
    public static final String FILE_SAVED = "configuration.save.file";

    /**
     * Null until first access through getConfigurationHandler, then reused for every later call.
     */
    private static ConfigurationHandler _configurationHandler;
    /**
     * Empty until setKeyPrefix runs; after that it always ends with a dot.
     */
    private static String _keyPrefix = "";

    /**
     * The private constructor prevents instances, so all access goes through the static methods.
     */
    private Configuration() {
    }

    /**
     * used to prefix all keys passed to getters/setters
     *
     * @param prefix to prepend to key
     */
    public static void setKeyPrefix(String prefix) {
        // For example, "app" becomes "app.", and makeKey("window") then names the key
        // "app.window". A null prefix becomes "null." through string concatenation.
        _keyPrefix = prefix + ".";
    }

    /**
     * On the very first access, getConfigurationHandler already calls loadDefault, so load() then
     * reads the default file a second time.
     */
    public static final boolean load() {
        return getConfigurationHandler().loadDefault();
    }

    public static final boolean save() {
        return getConfigurationHandler().saveDefault();
    }

    public static String getString(ConfigurationKey key) {
        return getString(key, "");
    }

    public static final String getString(ConfigurationKey key, String defaultValue) {
        return getConfigurationHandler().getString(key, defaultValue);
    }

    public static final int getInteger(ConfigurationKey key) {
        return getInteger(key, 0);
    }

    public static final double getDouble(ConfigurationKey key, double defaultDouble) {
        return getConfigurationHandler().getDouble(key, defaultDouble);
    }

    public static final double getDouble(ConfigurationKey key) {
        return getDouble(key, 0.0);
    }

    public static final int getInteger(ConfigurationKey key, int defaultValue) {
        return getConfigurationHandler().getInteger(key, defaultValue);
    }

    public static final boolean getBoolean(ConfigurationKey key) {
        return getBoolean(key, false);
    }

    public static final boolean getBoolean(ConfigurationKey key, boolean defaultValue) {
        return getConfigurationHandler().getBoolean(key, defaultValue);
    }

    public static final void setString(ConfigurationKey key, String value) {
        getConfigurationHandler().setString(key, value);
    }

    public static final void setInteger(ConfigurationKey key, int value) {
        getConfigurationHandler().setInteger(key, value);
    }

    public static final void setDouble(ConfigurationKey key, double value) {
        getConfigurationHandler().setDouble(key, value);
    }

    public static final void setBoolean(ConfigurationKey key, boolean value) {
        getConfigurationHandler().setBoolean(key, value);
    }

    // sets non namespace delimited config
    public static void setValue(String key, String value) {
        // Takes a raw String, so neither ConfigurationKey nor _keyPrefix is applied to the key.
        getConfigurationHandler().setValue(key, value);
    }

    public static final boolean keyExists(ConfigurationKey key) {
        return getConfigurationHandler().keyExists(key);
    }

    public static final void addListener(PropertyChangeListener listener) {
        getConfigurationHandler().addListener(listener);
    }

    public static final void removeListener(PropertyChangeListener listener) {
        getConfigurationHandler().removeListener(listener);
    }

    public static final void addListener(ConfigurationKey key, PropertyChangeListener listener) {
        getConfigurationHandler().addListener(key, listener);
    }

    public static final void removeListener(ConfigurationKey key, PropertyChangeListener listener) {
        getConfigurationHandler().removeListener(key, listener);
    }

    // further keyed from 'common' tree
    public static ConfigurationKey makeKey(ConfigurationKey common, String uniqueKey) {
        // No _keyPrefix is added here; the new key is built from the given common key and
        // uniqueKey.
        return new ConfigurationKey(common, uniqueKey);
    }

    public static ConfigurationKey makeKey(String name) {
        // Only the first name component gets the prefix; in the longer overloads lev1 to lev3 are
        // passed unprefixed.
        return new ConfigurationKey(getConfigPrefixKey() + name);
    }

    public static ConfigurationKey makeKey(String name, String lev1) {
        return new ConfigurationKey(getConfigPrefixKey() + name, lev1);
    }

    public static ConfigurationKey makeKey(String name, String lev1, String lev2) {
        return new ConfigurationKey(getConfigPrefixKey() + name, lev1, lev2);
    }

    public static ConfigurationKey makeKey(String name, String lev1, String lev2, String lev3) {
        return new ConfigurationKey(getConfigPrefixKey() + name, lev1, lev2, lev3);
    }

    public static Map getAllEntriesMatching(String match) {
        // The match string is passed as given, without _keyPrefix.
        return getConfigurationHandler().getAllEntriesMatching(match);
    }

    private static String getConfigPrefixKey() {
        return _keyPrefix;
    }

    // created lazily from the environment's config file path
    private static ConfigurationHandler getConfigurationHandler() {
        // If Environment.getConfigFilePath throws, the field stays null, so the next call tries to
        // create the handler again.
        if (_configurationHandler == null) {
            _configurationHandler = new ConfigurationHandler(Environment.getConfigFilePath());
            // The stored values are there from the first read on, before load is called.
            _configurationHandler.loadDefault();
        }

        return _configurationHandler;
    }
}
