/*
 * Wraps the shared ActionImportFromSources as a CallableSystemAction, supplying a display name,
 * icon path and help context, and forwards each action event to that shared action.
 */
package org.pelvilix.uml.reveng.modules;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.uml.reveng.ActionImportFromSources;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class ImportFromSourcesAction extends CallableSystemAction {

    public String getName() {
        return "Poseidon Import from Sources";
    }

    protected String iconResource() {
        return "/org/pelvilix/Images/import.png";
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(ImportFromSourcesAction.class);
    }

    /**
     * Left empty: the work is done in actionPerformed instead.
     */
    public void performAction() {
    }

    public void actionPerformed(ActionEvent e) {
        ((ArgoAction)ActionImportFromSources.get()).actionPerformed(e);
    }

}
