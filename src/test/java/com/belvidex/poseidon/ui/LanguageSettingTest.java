/*
 * Tests that a language chosen in the settings dialog and saved with the configuration is used at
 * the next start. That start runs as a separate program, with a copy of the saved configuration
 * file in a new home. The finally block selects the first language again and saves, and the test
 * then requires the default locale to be US English.
 */
package com.belvidex.poseidon.ui;

import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Child;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.ui.ProjectBrowser;

public class LanguageSettingTest {

    private static void menu(String name) throws Exception {
        JMenuItem item = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), name);
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }

    /**
     * Compares each item by its string form. This is how the languages combo box is found, as the
     * one offering German, Germany.
     */
    private static boolean lists(JComboBox box, String item) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (item.equals(String.valueOf(box.getItemAt(i)))) return true;
        }
        return false;
    }

    @Test
    public void aLanguageChosenInTheAppearanceTabIsUsedAtTheNextStart() throws Exception {
        Running.start();
        menu("Settings");
        SettingsDialog dialog = Dialogs.waitFor(SettingsDialog.class, d -> true);
        JComboBox languages = Dialogs.find(dialog, JComboBox.class, c -> lists(c, "German, Germany"));
        try {
            // Index 1 is the language under test. The next start's output must show the de_DE
            // locale with the text Abbrechen.
            SwingUtilities.invokeAndWait(() -> languages.setSelectedIndex(1));
            Dialogs.click(dialog, "Apply");
            menu("SaveConfiguration");

            // the next start, with the saved configuration file in a home of its own
            File home = Files.createTempDirectory("home").toFile();
            File copy = new File(home, "poseidon/CE/Poseidon.properties");
            copy.getParentFile().mkdirs();
            // The file is copied from this process's configuration folder after SaveConfiguration
            // has written it.
            Files.copy(new File(Utils.getConfigDir(), "Poseidon.properties").toPath(), copy.toPath());
            String out = (String) Child.run(home, "-start")[1];
            assertTrue(out, out.contains("LOCALE de_DE Abbrechen\n"));
        } finally {
            // the later tests run in English
            SwingUtilities.invokeAndWait(() -> languages.setSelectedItem(languages.getItemAt(0)));
            Dialogs.click(dialog, "OK");
            menu("SaveConfiguration");
        }
        assertTrue(Locale.getDefault().equals(Locale.US));
    }
}
