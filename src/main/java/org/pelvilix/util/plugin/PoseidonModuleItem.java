package org.pelvilix.util.plugin;

import com.belvidex.services.logging.LogManager;

import org.openide.modules.ModuleInstall;

/**
 * One part of the program as the installer keeps it: its description, the object that installs
 * it and whether it is switched on.
 */
public class PoseidonModuleItem {

    private PoseidonModuleDescription description;
    private ClassLoader loader;
    private ModuleInstall install = null;
    private boolean enabled = false;
    /** The version that was installed before, -1 when the part is new. */
    private int installedVersion;

    public PoseidonModuleItem(PoseidonModuleDescription description, ClassLoader loader,
                              int installedVersion) {
        this.description = description;
        this.loader = loader;
        this.installedVersion = installedVersion;
    }

    public PoseidonModuleDescription getDescription() { return description; }
    public String getCodebase() { return description.getCodebase(); }
    public String getName() { return description.getName(); }
    public int getVersion() { return description.getVersion(); }
    public boolean isEnabled() { return enabled; }
    public int getInstalledVersion() { return installedVersion; }
    public ModuleInstall getInstall() { return install; }

    /** Makes the install object of the part; false when its class can't be made. */
    protected boolean createInstall() {
        if (install != null) return true;
        try {
            Class c = Class.forName(description.getInstallClass(), true, loader);
            install = (ModuleInstall) c.newInstance();
            return true;
        } catch (Throwable t) {
            LogManager.log.error("[PoseidonModuleItem] cannot create " + description.getInstallClass(), t);
            return false;
        }
    }

    /**
     * Switches the part on (installed() the first time, updated(...) for a new version,
     * restored() otherwise) or off (uninstalled()).
     */
    public synchronized void setEnabled(boolean enable) {
        if (enable == enabled) return;
        if (enable) {
            if (!createInstall()) return;
            try {
                if (installedVersion < 0) {
                    install.installed();
                } else if (installedVersion != getVersion()) {
                    install.updated(installedVersion, String.valueOf(installedVersion));
                } else {
                    install.restored();
                }
                installedVersion = getVersion();
                enabled = true;
            } catch (Throwable t) {
                LogManager.log.error("[PoseidonModuleItem] installing " + getName() + " failed", t);
            }
        } else {
            try {
                if (install != null) install.uninstalled();
            } catch (Throwable t) {
                LogManager.log.error("[PoseidonModuleItem] uninstalling " + getName() + " failed", t);
            }
            enabled = false;
        }
        PoseidonModuleInstaller.storeInstalledModules();
    }

    public String toString() {
        return getName();
    }
}
