package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.configuration.Configuration;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * The settings tab that allows users to change parameters related
 * to the way the diagram is displayed.
 * 
 */
public final class SettingsTabView extends SettingsTabPanel {

    /**
     * The checkbox to toggle the visibility of accessors.
     */
    private JCheckBox hideAccessorsCheckBox;

    /**
     * The checkbox to toggle the visibility of parameters.
     */
    private JCheckBox hideParametersCheckBox;

    /**
     * The checkbox to toggle the visibility of private features.
     */
    private JCheckBox hidePrivateCheckBox;

    /**
     * The checkbox to toggle the visibility of protected features.
     */
    private JCheckBox hideProtectedCheckBox;

    /**
     * The checkbox to toggle the visisbility of public features.
     */
    private JCheckBox hidePublicCheckBox;

    /**
     * The checkbox to toggle the Visibility of package level features.
     */
    private JCheckBox hidePackageCheckBox;

    /**
     * The checkbox to toggle whether the autolayout algorithm takes hidden
     * features into account.
     */
    private JCheckBox layoutHiddenCheckBox;

    /**
     * Constructs the UI which allows the user to change various view options
     * affecting the display of UML elements.
     */
    public SettingsTabView() {
        // The resource bundle and tab key go to the superclass, which provides the _bundle read by
        // createCheckBoxes.
        super("UMLMenu", "tab_view");
        // The checkboxes must exist before layoutComponents adds them, or add would receive null
        // fields.
        createCheckBoxes();
        layoutComponents();
    }

    /**
     * Lays out the UI elements as a column of checkboxes.
     */
    private void layoutComponents() {
        // Leaves a 6 pixel margin on every side of the column.
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        setLayout(new XTableLayout(0, 2));

        add(hideAccessorsCheckBox, "0 +");
        add(hideParametersCheckBox, "0 +");
        add(hidePrivateCheckBox, "0 +");
        add(hidePackageCheckBox, "0 +");
        add(hideProtectedCheckBox, "0 +");
        add(hidePublicCheckBox, "0, +");
        add(layoutHiddenCheckBox, "0 +");
    }

    /**
     * Creates all the checkbox UI elements.
     */
    private void createCheckBoxes() {
        // Labels come from the bundle passed to the superclass constructor. The boxes start
        // unselected until handleSettingsTabRefresh loads the stored values.
        hideAccessorsCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_hideAccessors");

        hideParametersCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_hideParameters");

        hidePrivateCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_hidePrivate");

        hidePackageCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_hidePackage");

        hideProtectedCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_hideProtected");

        hidePublicCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_hidePublic");
        
        layoutHiddenCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_layoutHidden");
    }

    /**
     * @see org.pelvilix.ui.SettingsTabPanel#handleSettingsTabSave()
     */
    public void handleSettingsTabSave() {
        // save the configuration items
        Configuration.setBoolean(
                ConfigurationKeys.KEY_HIDE_ACCESSORS,
                hideAccessorsCheckBox.isSelected());
        // Each checkbox is written under its own key, so unchanged boxes simply rewrite their
        // current value.
        Configuration.setBoolean(
                ConfigurationKeys.KEY_HIDE_PARAMETERS,
                hideParametersCheckBox.isSelected());
        Configuration.setBoolean(
                ConfigurationKeys.KEY_HIDE_PRIVATE,
                hidePrivateCheckBox.isSelected());
        Configuration.setBoolean(
                ConfigurationKeys.KEY_HIDE_PACKAGE,
                hidePackageCheckBox.isSelected());
        Configuration.setBoolean(
                ConfigurationKeys.KEY_HIDE_PROTECTED,
                hideProtectedCheckBox.isSelected());
        Configuration.setBoolean(
                ConfigurationKeys.KEY_HIDE_PUBLIC,
                hidePublicCheckBox.isSelected());
        Configuration.setBoolean(
                ConfigurationKeys.KEY_LAYOUT_HIDDEN,
                layoutHiddenCheckBox.isSelected());

        // The views are told to redraw only after every key is written, so they never see a
        // half-saved set of options.
        UserInterfaceManager.getInstance().promoteViewChange();
    }

    /**
     * @see org.pelvilix.ui.SettingsTabPanel#handleSettingsTabCancel()
     */
    public void handleSettingsTabCancel() {
    }

    /**
     * @see org.pelvilix.ui.SettingsTabPanel#handleSettingsTabRefresh()
     */
    public void handleSettingsTabRefresh() {
        // select the checkboxes as appropriate
        hideAccessorsCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_HIDE_ACCESSORS, false));
        // Every hide option defaults to false when no value is stored, so all features show on
        // first use.
        hideParametersCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_HIDE_PARAMETERS, false));
        hidePrivateCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_HIDE_PRIVATE, false));
        hidePackageCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_HIDE_PACKAGE, false));
        hideProtectedCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_HIDE_PROTECTED, false));
        hidePublicCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_HIDE_PUBLIC, false));
        // Unlike the hide options, layout of hidden features defaults to true.
        layoutHiddenCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_LAYOUT_HIDDEN, true));
        
        // Views are notified on refresh as well as on save, so the display matches the stored
        // configuration when the tab is shown.
        UserInterfaceManager.getInstance().promoteViewChange();
    }
}
