package org.pelvilix.ui;

import com.belvidex.poseidon.ui.CommandAction;
import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;

import org.tigris.gef.base.Editor;

/**
 * This applies the Command-pattern to the copy
 * operation in the Edit menu.
 */
public class ActionCopy
    extends CommandAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionCopy instance;

    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionCopy getInstance() {
        // Single shared instance, created on first request under the class lock.
        if (instance == null) {
            instance = new ActionCopy();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used
     */
    private ActionCopy() {
        super("Copy");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * overrides method in command action. Returns
     * if this action should be enabled according to
     * some properties.
     */
    public boolean shouldBeEnabled() {
        boolean enabled = false;

        //get current-editor of current-diagram
        Editor ed = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        // With no diagram editor open there is nothing to copy, so the action stays disabled.
        if (ed != null) {
            // Both must hold: at least one selected figure, and the wrapped command agreeing to
            // run.
            enabled = (
                      (ed.getSelectionManager().selections().size() > 0)
                    && (command.shouldBeEnabled()));
        }
        return enabled;
    }

    /**
     * Action-method
     */
    public void actionPerformed(ActionEvent ae) {
        //hand over the event to the command object
        command.doIt();
        // The base handler runs only after the command has finished copying.
        super.actionPerformed(ae);
    }

}
