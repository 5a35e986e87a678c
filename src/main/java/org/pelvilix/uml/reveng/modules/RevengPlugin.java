package org.pelvilix.uml.reveng.modules;

import com.belvidex.poseidon.PoseidonResourceConnector;
import com.belvidex.poseidon.PoseidonUIConnector;
import com.belvidex.poseidon.print.ui.ActionPrint;
import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;

import java.util.Vector;

import javax.swing.KeyStroke;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.uml.reveng.ActionImportFromSources;
import org.pelvilix.uml.reveng.java.operation.OperationModeller;
import org.pelvilix.util.plugin.PoseidonModuleInstall;

public class RevengPlugin extends PoseidonModuleInstall{

    public RevengPlugin() {
	    try {
	        // Always yields 1 from the constant string; -1 is only a fallback for a parse failure.
	        _version = Integer.parseInt("1");
	    } catch (NumberFormatException nfe) {
	        _version = -1;
	    }
	}

    public void installed() {
        ClassLoader cl = this.getClass().getClassLoader();

        ArgoRegistry.getInstance().getLoaders().add(cl);
        PoseidonResourceConnector.addLanguageResource("UMLReveng", "org/pelvilix/uml/reveng/RevengResourceBundle", cl);

        PoseidonUIConnector.addToolbarEntryAfterAnother(ActionImportFromSources.get(),ActionPrint.get());
        PoseidonUIConnector.insertMenuItem("UMLReveng",
                "ImportFromSources",
                ActionImportFromSources.get(),
                KeyStroke.getKeyStroke('I'),
                'I',
                "File",
                "ImportProject");
        // Registered last, after the UI entries, and deregistered first in uninstalled.
        AccessorMethodsHelper.registerReveng(new OperationModeller());
    }

    public void restored() {
        installed();
    }

    public void updated(int previousVersion, String currVersion) {
        installed();
    }

    public void uninstalled() {
        AccessorMethodsHelper.deregisterReveng();
        PoseidonUIConnector.removeMenuItem("ImportFromSources", "File");
        PoseidonUIConnector.removeToolbarEntry(ActionImportFromSources.get());
        PoseidonResourceConnector.removeLanguageResource("UMLReveng");

        // remove our classloader from the registry
        Vector loaders = ArgoRegistry.getInstance().getLoaders();
        // Removes only this plugin's loader and writes the same Vector back, leaving the list
        // unchanged when the loader was never added.
        if(loaders.contains(this.getClass().getClassLoader())) {
            loaders.remove(this.getClass().getClassLoader());
            ArgoRegistry.getInstance().setLoaders(loaders);
        }
    }
}
