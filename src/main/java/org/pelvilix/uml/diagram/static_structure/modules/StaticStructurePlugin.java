/*
 * Registers the class diagram plugin. Installing or restoring sets up class diagram support and
 * adds the shared diagram-creation action to the "CreateDiagram" menu and to the toolbar.
 * Uninstalling removes those entries before removing class diagram support. The action is kept in
 * a field so the same object can later be taken off the toolbar.
 */
package org.pelvilix.uml.diagram.static_structure.modules;

import com.belvidex.services.logging.LogManager;

import javax.swing.AbstractAction;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.static_structure.ui.ClassDiagramAction;
import org.pelvilix.util.plugin.PoseidonModuleInstall;

/** StaticStructurePlugin sets up the class diagram plugin.
 *
 */
 
public class StaticStructurePlugin extends PoseidonModuleInstall {
    protected ClassDiagramAction createAction;

    public StaticStructurePlugin() {
        int moduleVersion = 1;
        try {
            _version = Integer.parseInt("" + moduleVersion);
        } catch (NumberFormatException nfe) {
            _version = -1;
        }
    }

    public void installed() {
        StaticStructureInstall.setupClassDiagram();
        addMenuAndToolbar();
    }

    public void restored() {
        // Restore runs the full install, so the menu item and toolbar entry are added again on
        // each restore.
        installed();
    }

    public void updated(int modifier, String module) {
        restored();
    }

    public void uninstalled() {
        removeMenuItems();
        StaticStructureInstall.uninstallClassDiagram();
    }

    /** Adds the class diagram creation action to the diagram menu and the toolbar. */
    protected void addMenuAndToolbar() {
        try {
            createAction = ClassDiagramAction.getInstance();
            ProjectBrowser.getInstance().addMenuItem(createAction, "CreateDiagram");
            ((AbstractAction) createAction).putValue("Default", "CreateClassDiagram");
            ProjectBrowser.getInstance().addToolbarEntry((javax.swing.Action)createAction);
        } catch (Exception ex) {
            LogManager.log.error("[StaticStructure:updateMenuBar]", ex);
        }
    }
    public void removeMenuItems() {
        try {
            ProjectBrowser.getInstance().removeMenuItem("ClassDiagram", "CreateDiagram");
            // The toolbar entry is removed only if addMenuAndToolbar has stored the action, while
            // the menu item is removed by name regardless. Errors are logged, not rethrown.
            if (createAction != null) {
                ProjectBrowser.getInstance().removeToolbarEntry((javax.swing.Action)createAction);
            }
        } catch (Exception ex) {
            LogManager.log.error("[StaticStructurePlugin:deleteMenuItem", ex);
        }
    }
}
