/*
 * Mirrors three boolean configuration keys in three check boxes. handleSettingsTabRefresh loads
 * each key into its box, and handleSettingsTabSave writes every box back before asking the actions
 * to update their enabled state.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.services.configuration.Configuration;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * The settings tab for the start of the program: splash screen, undo and
 * reopening the last project.
 */
public class SettingsTabGeneral extends SettingsTabPanel {

    private JCheckBox splashCheckBox;

    private JCheckBox undoCheckBox;

    private JCheckBox openLastCheckBox;

    public SettingsTabGeneral() {
        super("Settings", "tab_general");
        splashCheckBox = SwingFactory.makeCheckBox(_bundle, "label_splash");
        undoCheckBox = SwingFactory.makeCheckBox(_bundle, "label_undo");
        openLastCheckBox = SwingFactory.makeCheckBox(_bundle, "label_openLastProject");
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        setLayout(new XTableLayout(0, 2));
        add(splashCheckBox, "0 +");
        add(undoCheckBox, "0 +");
        add(openLastCheckBox, "0 +");
    }

    public void handleSettingsTabSave() {
        Configuration.setBoolean(ConfigurationKeys.KEY_SPLASH, splashCheckBox.isSelected());
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, undoCheckBox.isSelected());
        Configuration.setBoolean(ConfigurationKeys.KEY_OPEN_LAST_PROJECT,
                                 openLastCheckBox.isSelected());
        // This runs after all three keys are written, so whatever it checks sees the new values.
        ArgoAction.updateAllEnabled();
    }

    /**
     * Unsaved ticks stay only in the boxes, and the next refresh resets them.
     */
    public void handleSettingsTabCancel() {
    }

    public void handleSettingsTabRefresh() {
        // Unset keys get different defaults: splash is on and reopening is off. Undo uses the
        // one-argument getBoolean, so its default comes from Configuration.
        splashCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_SPLASH, true));
        undoCheckBox.setSelected(Configuration.getBoolean(ConfigurationKeys.KEY_UNDO_ENABLED));
        openLastCheckBox.setSelected(
            Configuration.getBoolean(ConfigurationKeys.KEY_OPEN_LAST_PROJECT, false));
    }
}
