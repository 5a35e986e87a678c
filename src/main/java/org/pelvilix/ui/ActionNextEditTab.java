package org.pelvilix.ui;

import java.awt.event.ActionEvent;

/**
 * this activates the next tab in main panel (in dependence to the currently
 * active perspective)
 */
public class ActionNextEditTab 
	extends ArgoAction{

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionNextEditTab instance;

    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionNextEditTab getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionNextEditTab();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used
     */
    private ActionNextEditTab() {
        super("NextEditTab");
    }
    
    
    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * Action-method
     */
    public void actionPerformed(ActionEvent ae) {
		// Forwards to the main panel, which picks the next tab for the active perspective.
		ProjectBrowser.getInstance().getMainPanel().selectNextTab();			
    }
    
	

}
