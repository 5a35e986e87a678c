/*
 * Installs the class diagram module into the host. On installation and on restore it sets up class
 * diagram support, prepares the current project and registers "Class-Diagram" as an enabled
 * module. Uninstallation reverses the setup and the registration. Only first installation touches
 * the menus, and only when the NB version is below 33.
 */
package org.pelvilix.uml.diagram.static_structure.modules;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.modules.ArgoModule;
import org.pelvilix.modules.PoseidonModuleInstall;
import org.pelvilix.modules.moduleActions.ArgoActions;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.loaders.InstanceDataObject;
import org.openide.util.actions.CallableSystemAction;

/** StaticStructureModule sets up the class diagram module.
 *
 */
 
public class StaticStructureModule extends PoseidonModuleInstall {
    protected CallableSystemAction menuAction;

    protected Class actionClass;

    public StaticStructureModule() {
        int moduleVersion = 1;
        try {
            _version = Integer.parseInt("" + moduleVersion);
        } catch (NumberFormatException nfe) {
            _version = -1;
        }
    }

    public void installed() {
        StaticStructureInstall.setupClassDiagram();
        installMenuEntry();
        setupProject();
        ArgoModule.getInstance().addEnabledModule("Class-Diagram");
    }

    public void restored() {
        StaticStructureInstall.setupClassDiagram();
        setupProject();
        ArgoModule.getInstance().addEnabledModule("Class-Diagram");
    }

    public void updated(int modifier, String module) {
        restored();
    }

    public void uninstalled() {
        StaticStructureInstall.uninstallClassDiagram();
        ArgoModule.getInstance().removeEnabledModule("Class-Diagram");
    }

    protected void installMenuEntry () {
        // Menu work is done only when getNBversion reports below 33. Otherwise installation goes
        // straight on to the project setup.
        if (ArgoModule.getInstance().getNBversion() < 33) {
            // Any failure in this block is logged and swallowed, so installation still reaches
            // setupProject and the module registration.
            try {
                DataFolder dFolder = DataFolder.create(TopManager.getDefault().getPlaces().folders().menus(), "Diagrams");
                menuAction =
                ArgoActions.New;
                actionClass = menuAction.getClass();
                // An instance entry "New" for the action's class is created in the "Diagrams" menu
                // folder and then removed again with the same name and class.
                InstanceDataObject.create(dFolder, "New", actionClass);
                InstanceDataObject.remove(dFolder, "New", actionClass);
            } catch (Exception e) {
                LogManager.log.error(
                    "Catched exception while updating menu bar for class plugin!",
                    e);
            }
        }
    }

    /** Shows the current project with its initial diagram and selects its first model. */
    private void setupProject() {
        // The modification counter is reset before the initial diagram is added to the project.
        ArgoRegistry.getInstance().resetModNumber();
        ProjectBrowser projectBrowser = ProjectBrowser.getInstance();
        Project proj = ArgoRegistry.getInstance().getProject();
        proj.addInitialDiagram();
        // Marking the project as not needing save right after adding the initial diagram keeps
        // this setup step from counting as an unsaved user change.
        proj.setNeedsSave(false);
        projectBrowser.setTitle("Untitled");
        projectBrowser.showProject(proj);
        // The project must hold at least one model, since the first one becomes the selected
        // target.
        Object target = proj.getModels().get(0);
        TargetManager.get().setSelectedItem(target);
    }
}
