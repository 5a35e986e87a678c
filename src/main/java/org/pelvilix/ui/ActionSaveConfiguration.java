/*
 * An action that writes the current configuration out through Configuration.save when triggered,
 * adding no enablement logic of its own.
 */
package org.pelvilix.ui;

import com.belvidex.services.configuration.Configuration;

import java.awt.event.ActionEvent;

/**
 * Saves the configuration.
 */
public class ActionSaveConfiguration extends ArgoAction {

    public ActionSaveConfiguration() {
        super("SaveConfiguration");
    }

    public void actionPerformed(ActionEvent ae) {
        Configuration.save();
    }

}
