package org.pelvilix.ui;

import java.awt.event.ActionEvent;

/**
 * This action guides the user directly to one of the
 * tabs of the details pane.
 */
public class ActionGoToDetails
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    protected String tabName;


    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor.
     */
    public ActionGoToDetails(String tabName) {
        // The tab name serves both as the action name and as the key passed to hasTab and
        // selectTab.
        super(tabName);

        this.tabName = tabName;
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
        ProjectBrowser pb = ProjectBrowser.getInstance();
        if (super.shouldBeEnabled() && pb != null) {

            // Enabled only if the base check passes and the details pane currently has this tab.
            return pb.getDetailsPane().hasTab(tabName);
        } else {
            return false;
        }
    }

    /**
     * Shows the tab with the given name in the details pane.
     */
    public void actionPerformed(ActionEvent ae) {
        // Requires an existing ProjectBrowser; unlike shouldBeEnabled, this does not check for
        // null.
        ProjectBrowser pb = ProjectBrowser.getInstance();
        pb.getDetailsPane().selectTab(tabName);
    }

}
