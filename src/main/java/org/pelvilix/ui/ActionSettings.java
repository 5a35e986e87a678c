/*
 * Menu action that opens the settings dialog; one shared instance is created lazily and handed out
 * by the synchronized getter.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ui.SettingsDialog;

import java.awt.event.ActionEvent;

public class ActionSettings extends ArgoAction
{

    private static ActionSettings settingsAction = null;

    /**
     * Synchronized so that concurrent first calls still create only one shared instance.
     */
    public static synchronized ActionSettings getSettingsAction()
    {
        if(settingsAction == null)
            settingsAction = new ActionSettings();
        return settingsAction;
    }

    public ActionSettings()
    {
        super("Settings");
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        SettingsDialog.showDialog();
    }

}
