/*
 * Maps module management onto ModuleInstaller, keeping no state between calls.
 */
package org.netbeans.core.modules;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.netbeans.core.ModuleInstaller;

public final class ModuleManager{

    public List getModules(){
	
	return ModuleInstaller.getModuleJars();
    }

    public final Module create(java.io.File file, ModuleHistory history, boolean evaluate,
				   boolean reloadable){

	// An IOException is only printed to standard output, so a new Module is returned even when the
	// install fails.
	try{
	    ModuleInstaller.installFromFile(file, false);	    
	}
	catch(java.io.IOException ex){System.out.println(ex);}
	
	return new Module();	
    }

    public void enable(Module module){
	//do nothing
    }
}
