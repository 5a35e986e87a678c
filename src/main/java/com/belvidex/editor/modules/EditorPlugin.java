/*
 * Plugin lifecycle hook that does the same work as EditorModule without the "Enhanced-Editor"
 * mark: it registers its class loader and installs the tab on install, restore or update, and
 * removes the tab and the loader on uninstall.
 */
package com.belvidex.editor.modules;

import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.util.plugin.PoseidonModuleInstall;

public class EditorPlugin extends PoseidonModuleInstall {

    public EditorPlugin(){ 
	try {
	    _version = Integer.parseInt("1");
	}
	catch(java.lang.NumberFormatException en) {
	    _version = -1;
	}
	// Set by every constructor call; nothing shown resets it.
	isInstantiated = true;
    }
    /** 
     * Set once an EditorPlugin has been created.
     */ 
    public static boolean isInstantiated = false;

    public void installed() {
      // register the loader of this module
		ArgoRegistry.getInstance().getLoaders()
			.add(this.getClass().getClassLoader());
			
		EditorInstall.install();
    }

    
    public void restored(){
	installed();
    }

    public void updated(int version, String modulename){
	installed();        
    }

    public void uninstalled(){
	    EditorInstall.uninstall();
		Vector loadersVector = ArgoRegistry.getInstance().getLoaders();
			
		//Before removing check if registered in any case
		if(loadersVector.contains(this.getClass().getClassLoader())) {
			loadersVector.remove(this.getClass().getClassLoader());																
			ArgoRegistry.getInstance().setLoaders(loadersVector);
		}
    }
}
