package org.pelvilix.ui;

import java.awt.event.ActionEvent;

/**
 * This action launches the dialog to find elements
 */
public class ActionFind
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionFind instance;


    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionFind getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionFind();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, not public.
     */
    private ActionFind() {
        super("Find");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * Starts the find dialog.
     */
    public void actionPerformed(ActionEvent ae) {

       // A fresh dialog is built on each call; it is initialised, then prepared, and only then
       // shown.
       FindDialog dialog = new FindDialog();
       dialog.initDialog();
       dialog.prepareDialog();
       dialog.setVisible(true);
    }

}
