package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.util.InstanceCache;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabProps;
import org.tigris.gef.base.Diagram;

/**
 * Singleton that holds one InstanceCache per panel type. The *_PANELS constants double as indices
 * into registries.
 */
public final class PanelManager {

    // Constants
    public static final int PROPERTY_PANELS = 0;

    public static final int STYLE_PANELS = 1;

    // Data
    private static PanelManager instance = new PanelManager();

    private TabProps propertyTab = null;

    /**
     * Called when a cache creates a panel. A panel created while no propertyTab is set gets no
     * navigation listener.
     */
    private InstanceCache.InstanceListener panelListener = new InstanceCache.InstanceListener() {
        public void onCreated(Object panel) {
            LogManager.log.debug("[PanelManager] panel created: " + panel);
            if ((propertyTab != null) && panel instanceof UserInterfaceContainer) {
                ((UserInterfaceContainer) panel).addNavigationListener(propertyTab);
            }
        }
    };

    /**
     * The order of the array must match PROPERTY_PANELS = 0 and STYLE_PANELS = 1.
     */
    private final InstanceCache[] registries = new InstanceCache[] { new InstanceCache(panelListener),
            new InstanceCache(panelListener) };

    private PanelManager() {
    }

    public static PanelManager getInstance() {
        return instance;
    }

    /**
     * Sets the propertyTab (the unique PelviLix Main PropTab)
     * 
     * @param propertyTab
     */
    public void setPropertyTab(TabProps propertyTab) {
        // Moves the navigation listener from the old tab to the new one, on property and style panels.
        // On the first call the old tab is null, so panels that already exist are not connected.
        if (this.propertyTab != null) {
            Iterator it = getAllPanels().iterator();
            while (it.hasNext()) {
                Object t = it.next();
                if (t instanceof UserInterfaceContainer) {
                    ((UserInterfaceContainer) t).removeNavigationListener(this.propertyTab);
                    ((UserInterfaceContainer) t).addNavigationListener(propertyTab);
                }
            }
        }
        this.propertyTab = propertyTab;
    }

    /**
     * Adds a panel class to the collection of panels to manage.
     * 
     * @param type The panel type my one of the PanelManager.XYZ_PANELS constants
     * @param targetClass The target class for which the panel is optimized
     * @param panelClass The class of the panel responsible for editing targets of the given class
     * @throws IllegalArgumentException If a parameter is <code>null</code> or the panel type is
     *         invalid
     */
    public void addPanel(Class targetClass, int type, Class panelClass) {

        // Simple validations
        if (targetClass == null)
            throw new IllegalArgumentException("targetClass must not be null");
        // Any type other than 0 or 1 would index outside registries.
        if ((type != PROPERTY_PANELS) && (type != STYLE_PANELS))
            throw new IllegalArgumentException("Invalid panel type: " + type);
        if (panelClass == null)
            throw new IllegalArgumentException("panelClass must not be null");

        LogManager.log.debug("[PanelManager] Added panel class " + panelClass.getName() + " for target class " + targetClass.getName());
        registries[type].register(targetClass, panelClass);
    }

    /**
     * Removes the panel class from the cache
     * 
     * @param type The panel type my one of the PanelManager.XYZ_PANELS constants
     * @param targetClass The panel corresponding to the specified target class.
     * @throws IllegalArgumentException If the targetClass is <code>null</code> or the panel type
     *         is invalid
     */
    public void removePanel(Class targetClass, int type) {

        // Simple validations
        if (targetClass == null)
            throw new IllegalArgumentException("targetClass must not be null");
        if ((type != PROPERTY_PANELS) && (type != STYLE_PANELS))
            throw new IllegalArgumentException("Invalid panel type: " + type);

        LogManager.log.debug("[PanelManager] Removing panel class for target class " + targetClass.getName());
        registries[type].unregister(targetClass);
    }

    /**
     * Removes all panel instances and clears the caches
     */
    public void removeAllPanelInstances() {
        // Works on a snapshot. The caches are cleared only after every panel has been released.
        Vector panels = new Vector(getAllPanels());
        for (int i = 0, n = panels.size(); i < n; i++) {
            Object obj = panels.elementAt(i);
            if (obj instanceof Diagram) {
                ((Diagram) obj).remove();
            } else if (obj instanceof PropertyPanel) {
                ((PropertyPanel) obj).remove();
            } else if (obj instanceof TabModelTarget) {
                ((TabModelTarget) obj).setTarget(null);
            } else {
                LogManager.log.error("Cannot remove " + obj.getClass());
            }

        }
        for (int i = 0, n = registries.length; i < n; i++) {
            registries[i].clear();
        }
    }

    /**
     * Same as the three-argument form with exactMatch set to true.
     */
    public Object findPanelFor(Class targetClass, int type) {
        return findPanelFor(targetClass, type, true);
    }

    /**
     * Returns the panel of the given panel type for the given target class. Null is returned
     * should a panel not be found for the given target class.
     * 
     * @param type The panel type my one of the PanelManager.XYZ_PANELS constants
     * @return The panel for the given target object
     * @param targetClass The class to use when looking for a panel
     */
    public Object findPanelFor(Class targetClass, int type, boolean exactMatch) {

        // Simple validations
        if (targetClass == null)
            throw new IllegalArgumentException("targetClass must not be null");
        if ((type != PROPERTY_PANELS) && (type != STYLE_PANELS))
            throw new IllegalArgumentException("Invalid panel type: " + type);

        LogManager.log.debug("[PanelManager] Looking for panel for panel type " + type + " target class: " + targetClass.getName());
        // Returns null when nothing is registered for the target class.
        Object panel = registries[type].getInstance(targetClass);
        if (panel == null) {
            LogManager.log.debug("[PanelManager] No panel class found for panel type " + type + " target class: " + targetClass.getName());
        }
        return panel;
    }

    /**
     * Returns a new list on each call, with property panels first and style panels second.
     */
    public List getAllPanels() {
        List all = new ArrayList();
        for (int i = 0; i < registries.length; i++) {
            all.addAll(registries[i].getInstances());
        }
        return all;
    }

}
