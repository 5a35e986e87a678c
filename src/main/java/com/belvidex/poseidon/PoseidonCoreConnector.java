package com.belvidex.poseidon;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.io.File;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.util.plugin.ModulesPanel;
import org.pelvilix.util.plugin.PoseidonModuleInstaller;
import org.pelvilix.util.plugin.PoseidonModuleItem;
import org.tigris.gef.base.Diagram;

/**
 * Communication class between Poseidon Plugins and Core.
 */
public final class PoseidonCoreConnector {

    /**
     * Utility class constructor.
     */
    private PoseidonCoreConnector() {
        // prevent instantiation.
    }

    /**
     * Delegates to
     * {@link com.belvidex.poseidon.PoseidonCoreStarter#isStandalone()}
     */
    public static boolean isStandalone() {
        // Every plugin method below branches on this. When it returns false, queries answer false
        // and enabling only writes log entries.
        return PoseidonCoreStarter.isStandalone();
    }

    /**
     * Enable or disable a plugin.
     * 
     * @param pluginName
     *            plugin to enable or disable
     * @param codebase
     *            codebase of the plugin
     * @param jarPath
     *            path to file which will be enabled
     * @param enable
     *            true to enable the plugin, otherwise it will be disabled
     */
    public static void enablePlugin(String pluginName, String codebase, String jarPath, boolean enable) {
        // let netbeans handle the plugin
        if (!isStandalone()) {

            // check if jar exists
            if (new File(jarPath).exists()) {
                try {
                    if (enable) {
                        LogManager.log.error("Implementation incomplete - plugin is not installed.");
                    } else {
                        LogManager.log.error("Implementation incomplete - plugin is not uninstalled.");
                    }
                } catch (Exception e) {
                    LogManager.log.error("The given jar >" + jarPath + "< could not be enabled.", e);
                }
            } else {
                // A missing jar is only logged. No exception reaches the caller, and it gets no
                // return value to check.
                LogManager.log.error("The given file >" + jarPath + "< was not found.");
            }
        }

        // ignore who issued the command and let poseidon core handle it
        else {
            // In this branch the module is looked up by codebase, not by pluginName. pluginName is
            // not used anywhere in this method.
            PoseidonModuleItem item = PoseidonModuleInstaller.getByName(codebase);
            if (item != null) {
                item.setEnabled(enable);
            } else {
                // An unknown codebase is only logged, so the caller cannot tell that nothing was
                // changed.
                LogManager.log.error("The given codebase >" + codebase + "< was not found.");
            }
        }

    }

    /**
     * Check if a plugin is installed.
     * 
     * @param pluginName
     *            the plugin to check
     * @return whether the plugin is installed or not
     */
    public static boolean isPluginInstalled(String pluginName) {
        if (!isStandalone()) {
            // not possible to check whether a plugin is installed => we
            // interpret that as a "not installed"
            LogManager.log.info("Netbeans support is currently deactivated.");
            // Here false means "cannot tell", not "confirmed absent". Callers cannot tell those
            // two cases apart.
            return false;
        } else {
            return ModulesPanel.get().isInstalled(pluginName);
        }
    }

    /**
     * Query whether a module is enabled or disabled.
     * 
     * @param pluginName
     *            the plugin to query for
     * @return whether the plugin is enabled or not
     */
    public static boolean isPluginEnabled(String pluginName) {
        if (!isStandalone()) {
            // not possible to query, we interpret that as a "not enabled"
            LogManager.log.info("Netbeans support is currently deactivated.");
            // Same as isPluginInstalled: false also covers the case where the state could not be
            // queried.
            return false;
        } else {
            return ModulesPanel.get().isEnabled(pluginName);
        }
    }

    /**
     * Makes a logging entry in the core log.
     * 
     * @param message
     *            the message to log
     */
    public static void logMessage(String message) {
        // Logged at debug level, so the message is dropped whenever the logger threshold is set
        // above debug.
        LogManager.log.debug(message);
    }

    /**
     * Returns the start-ups directory.
     * 
     * @return the start-up directory
     */
    public static String getStartupDirectory() {
        return Configuration.getString(ConfigurationKeys.KEY_STARTUP_DIR);
    }

    /**
     * Returns the projects directory.
     * 
     * @return the project directory
     */
    public static String getProjectDirectory() {
        // Reads the deprecated KEY_PROJ_DIR, which is a separate entry from KEY_STARTUP_DIR. The
        // two directories can hold different values.
        return Configuration.getString(ConfigurationKeys.KEY_PROJ_DIR);
    }

    /**
     * Returns the User's settings-directory.
     * 
     * @return the user settings directory
     */
    public static String getSettingsDirectory() {
        return Utils.getConfigDir();
    }

    /**
     * Are we running Poseidon as UML or CE?
     * 
     * @return the product line
     */
    public static String getProductLine() {
        // A fixed literal: this method returns "CE" in every configuration.
        return "CE";
    }

    /**
     * Returns the version number.
     * 
     * @return the version
     */
    public static String getVersionNumber() {
        // A fixed literal, not read from configuration or from the build.
        return "1.6";
    }

    /**
     * Returns the currently active target object.
     * 
     * @return target of TargetManager
     */
    public static Target getTarget() {
        return TargetManager.get().getTarget();
    }

    /**
     * Returns the diagram currently shown in the editor.
     * 
     * @return currently selected diagram
     */
    public static Diagram getCurrentDiagram() {
        // Checked before touching the browser, so a project that is not in GUI mode yields null
        // without any UI lookup.
        if (!ArgoRegistry.getInstance().getProject().isGuiMode()) {
            return null;
        }
        
        ProjectBrowser pb = ProjectBrowser.getInstance();
        // The browser may not exist yet, for example early in startup. Callers must handle null
        // from both guards.
        if (pb == null) {
            return null;
        }
        return pb.getCurrentDiagram();   
    }

    /**
     * Set a new target on the target manager.
     * 
     * @param item
     *            the new target
     */
    public static void setSelectedItem(Object item) {
      
        // Same guards as getCurrentDiagram. Outside GUI mode, or before a browser exists, the
        // selection is silently dropped.
        if (!ArgoRegistry.getInstance().getProject().isGuiMode()) {
            return;
        }
         
        if (ProjectBrowser.getInstance() != null) {
            // Selection goes through TargetManager, so getTarget() reflects the change afterwards
            // only when both guards passed.
            TargetManager.get().setSelectedItem(item);
        }
    }
}
