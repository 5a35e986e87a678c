/*
 * Module lifecycle hooks for the use-case diagram. Install, restore and update all run the same
 * sequence: global installation, an optional menu update, then registering "UseCase-Diagram" as an
 * enabled module. Uninstall undoes the installation and the registration but leaves the menu
 * alone.
 */
package org.pelvilix.uml.diagram.use_case.modules;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.modules.ArgoModule;
import org.pelvilix.modules.PoseidonModuleInstall;
import org.pelvilix.modules.moduleActions.ArgoActions;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.loaders.InstanceDataObject;
import org.openide.util.actions.CallableSystemAction;

public class UseCaseModule extends PoseidonModuleInstall {

    protected CallableSystemAction menuAction;
    protected Class menuClass;

    public UseCaseModule() {
        try {
            _version = Integer.parseInt("1");
        }
        catch (NumberFormatException e) {
            _version =-1;
        }
    }

    /**
     * The steps run in a fixed order: installation first, then the menu, and only then is the
     * module registered as enabled.
     */
    public void installed() {
        UseCaseInstall.install();

        updateMenuBar();

        ArgoModule.getInstance().addEnabledModule("UseCase-Diagram");
    }

    /**
     * Restoring reruns the full installation, so installed() has to be able to run more than once.
     */
    public void restored(){
        installed();
    }

    /**
     * The previous version and the install root are ignored; an update simply reinstalls.
     */
    public void updated(int version, String installRoot) {
        installed();
    }

    public void uninstalled() {
        UseCaseInstall.uninstall();

        ArgoModule.getInstance().removeEnabledModule("UseCase-Diagram");
    }


    /**
     * The menu work only runs when the reported NB version is below 33; on newer versions this
     * method does nothing.
     */
    protected void updateMenuBar() {
        if (ArgoModule.getInstance().getNBversion() < 33) {
            try {
                // place the actions in the menubar, use the installation functions for this
                // create the class instances for the actions
                DataFolder uMenuFolder = DataFolder.create(TopManager.getDefault().getPlaces().folders().menus(), "Diagrams");
                menuAction = ArgoActions.New;
                menuClass = menuAction.getClass();
                // Creates a "New" instance entry of the action's class inside the "Diagrams" menu
                // folder, then removes it again on the next line.
                InstanceDataObject.create(uMenuFolder, "New", menuClass);
                InstanceDataObject.remove(uMenuFolder, "New", menuClass);
            }
            catch (Exception e) {
                // Failures are logged and swallowed, so installed() still registers the module.
                LogManager.log.error("[UseCaseModule:updateMenuBar]", e);
            }
        }
    }
}
