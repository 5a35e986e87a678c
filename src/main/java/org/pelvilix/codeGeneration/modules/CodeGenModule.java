/*
 * Swaps the open project's code generator for the Velocity-based CodeGenerator singleton while
 * this module is active, and puts the earlier generator back when the module is uninstalled.
 * installed, restored and updated all take the same path. previousGenerator is captured only on
 * the first call, so repeated installs never record the singleton as the generator to restore.
 * uninstalled first offers to save the project, then restores the generator whatever the answer
 * was.
 */
package org.pelvilix.codeGeneration.modules;

import javax.swing.JOptionPane;

import org.pelvilix.codeGeneration.velocity.CodeGenerator;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionManager;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.uml.generator.Generator;
import org.openide.modules.ModuleInstall;
import org.tigris.gef.util.Localizer;

public class CodeGenModule extends ModuleInstall {

    /**
     * Generator that the project used before this module took over; it stays null until installed
     * runs for the first time.
     */
    Generator previousGenerator = null;

    public void installed() {

        // A second call would otherwise read back the singleton set by the first call and lose the
        // real previous generator.
        if (previousGenerator == null)
            previousGenerator =
                ArgoRegistry.getInstance().getProject().getCodeGenerator();
        useCodeGenerator();
    }

    /** 
     * Called when this module is restored.
     */ 
    public void restored() {
        installed();
    }

    public void updated(int major, String target) {
        installed();
    }

    public void uninstalled() {
        Project p =  ArgoRegistry.getInstance().getProject();
        String description = Localizer.localize("CoreMenu", "DisableModule");
        String title = Localizer.localize("CoreMenu", "SaveChanges") + p.getName();
        int response =  JOptionPane.showConfirmDialog(
                ArgoRegistry.getInstance().getProjectBrowser(), 
                description, title,
                JOptionPane.YES_NO_OPTION);

        if (response == JOptionPane.YES_OPTION) {
            // A project with no URL has never been saved, so it goes through the save-as action;
            // otherwise it is saved in place.
            if ( ArgoRegistry.getInstance().getProject().getURL() == null) {
                ActionSaveProjectAs a = (ActionSaveProjectAs)
                    ActionManager.getAction("SaveProjectAs");
                a.trySave(false);
            } else {
                ActionSaveProject a = (ActionSaveProject)
                    ActionManager.getAction("SaveProject");
                a.trySave(true);
            }
        }

        // Runs whether or not the user chose to save.
        restoreCodeGenerator();
    }

    protected void useCodeGenerator() {
         ArgoRegistry.getInstance().getProject()
                .setCodeGenerator(CodeGenerator.SINGLETON);
    } 

    protected void restoreCodeGenerator() {
         ArgoRegistry.getInstance().getProject()
                .setCodeGenerator(previousGenerator);
    }
}
