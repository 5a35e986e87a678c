package org.pelvilix.util.plugin;

import org.openide.modules.ModuleInstall;

/**
 * Base of the classes that install a part (plug-in) of the program. The installer calls
 * installed() when the part is installed for the first time, restored() at each later start,
 * updated(...) when a newer version replaces the installed one and uninstalled() when the part
 * is switched off.
 */
public abstract class PoseidonModuleInstall extends ModuleInstall {

    /** The version of the part; -1 when unknown. */
    protected int _version = -1;

    public int getVersion() {
        return _version;
    }
}
