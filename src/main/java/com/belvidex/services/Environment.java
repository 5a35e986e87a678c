/*
 * Holds process-wide static settings: the config directory, config file name and log file name,
 * plus an initialization flag. Each name must be set before it is read, because each getter throws
 * IllegalStateException while its value is still null. The path methods join the directory and a
 * file name with the platform separator, so they fail the same way.
 */
package com.belvidex.services;

import java.io.File;

/**
 * Environment abstracts settings/resources needed during runtime*
 */
public class Environment {
    /**
     * This flag is independent of the three names: setting them does not change it, and only
     * setIsInitialized does.
     */
    private static boolean _isInitialized = false;
    private static String  _configDirName;
    private static String  _configFileName;
    private static String  _logFileName;

    public static void setConfigDirName(String name) {
        _configDirName = name;
    }

    public static String getConfigDirName() {
        if (_configDirName == null) {
            throw new IllegalStateException("config dir not yet set");
        }

        return _configDirName;
    }

    public static void setConfigFileName(String name) {
        _configFileName = name;
    }

    public static String getConfigFileName() {
        if (_configFileName == null) {
            throw new IllegalStateException("config file not yet set");
        }

        return _configFileName;
    }

    public static String getConfigFilePath() {
        // For example, dir "conf" and file "app.properties" give "conf/app.properties" on
        // Unix-like systems and "conf\app.properties" on Windows.
        return getConfigDirName() + File.separatorChar + getConfigFileName();
    }

    public static void setLogFileName(String name) {
        _logFileName = name;
    }

    public static String getLogFileName() {
        if (_logFileName == null) {
            throw new IllegalStateException("log file not yet set");
        }

        return _logFileName;
    }

    public static String getLogFilePath() {
        // The log file is placed in the config directory, not in a directory of its own.
        return getConfigDirName() + File.separatorChar + getLogFileName();
    }


    public static boolean isInitialized() {
        return _isInitialized;
    }


    public static void setIsInitialized(boolean isInitialized) {
        _isInitialized = isInitialized;
    }


}
