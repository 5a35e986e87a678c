/*
 * Plugin lifecycle for the use-case diagram. Installing runs the global installation and then adds
 * a creation action to the project browser's menu and toolbar. Uninstalling removes that action
 * first and then undoes the installation.
 */
package org.pelvilix.uml.diagram.use_case.modules;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.use_case.ui.ActionUseCaseDiagram;
import org.pelvilix.util.plugin.PoseidonModuleInstall;

public class UseCasePlugin extends PoseidonModuleInstall {

    protected ActionUseCaseDiagram diagramAction;

    public UseCasePlugin() {
        try {
            _version = Integer.parseInt("1");
        }
        catch (NumberFormatException e) {
            _version =-1;
        }
    }

    public void installed() {
        UseCaseInstall.install();

        // Each call builds a new action, so repeated restores or updates add further entries.
        addDiagramAction();
    }

    public void restored(){
        installed();
    }

    public void updated(int version, String installRoot) {
        installed();
    }

    public void uninstalled() {
        // The UI entries are removed before the uninstall step, in reverse order of installation.
        removeDiagramAction();

        UseCaseInstall.uninstall();
    }


    protected void addDiagramAction() {
        try {
            diagramAction = new ActionUseCaseDiagram();
            ProjectBrowser.getInstance().addMenuItem(diagramAction, "CreateDiagram");
            // Sets the action's "Default" value to "CreateUseCaseDiagram".
            diagramAction.putValue("Default", "CreateUseCaseDiagram");

            ProjectBrowser.getInstance().addToolbarEntry(diagramAction);
        }
        catch (Exception e) {
            // Errors are printed to standard output and not rethrown, so installation continues.
            System.out.println(e);
        }
    }

    public void removeDiagramAction() {
        try {
            // The menu item is removed by its label "UseCase Diagram" under "CreateDiagram". The
            // toolbar entry is removed by the action instance, which must already have been set by
            // addDiagramAction.
            ProjectBrowser.getInstance().removeMenuItem("UseCase Diagram", "CreateDiagram");

            ProjectBrowser.getInstance().removeToolbarEntry(diagramAction);
        }
        catch (Exception e) {
            System.out.println(e);
        }
    }
}
