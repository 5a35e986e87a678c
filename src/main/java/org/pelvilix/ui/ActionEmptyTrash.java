package org.pelvilix.ui;

import java.awt.event.ActionEvent;

/**
 * Action for emptying the trash; it is always
 * disabled and does nothing.
 */
public class ActionEmptyTrash
    extends ChangeAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionEmptyTrash instance;

    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionEmptyTrash getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionEmptyTrash();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used
     */
    private ActionEmptyTrash() {
        super("EmptyTrash");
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
        // Always false, and actionPerformed is empty, so invoking the action anyway changes
        // nothing.
        return false;
     }

    /**
     * action-method
     */
    public void actionPerformed(ActionEvent ae) {

    }

}
