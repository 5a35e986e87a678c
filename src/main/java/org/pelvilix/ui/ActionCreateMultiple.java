package org.pelvilix.ui;

/**
 * Action registered as "CreateMultiple"; it is
 * always disabled.
 */
public class ActionCreateMultiple
    extends ArgoAction {

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor
     */
    public ActionCreateMultiple() {
        // This class has no singleton accessor, so every caller gets its own instance.
        super("CreateMultiple");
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
        // Hard-wired to false, so the UI never enables this action, whatever the selection.
        return false;
    }

}
