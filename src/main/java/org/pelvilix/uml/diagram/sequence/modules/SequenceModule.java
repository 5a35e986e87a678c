/*
 * Hooks the sequence diagram into the host's module lifecycle. The first install refreshes the
 * Diagrams menu, then runs SequenceInstall.install() and registers "Sequence-Diagram" with
 * ArgoModule as an enabled module. Restore and update repeat only the install and registration,
 * and uninstall undoes both.
 */
package org.pelvilix.uml.diagram.sequence.modules;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.modules.ArgoModule;
import org.pelvilix.modules.PoseidonModuleInstall;
import org.pelvilix.modules.moduleActions.ArgoActions;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.loaders.InstanceDataObject;
import org.openide.util.actions.CallableSystemAction;

/**
 * Module for the sequence diagram.
 *
 */
public class SequenceModule extends PoseidonModuleInstall {
    protected CallableSystemAction menuAction;
    protected Class actionClass;


    /**
     * Constructor.
     */
    public SequenceModule() {
        try {
            // The literal always parses, so _version is 1, and the -1 fallback is never reached.
            _version = Integer.parseInt("1");
        } catch (NumberFormatException nfe1) {
            // Value of "1"
            // is invalid
            _version = -1;
        }
    }

    /*---------------------------------------------------------------------*/

    public void installed() {
        // Only installed() touches the menu; restored() and updated() skip it.
        updateMenuBar();
        SequenceInstall.install();
        ArgoModule.getInstance().addEnabledModule("Sequence-Diagram");
    }

    /**
     * Runs the same steps as installed() except the menu refresh.
     */
    public void restored() {
        SequenceInstall.install();
        ArgoModule.getInstance().addEnabledModule("Sequence-Diagram");
    }

    public void updated(int oldVersion, String oldVersionName) {
        SequenceInstall.install();
        ArgoModule.getInstance().addEnabledModule("Sequence-Diagram");
    }

    public void uninstalled() {
        SequenceInstall.uninstall();
        ArgoModule.getInstance().removeEnabledModule("Sequence-Diagram");
    }

    /*---------------------------------------------------------------------*/

    protected void updateMenuBar() {
        // Refresh the "New" entry of the Diagrams menu on older NetBeans versions
        if (ArgoModule.getInstance().getNBversion() < 33) {
            // Any exception is logged and not rethrown, so installation carries on even if the
            // menu refresh fails.
            try {
                DataFolder df = DataFolder.create(TopManager.getDefault().getPlaces().folders().menus(), "Diagrams");

                // Both fields are set only here, and only on a NetBeans version below 33, so
                // otherwise they stay null.
                menuAction = ArgoActions.New;
                actionClass = menuAction.getClass();
                // The remove right after the create uses the same folder, name and class, so the
                // pair leaves no lasting "New" entry of its own.
                InstanceDataObject.create(df, "New", actionClass);
                InstanceDataObject.remove(df, "New", actionClass);
            } catch (Exception e) {
                LogManager.log.error("Catched exception while updating menu bar for sequence plugin!", e);
            }
        }
    }
}
