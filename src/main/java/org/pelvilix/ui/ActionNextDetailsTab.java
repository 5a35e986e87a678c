package org.pelvilix.ui;

import java.awt.event.ActionEvent;

/**
 * This applies the Command-pattern for the action
 * navigate to the next details tab (forward).
 */
public class ActionNextDetailsTab
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionNextDetailsTab instance;

    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionNextDetailsTab getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionNextDetailsTab();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used
     */
    private ActionNextDetailsTab() {
        super("NextDetailsTab");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * Action-method
     */
    public void actionPerformed(ActionEvent ae) {
		// Requires an existing project browser; which tab comes next is decided by the details
		// pane.
		ProjectBrowser.getInstance().getDetailsPane().selectNextTab();
			
    }

}
