/*
 * Lets the user edit two stored directory settings and shows the installation and configuration
 * directories read-only. handleSettingsTabRefresh fills the two editable fields from
 * Configuration, showing an empty string for an unset key, and handleSettingsTabSave writes their
 * trimmed text back under the same keys. The two read-only fields are filled once in the
 * constructor and are never saved.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The settings tab for the program's directories: the directory the file
 * dialogs start in and the directory for temporary files; the installation
 * and configuration directories are shown.
 */
public class SettingsTabEnvironment extends SettingsTabPanel {

    private JTextField startupDirField = new JTextField();

    private JTextField tempDirField = new JTextField();

    public SettingsTabEnvironment() {
        super("Settings", "tab_environment");
        // String.valueOf shows a null directory as the text "null" rather than failing.
        JTextField installDirField = new JTextField(String.valueOf(Utils.getInstallationDirectory()));
        installDirField.setEditable(false);
        JTextField configDirField = new JTextField(String.valueOf(Utils.getConfigDir()));
        configDirField.setEditable(false);

        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        setLayout(new XTableLayout(2, 2));
        // Every row uses the same two constraint strings, and each label is added just before its
        // field, so the order of the add calls fixes the layout.
        final String left = "0 + 1 1 left center";
        final String right = "+ . 1 1 fill center 1 0";
        add(makeLabel("label_startupDir", startupDirField), left);
        add(startupDirField, right);
        add(makeLabel("label_tempDir", tempDirField), left);
        add(tempDirField, right);
        add(makeLabel("label_installDir", installDirField), left);
        add(installDirField, right);
        add(makeLabel("label_configDir", configDirField), left);
        add(configDirField, right);
    }

    private JLabel makeLabel(String key, JTextField field) {
        return SwingFactory.makeLabel(_bundle, key, field);
    }

    public void handleSettingsTabSave() {
        // Trimming stores whitespace-only input as an empty string, which is also what refresh
        // shows for an unset key.
        Configuration.setString(ConfigurationKeys.KEY_STARTUP_DIR, startupDirField.getText().trim());
        Configuration.setString(ConfigurationKeys.KEY_TEMP_DIR, tempDirField.getText().trim());
    }

    /**
     * Nothing needs undoing: edits exist only in the fields until save, and the next refresh
     * overwrites them.
     */
    public void handleSettingsTabCancel() {
    }

    public void handleSettingsTabRefresh() {
        startupDirField.setText(Configuration.getString(ConfigurationKeys.KEY_STARTUP_DIR, ""));
        tempDirField.setText(Configuration.getString(ConfigurationKeys.KEY_TEMP_DIR, ""));
    }
}
