package org.pelvilix.ui;

import java.util.Hashtable;

import javax.swing.Action;

/**
 * Finds the actions of the main window's menus by their resource key, e.g.
 * "SaveProject".
 */
public class ActionManager {

    private static Hashtable actions = new Hashtable();

    private ActionManager() {
    }

    /**
     * Registers the action under its key; the main window does so for each menu item.
     */
    static void putAction(String key, Action action) {
        actions.put(key, action);
    }

    /**
     * Returns the action with the given key, or null.
     */
    public static Action getAction(String key) {
        return (Action) actions.get(key);
    }
}
