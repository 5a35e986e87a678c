/*
 * Edits the user's full name and email address as two configuration strings. Refresh loads them,
 * with an empty string when unset, and save stores the trimmed text.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.services.configuration.Configuration;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * The settings tab for the user's full name and email address.
 */
public class SettingsTabUser extends SettingsTabPanel {

    private JTextField fullNameField = new JTextField();

    private JTextField emailField = new JTextField();

    public SettingsTabUser() {
        super("Settings", "tab_user");
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        setLayout(new XTableLayout(2, 2));
        final String left = "0 + 1 1 left center";
        final String right = "+ . 1 1 fill center 1 0";
        add(SwingFactory.makeLabel(_bundle, "label_fullName", fullNameField), left);
        add(fullNameField, right);
        add(SwingFactory.makeLabel(_bundle, "label_email", emailField), left);
        add(emailField, right);
    }

    public void handleSettingsTabSave() {
        // A name or address of only spaces is stored as an empty string.
        Configuration.setString(ConfigurationKeys.KEY_USER_FULLNAME, fullNameField.getText().trim());
        Configuration.setString(ConfigurationKeys.KEY_USER_EMAIL, emailField.getText().trim());
    }

    /**
     * Edits stay in the fields until save, and the next refresh replaces them.
     */
    public void handleSettingsTabCancel() {
    }

    public void handleSettingsTabRefresh() {
        fullNameField.setText(Configuration.getString(ConfigurationKeys.KEY_USER_FULLNAME, ""));
        emailField.setText(Configuration.getString(ConfigurationKeys.KEY_USER_EMAIL, ""));
    }
}
