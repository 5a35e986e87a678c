package org.pelvilix.util.plugin;

import org.netbeans.core.modules.ModuleManager;
import org.netbeans.core.wrapper.NbForPoseidonWrapper;
import org.openide.TopManager;

/**
 * The program's access to the platform's managers when it runs on its own: the platform's top
 * manager and the core's module manager, which keeps the part jars the installer finds.
 */
public class PoseidonTopManager {

    private static PoseidonTopManager instance = null;

    private TopManager topManager;
    private ModuleManager moduleManager;

    public static synchronized PoseidonTopManager get() {
        if (instance == null) {
            instance = new PoseidonTopManager();
        }
        return instance;
    }

    private PoseidonTopManager() {
        topManager = TopManager.getDefault();
        moduleManager = NbForPoseidonWrapper.initModuleManager();
    }

    public TopManager getTopManager() {
        return topManager;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }
}
