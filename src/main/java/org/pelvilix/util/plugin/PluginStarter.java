package org.pelvilix.util.plugin;

/**
 * Gives the parts their view of the plug-in management.
 */
public class PluginStarter {

    private PluginStarter() {
    }

    /** The panel that lists the parts; used as the parent of the parts' dialogs. */
    public static ModulesPanel getModulesPanel() {
        return ModulesPanel.get();
    }
}
