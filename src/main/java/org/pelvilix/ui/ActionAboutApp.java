/*
 * Lazily creates one shared action, registered under "AboutPoseidon", that hands each trigger to
 * AboutDialog.showAbout. The private constructor makes getInstance the only way to get the action,
 * and getInstance is synchronized so that first calls made at the same time still create only one
 * instance.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ui.AboutDialog;

import java.awt.event.ActionEvent;

/**
 * This action launches the AboutDialog.
 */
public class ActionAboutApp
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionAboutApp instance;


    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionAboutApp getInstance() {
        // The instance is built on the first request and then returned to every later caller.
        if (instance == null) {
            instance = new ActionAboutApp();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, not public.
     */
    private ActionAboutApp() {
        super("AboutPoseidon");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * opens a little "about Poseidon" dialog
     */
    public void actionPerformed(ActionEvent ae) {
        AboutDialog.showAbout();
    }

}
