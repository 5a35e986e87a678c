/*
 * Drives the settings dialog through the menu bar of a running application and checks two
 * behaviours. First, clearing the auto-critique check box and pressing Apply switches the designer
 * off at once, and the value survives a save and reload of the configuration file. Second,
 * blanking the tab-limit field and applying leaves the stored limit unchanged. Each test opens the
 * dialog with menu and finds its widgets by name or by column count. Each one puts the original
 * value back in a finally block, so later tests in the same run start from the same settings.
 */
package com.belvidex.poseidon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.ui.ProjectBrowser;

public class SettingsDialogTest {

    /**
     * Finds the named item in the browser's menu bar on the calling thread, then clicks it on the
     * event thread and blocks until the click's listeners have run.
     */
    private static void menu(String name) throws Exception {
        JMenuItem item = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), name);
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }

    @Test
    public void aSettingAppliedInTheDialogTakesEffectIsSavedAndComesBackFromTheFile() throws Exception {
        Running.start();
        menu("Settings");
        SettingsDialog dialog = Dialogs.waitFor(SettingsDialog.class, d -> true);
        JCheckBox autoCritique = Dialogs.find(dialog, JCheckBox.class, b -> "autoCritiqueCB".equals(b.getName()));
        // The test relies on auto-critique starting enabled, because the finally block below
        // restores exactly that state.
        assertTrue(autoCritique.isSelected());

        try {
            SwingUtilities.invokeAndWait(() -> autoCritique.doClick());
            Dialogs.click(dialog, "Apply");
            assertFalse(Designer.getInstance().getAutoCritique());

            menu("SaveConfiguration");
            // what is in memory now is lost at the end of the run; the next start reads the file
            Configuration.setBoolean(ConfigurationKeys.KEY_AUTOCRITIQUE_ENABLED, true);
            // The in-memory value was just forced to true, so the next assert can pass only if
            // load replaced it with the false that SaveConfiguration wrote.
            Configuration.load();
            assertFalse(Configuration.getBoolean(ConfigurationKeys.KEY_AUTOCRITIQUE_ENABLED, true));
        } finally {
            // Reselecting the box, pressing OK and saving again puts both the designer and the
            // file back to auto-critique on, even when an assertion above has failed.
            SwingUtilities.invokeAndWait(() -> autoCritique.setSelected(true));
            Dialogs.click(dialog, "OK");
            menu("SaveConfiguration");
        }
        assertTrue(Designer.getInstance().getAutoCritique());
    }

    @Test
    public void anEmptiedTabLimitIsAppliedAsTheStoredLimit() throws Exception {
        Running.start();
        menu("Settings");
        SettingsDialog dialog = Dialogs.waitFor(SettingsDialog.class, d -> true);
        AppearanceSettingsTab tab = Dialogs.find(dialog, AppearanceSettingsTab.class, t -> true);
        // The tab-limit field is picked by its width of three columns rather than by a component
        // name.
        JTextField tabMax = Dialogs.find(tab, JTextField.class, f -> f.getColumns() == 3);
        // The default 5 applies only if the key is absent; whatever value is read here is what the
        // blank field must leave in place.
        int stored = Configuration.getInteger(ConfigurationKeys.KEY_DIAGRAM_PANEL_TAB_MAX, 5);
        try {
            SwingUtilities.invokeAndWait(() -> tabMax.setText(""));
            Dialogs.click(dialog, "Apply");
            assertEquals(stored, Configuration.getInteger(ConfigurationKeys.KEY_DIAGRAM_PANEL_TAB_MAX, 5));
        } finally {
            SwingUtilities.invokeAndWait(() -> tabMax.setText(Integer.toString(stored)));
            Dialogs.click(dialog, "OK");
        }
    }
}
