package org.pelvilix.modules;

import java.util.Vector;

/**
 * Knows which named modules (e.g. "Class-Diagram") are enabled, and the platform version the
 * program runs in.
 */
public class ArgoModule {

    private static ArgoModule instance = null;

    private Vector enabledModules = new Vector();
    private int nbVersion;

    public static synchronized ArgoModule getInstance() {
        if (instance == null) {
            instance = new ArgoModule();
        }
        return instance;
    }

    private ArgoModule() {
        nbVersion = parseVersion(System.getProperty("netbeans.buildnumber"));
    }

    /** The leading number of the build number; 0 when the program does not run in the platform. */
    private static int parseVersion(String s) {
        if (s == null) return 0;
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
        if (i == 0) return 0;
        try {
            return Integer.parseInt(s.substring(0, i));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getNBversion() {
        return nbVersion;
    }

    public synchronized void addEnabledModule(String name) {
        if (!enabledModules.contains(name)) enabledModules.addElement(name);
    }

    public synchronized void removeEnabledModule(String name) {
        enabledModules.removeElement(name);
    }

    public synchronized boolean isModuleEnabled(String name) {
        return enabledModules.contains(name);
    }

    public synchronized Vector getEnabledModules() {
        return new Vector(enabledModules);
    }
}
