/*
 * Points the startup-directory setting at a fresh temporary directory and checks that the Open
 * Project and Save Project As file choosers both open there. Each chooser is cancelled once it has
 * been seen. The setting is reset to an empty string afterwards, even on failure.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

public class ActionOpenProjectTest {

    @Test
    public void theFileDialogsOpenInTheStartupDirectoryOfTheSettings() throws Exception {
        Running.start();
        // The canonical file is what gets compared with the chooser's current directory, so both
        // sides use the same resolved path.
        File dir = Files.createTempDirectory("startup").toFile().getCanonicalFile();
        Configuration.setString(ConfigurationKeys.KEY_STARTUP_DIR, dir.getPath());
        try {
            // Clearing the needs-save flag lets Open Project go straight to its chooser for an
            // unchanged project.
            Running.project().setNeedsSave(false);
            // Each action runs later, so this thread can wait for and inspect the chooser it
            // shows.
            Dialogs.later(() -> ActionOpenProject.getInstance().actionPerformed(null));
            assertEquals(dir, chooserShown("OpenProject").getCurrentDirectory());
            Dialogs.later(() -> ActionSaveProjectAs.get().actionPerformed(null));
            assertEquals(dir, chooserShown("SaveProjectAs").getCurrentDirectory());
        } finally {
            Configuration.setString(ConfigurationKeys.KEY_STARTUP_DIR, "");
        }
    }

    /** The file chooser of that name once it shows; it is cancelled. */
    private static JFileChooser chooserShown(String name) throws Exception {
        // Waits for a dialog holding a chooser with the given component name and returns that
        // dialog's chooser; cancelling it on the event thread closes the dialog before the next
        // action shows its own.
        JFileChooser chooser = Dialogs.find(Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, JFileChooser.class, c -> name.equals(c.getName())) != null), JFileChooser.class, c -> true);
        Gestures.edt(() -> chooser.cancelSelection());
        return chooser;
    }
}
