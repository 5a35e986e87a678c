/*
 * Module lifecycle hook for the editor: on install, restore or update it registers its own class
 * loader with the registry, installs the Java source tab and marks "Enhanced-Editor" as enabled.
 * On uninstall it removes the tab, clears the enabled mark and unregisters the loader.
 */
package com.belvidex.editor.modules;

import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.modules.ArgoModule;
import org.pelvilix.modules.PoseidonModuleInstall;

public class EditorModule extends PoseidonModuleInstall {

    public EditorModule(){ 
		try {
	   		_version = Integer.parseInt("1");
		}
		catch(java.lang.NumberFormatException en) {
	    	_version = -1;
		}    
    }

    public void installed() {
      	// register the loader of this module
		ArgoRegistry.getInstance().getLoaders()
			.add(this.getClass().getClassLoader());
    	
    	// install the TabJavaSource right away
		EditorInstall.install();
		
		ArgoModule.getInstance().addEnabledModule("Enhanced-Editor");
    }
    	
	public void restored(){
		// Restoring and updating run the same steps as a fresh install.
		installed();
	}
	
    public void updated(int version, String modulename){
		installed();    
    }

    public void uninstalled(){
	    EditorInstall.uninstall();
		ArgoModule.getInstance().removeEnabledModule("Enhanced-Editor");
		Vector loadersVector = ArgoRegistry.getInstance().getLoaders();
			
		//Before removing check if registered in any case
		if(loadersVector.contains(this.getClass().getClassLoader())) {
			loadersVector.remove(this.getClass().getClassLoader());																
			// The changed vector is passed back to the registry.
			ArgoRegistry.getInstance().setLoaders(loadersVector);
		}
    }
}
