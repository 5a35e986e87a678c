/*
 * Module lifecycle hooks that switch reverse engineering on and off: installed registers this
 * module's class loader, resource bundle, an OperationModeller as the accessor hook and the
 * enabled-module flag, then may add a menu action, while uninstalled undoes those registrations.
 * restored and updated simply rerun installed.
 */
package org.pelvilix.uml.reveng.modules;

import com.belvidex.poseidon.PoseidonResourceConnector;
import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.services.logging.LogManager;

import java.util.Vector;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.modules.ArgoModule;
import org.pelvilix.modules.PoseidonModuleInstall;
import org.pelvilix.uml.reveng.java.operation.OperationModeller;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.loaders.InstanceDataObject;
import org.openide.util.actions.CallableSystemAction;

public class RevengModule extends PoseidonModuleInstall{

    public RevengModule() {
	    try {
	        // Parsing the constant "1" gives a version of 1; the catch sets -1 if parsing ever
	        // fails.
	        _version = Integer.parseInt("1");
	    } catch (NumberFormatException nfe) {
	        _version = -1;
	    }
	}

    public void installed() {
        ClassLoader cl = this.getClass().getClassLoader();

        ArgoRegistry.getInstance().getLoaders().add(cl);
        PoseidonResourceConnector.addLanguageResource("UMLReveng",
                "org/pelvilix/uml/reveng/RevengResourceBundle", this
                .getClass().getClassLoader());
        AccessorMethodsHelper.registerReveng(new OperationModeller());
        ArgoModule.getInstance().addEnabledModule("Reverse-Engineering");

        installImportAction();
    }

    protected void installImportAction() {
        // Only runs when getNBversion() returns less than 33; otherwise importAction and
        // importActionClass stay null.
        if (ArgoModule.getInstance().getNBversion() < 33) {
            // Install Import Action
            try {
                DataFolder fs = TopManager.getDefault().getPlaces().folders().menus();
                DataFolder fold = DataFolder.create(fs, "File" );
                importAction = new ImportFromSourcesAction();
                importActionClass = importAction.getClass();
                // Creates an instance entry for the action class in the File menus folder; any
                // exception here or in the removal below is only logged as a warning, so
                // installation carries on.
                InstanceDataObject.create(fold,
                                          "ImportFromSources",
                                          importActionClass);
                // remove the generated instance file again
                InstanceDataObject.remove(fold, "ImportFromSources", importActionClass);
            } catch (Exception e) {
                LogManager.log.warn("[RevengModule]" + e, e);
            }
        }
    }

    public void restored() {
        installed();
    }

    public void updated(int previousVersion, String currVersion) {
        installed();
    }

    public void uninstalled() {
        AccessorMethodsHelper.deregisterReveng();
        PoseidonResourceConnector.removeLanguageResource("UMLReveng");
        ArgoModule.getInstance().removeEnabledModule("Reverse-Engineering");

        // remove our classloader from the registry
        Vector loaders = ArgoRegistry.getInstance().getLoaders();
        // The registry's Vector is changed in place and then handed back through setLoaders; when
        // the loader is absent nothing is written.
        if(loaders.contains(this.getClass().getClassLoader())) {
            loaders.remove(this.getClass().getClassLoader());
            ArgoRegistry.getInstance().setLoaders(loaders);
        }
    }

    protected CallableSystemAction importAction;
    protected Class importActionClass;
}
