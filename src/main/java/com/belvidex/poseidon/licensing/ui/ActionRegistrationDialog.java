/*
 * Singleton action that, when performed, opens a non-modal LicenseDialog owned by the project
 * browser window; get() lazily creates the one instance while holding the class lock.
 */
package com.belvidex.poseidon.licensing.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;

/**
 * Action to display the Registration dialog.
 */
public class ActionRegistrationDialog extends ArgoAction {
    private static ActionRegistrationDialog ourInstance;

    public static synchronized ActionRegistrationDialog get() {
        if (ourInstance == null) {
            ourInstance = new ActionRegistrationDialog();
        }
        return ourInstance;
    }

    private ActionRegistrationDialog() {
        super("Registration", "OpenRegistrationDialog");
    }

    public void actionPerformed(ActionEvent e) {
        ProjectBrowser.getInstance();
        // The false flag opens the dialog without blocking this action handler.
        new LicenseDialog(ProjectBrowser.getInstance(), false);
    }
}
