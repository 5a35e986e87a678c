/*
 * Builds the Modeling tab of the settings dialog. It has checkboxes for Javadoc copy-down, asking
 * before copy-down, accessor generation and creating features on double-click, plus a labelled
 * combo box for accessor deletion. The constructor creates the components, lays them out, then
 * makes the copy-down box enable or disable the ask box. handleSettingsTabRefresh loads every
 * control from Configuration, handleSettingsTabSave writes them back, and handleSettingsTabCancel
 * only reloads, so unsaved edits are dropped. Missing keys default to on for copy-down, asking and
 * double-click, off for accessor generation, and ask for deletion.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.services.configuration.Configuration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.pelvilix.ui.SettingsTabPanel;

/**
 * 
 * The class represents the Modeling tab in the settings dialog.
 * 
 */
public class ModelingSettingsPanel extends SettingsTabPanel {

    // ///////////////////////////////////////////////////////////////////////
    // Private Properties
    // ///////////////////////////////////////////////////////////////////////

    private JCheckBox copyDownJavadocCheckBox;

    private JCheckBox askCopyDownJavadocCheckBox;

    private JCheckBox generateAccessorsCheckBox;

    private JComboBox accessorDeletionComboBox;

    private JLabel accessorDeletionLabel;

    private JCheckBox createFeaturesOnDoubleclickCheckBox;

    // ///////////////////////////////////////////////////////////////////////
    // Construction
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Construct the Modeling tab.
     */
    public ModelingSettingsPanel() {
        // The two strings go to SettingsTabPanel; the tab's other texts use either the inherited
        // _bundle or the fixed UMLMenu bundle, as chosen in createComponents.
        super("Settings", "tab_modeling");
        // createComponents must run before layoutComponents and before the listener is added,
        // since both use the fields it assigns; otherwise null would be passed to add and
        // addItemListener.
        createComponents();
        layoutComponents();
        // add listener
        copyDownJavadocCheckBox.addItemListener(new ItemListener() {

            // The ask box only matters when copy-down is on, so its enabled state follows the
            // copy-down selection on every change, while its own selection is kept.
            public void itemStateChanged(ItemEvent e) {
                askCopyDownJavadocCheckBox.setEnabled(copyDownJavadocCheckBox
                        .isSelected());
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////
    // Layout Components
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Layout all components.
     */
    private void layoutComponents() {
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        setLayout(new XTableLayout(4, 2));
        String labelConstraints = "0 + 1 1 left center";
        String componentConstraints = "+ . 1 1 fill top 1 0";
        String checkBoxConstraints = "0 + 2 1";
        // Components are added in display order: the ask checkbox directly under copy-down, and
        // the deletion label followed by its combo box, each add using one of the three constraint
        // strings above.
        add(copyDownJavadocCheckBox, checkBoxConstraints);
        add(askCopyDownJavadocCheckBox, checkBoxConstraints);
        add(generateAccessorsCheckBox, checkBoxConstraints);
        add(accessorDeletionLabel, labelConstraints);
        add(accessorDeletionComboBox, componentConstraints);
        add(createFeaturesOnDoubleclickCheckBox, checkBoxConstraints);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Create Components
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Instantiate and initialize all components.
     */
    private void createComponents() {
        // create bundle specific checkBox
        copyDownJavadocCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_copyDownJavadoc");
        askCopyDownJavadocCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_askCopyDownJavadoc");
        generateAccessorsCheckBox = SwingFactory.makeCheckBox(_bundle,
                "label_generateAccessors");
        // recreate the checkBoxes with the UMLMenu bundle
        copyDownJavadocCheckBox = SwingFactory.makeCheckBox("UMLMenu",
                "label_copyDownJavadoc");
        askCopyDownJavadocCheckBox = SwingFactory.makeCheckBox("UMLMenu",
                "label_askCopyDownJavadoc");
        generateAccessorsCheckBox = SwingFactory.makeCheckBox("UMLMenu",
                "label_generateAccessors");
        // create bundle specific checkBox
        createFeaturesOnDoubleclickCheckBox = SwingFactory.makeCheckBox(
                _bundle, "label_createFeaturesOnDoubleclick");
        // accessor removal behaviour initialization
        String items[] = { "accessor_deletion_no", "accessor_deletion_ask",
                "accessor_deletion_yes" };
        // The item order no, ask, yes fixes the indices 0, 1, 2 that handleSettingsTabSave maps
        // back to strings, so the two must stay in the same order.
        accessorDeletionComboBox = new JComboBox<>(new LafComboBoxModel("UMLMenu", items));
        // create bundle specific label
        accessorDeletionLabel = SwingFactory.makeLabel("UMLMenu",
                "label_accessorDeletion", accessorDeletionComboBox);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Tab Refresh
    // ///////////////////////////////////////////////////////////////////////

    public void handleSettingsTabRefresh() {

        // set checkBox according to stored setting
        copyDownJavadocCheckBox.setSelected((Configuration
                .getBoolean(ConfigurationKeys.KEY_COPY_DOWN_JAVADOC, true)));
        // The item listener only fires when the selection actually changes, so the enabled state
        // is set here explicitly; a refresh that leaves the copy-down box unchanged would
        // otherwise not update the ask box.
        askCopyDownJavadocCheckBox.setEnabled(copyDownJavadocCheckBox
                .isSelected());

        // set checkBox according to stored setting
        askCopyDownJavadocCheckBox.setSelected((Configuration
                .getBoolean(ConfigurationKeys.KEY_ASK_COPY_DOWN_JAVADOC, true)));

        // set checkBox according to stored setting
        generateAccessorsCheckBox.setSelected(Configuration.getBoolean(
                ConfigurationKeys.KEY_ACCESSOR_GENERATION, false));

        // get the previously stored behaviour
        String accessorDeletionBehaviour = Configuration.getString(
                ConfigurationKeys.KEY_ACCESSOR_DELETION,
                "accessor_deletion_ask");

        // select the previous stored behaviour
        accessorDeletionComboBox.getModel().setSelectedItem(
                accessorDeletionBehaviour);

        // set checkBox according to stored setting
        createFeaturesOnDoubleclickCheckBox
                .setSelected(Configuration.getBoolean(
                        ConfigurationKeys.KEY_CREATE_FEATURES_ON_DOUBLECLICK,
                        true));
    }

    // ///////////////////////////////////////////////////////////////////////
    // Tab Save
    // ///////////////////////////////////////////////////////////////////////

    public void handleSettingsTabSave() {
        // set the configuration according to the checkBox
        Configuration.setBoolean(ConfigurationKeys.KEY_COPY_DOWN_JAVADOC,
                copyDownJavadocCheckBox.isSelected());
        // set the configuration according to the checkBox
        Configuration.setBoolean(ConfigurationKeys.KEY_ASK_COPY_DOWN_JAVADOC,
                askCopyDownJavadocCheckBox.isSelected());
        // set the configuration according to the checkBox
        Configuration.setBoolean(ConfigurationKeys.KEY_ACCESSOR_GENERATION,
                generateAccessorsCheckBox.isSelected());
        // set the configuration according to the checkBox
        Configuration.setBoolean(
                ConfigurationKeys.KEY_CREATE_FEATURES_ON_DOUBLECLICK,
                createFeaturesOnDoubleclickCheckBox.isSelected());
        // get the index of the comboBox
        int behaviour = accessorDeletionComboBox.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, and that case, like index 0, falls
        // through to storing accessor_deletion_no. For example, choosing the third entry gives
        // index 2 and stores accessor_deletion_yes.
        if (behaviour == 2) {
            // The stored value is the same string used as the combo item, which is what
            // handleSettingsTabRefresh selects back.
            Configuration.setString(ConfigurationKeys.KEY_ACCESSOR_DELETION,
                    "accessor_deletion_yes");
        } else {
            if (behaviour == 1) {
                Configuration.setString(
                        ConfigurationKeys.KEY_ACCESSOR_DELETION,
                        "accessor_deletion_ask");
            } else {
                Configuration.setString(
                        ConfigurationKeys.KEY_ACCESSOR_DELETION,
                        "accessor_deletion_no");
            }
        }
        //show the modifications
        this.revalidate();
    }

    /**
     * Cancel rereads the stored configuration into every control, discarding changes made since
     * the last refresh or save.
     */
    public void handleSettingsTabCancel() {
        handleSettingsTabRefresh();
    }
}
