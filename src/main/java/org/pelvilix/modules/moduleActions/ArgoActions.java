package org.pelvilix.modules.moduleActions;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;
import org.pelvilix.ui.ActionNewProject;

/**
 * The platform actions the modules put into the platform's menus.
 */
public class ArgoActions {

    /** "New": makes a new project, as the program's New menu item does. */
    public static final CallableSystemAction New =
        (CallableSystemAction) SystemAction.get(NewAction.class);

    private ArgoActions() {
    }

    public static class NewAction extends CallableSystemAction {

        public void performAction() {
            ActionNewProject.getInstance().actionPerformed(null);
        }

        public String getName() {
            return "New";
        }

        public HelpCtx getHelpCtx() {
            return HelpCtx.DEFAULT_HELP;
        }
    }
}
