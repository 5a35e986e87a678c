/*
 * Static entry points: each call builds a new ModuleManager, and the module list comes from the
 * same ModuleInstaller call as ModuleManager.getModules.
 */
package org.netbeans.core.wrapper;

import java.util.List;

import org.netbeans.core.ModuleInstaller;
import org.netbeans.core.modules.ModuleManager;

public class NbForPoseidonWrapper{
    
    public static ModuleManager initModuleManager(){	
	return new ModuleManager();
    }

    public static List getModules(){
	return ModuleInstaller.getModuleJars();
    }


}
