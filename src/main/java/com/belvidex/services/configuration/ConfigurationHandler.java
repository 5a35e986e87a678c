/*
 * Holds one properties file's entries in memory and reports every change to listeners. Getters
 * read entries with a caller-supplied default. Setters go through setValue, which fires an event
 * named after the key. loadDefault merges the file into the entries, and saveDefault writes all
 * entries back. Each of these two fires a file event with the path as its new value.
 */
package com.belvidex.services.configuration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the configuration entries of one properties file: Configuration's getters and setters
 * read and write them here, loadDefault and saveDefault read and write the file. A change is
 * reported to the listeners under the key's name.
 */
public class ConfigurationHandler {
    private final String _path;
    /**
     * Shared by every getter and setter and by both file methods; only loadDefault fills it from
     * disk.
     */
    private final Properties _properties = new Properties();
    private final PropertyChangeSupport _listeners = new PropertyChangeSupport(this);

    public ConfigurationHandler(String path) {
        _path = path;
    }

    /**
     * A missing file returns false with no event. Entries already set but absent from the file
     * keep their values, because Properties.load adds to the map without clearing it.
     */
    public boolean loadDefault() {
        File file = new File(_path);
        if (!file.exists()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                _properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Configuration.cat.warn("Could not load configuration " + _path, e);
            return false;
        }
        // The old value is null, so PropertyChangeSupport always delivers this event, even when
        // the same path is loaded again.
        _listeners.firePropertyChange(Configuration.FILE_LOADED, null, _path);
        return true;
    }

    public boolean saveDefault() {
        File file = new File(_path);
        // A bare file name has no parent, so nothing is created; if creating the directories
        // fails, the FileOutputStream below throws and false is returned.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                _properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Configuration.cat.warn("Could not save configuration " + _path, e);
            return false;
        }
        _listeners.firePropertyChange(Configuration.FILE_SAVED, null, _path);
        return true;
    }

    public String getString(ConfigurationKey key, String defaultValue) {
        return _properties.getProperty(key.getKey(), defaultValue);
    }

    /**
     * The default is turned into a string so that a missing key parses back to it. A stored " 12 "
     * trims to 12, while "abc" or "1.5" fall back to defaultValue.
     */
    public int getInteger(ConfigurationKey key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getDouble(ConfigurationKey key, double defaultValue) {
        try {
            return Double.parseDouble(getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Only a missing key yields defaultValue. Any stored text other than "true" in any case, such
     * as "yes", gives false.
     */
    public boolean getBoolean(ConfigurationKey key, boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public void setString(ConfigurationKey key, String value) {
        setValue(key.getKey(), value);
    }

    public void setInteger(ConfigurationKey key, int value) {
        setValue(key.getKey(), String.valueOf(value));
    }

    public void setDouble(ConfigurationKey key, double value) {
        setValue(key.getKey(), String.valueOf(value));
    }

    public void setBoolean(ConfigurationKey key, boolean value) {
        setValue(key.getKey(), String.valueOf(value));
    }

    public void setValue(String key, String value) {
        // A null value deletes the entry. The old value comes from remove or setProperty, so
        // listeners see what was replaced; setting an equal non-null value sends no event.
        Object old = value == null ? _properties.remove(key) : _properties.setProperty(key, value);
        _listeners.firePropertyChange(key, old, value);
    }

    public boolean keyExists(ConfigurationKey key) {
        return _properties.containsKey(key.getKey());
    }

    /**
     * Plain prefix test on the raw key: "gui" also matches "guide.x", and an empty match returns
     * every entry.
     */
    public Map getAllEntriesMatching(String match) {
        Map entries = new HashMap();
        for (Iterator it = _properties.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(match)) {
                entries.put(key, _properties.getProperty(key));
            }
        }
        return entries;
    }

    public void addListener(PropertyChangeListener listener) {
        _listeners.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        _listeners.removePropertyChangeListener(listener);
    }

    /**
     * Receives only events whose name equals this key, so a listener added here never sees the
     * file load and save events.
     */
    public void addListener(ConfigurationKey key, PropertyChangeListener listener) {
        _listeners.addPropertyChangeListener(key.getKey(), listener);
    }

    public void removeListener(ConfigurationKey key, PropertyChangeListener listener) {
        _listeners.removePropertyChangeListener(key.getKey(), listener);
    }
}
