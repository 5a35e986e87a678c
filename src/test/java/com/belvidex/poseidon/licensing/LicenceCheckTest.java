/*
 * Tests the licence key check at start and the dialogs for adding a key and registering online.
 * The first two tests start the program through Child.run with a home where the licence was
 * already accepted, so the key dialog is the first one shown. The other two run in this process
 * and drive the dialogs from the test thread with Dialogs.later, waitFor and click. No valid key
 * is made, so each test expects the program to stop, the key count to stay the same, or no key to
 * be returned.
 */
package com.belvidex.poseidon.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Child;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.licensing.ui.LicenseDialog;
import com.belvidex.poseidon.licensing.ui.OnlineRegistrationDialog;
import com.belvidex.poseidon.licensing.ui.RegistrationStatusDialog;
import com.belvidex.services.i18n.Localizer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.ui.ProjectBrowser;

/**
 * The licence key check at start, the licence dialog and online registration. No key is made:
 * the check has to stop the program when there is none.
 */
public class LicenceCheckTest {

    /** A home where the licence was accepted before, with the given files in it. */
    private static File acceptedHome() throws Exception {
        // The empty Poseidon.properties under poseidon/CE marks the licence as accepted, so the
        // accept step is skipped.
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "poseidon/CE").mkdirs();
        new File(home, "poseidon/CE/Poseidon.properties").createNewFile();
        return home;
    }

    /**
     * Writes a fixed text that is not a valid key into the named file and returns that file.
     */
    private static File textFile(File dir, String name) throws Exception {
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write("PoseidonCE##FinalKey##not a key");
        w.close();
        return f;
    }

    @Test
    public void withNoKeyFileTheCheckOpensTheLicenceDialogAndExitEndsTheProgram() throws Exception {
        // Exit is the only click. AcceptLicense must not appear, because the accepted home goes
        // straight to the key dialog.
        Object[] run = Child.run(acceptedHome(), "-click", "Exit");
        String out = (String) run[1];
        assertEquals(out, 0, run[0]);
        assertTrue(out, out.contains("SHOWN LicenseDialog"));
        assertFalse(out, out.contains("AcceptLicense"));
        assertFalse(out, out.contains("MAIN WINDOW"));
    }

    @Test
    public void aKeyFileFoundInTheHomeThatIsNoKeyLetsNothingPastTheDialog() throws Exception {
        File home = acceptedHome();
        // Poseidon.key is placed directly in the home folder, where the start-up check finds it.
        textFile(home, "Poseidon.key");
        // Closing the licence dialog must end the program with result 0, just as Exit does.
        Object[] run = Child.run(home, "-click", "Close");
        String out = (String) run[1];
        assertEquals(out, 0, run[0]);
        assertTrue(out, out.contains("SHOWN LicenseDialog"));
        assertFalse(out, out.contains("MAIN WINDOW"));
    }

    @Test
    public void aKeyFileThatIsNoValidKeyIsRefusedWithTheCodesMessage() throws Exception {
        ProjectBrowser pb = Running.start();
        File key = textFile(Files.createTempDirectory("keys").toFile(), "Mine.key");
        // The key count is taken before adding, so the final assertion can show that no key was
        // added.
        int keys = KeyManager.get().getKeyCount();
        // The dialog is opened from the menu item named OpenRegistrationDialog, clicked on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> Dialogs.menuItem(pb.getJMenuBar(), "OpenRegistrationDialog").doClick());
        LicenseDialog licence = Dialogs.waitFor(LicenseDialog.class, d -> true);

        // The add button is found by its localized text and clicked through Dialogs.later, leaving
        // this thread free to wait for the file chooser that the click opens.
        Dialogs.later(() -> Dialogs.find(licence, javax.swing.AbstractButton.class,
            b -> Localizer.get("Registration", "addKeyButtonText").equals(b.getText())).doClick());
        JDialog chooserDialog = Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = Dialogs.find(chooserDialog, JFileChooser.class, c -> true);
        // Selecting the file and approving it on the event thread closes the chooser with the text
        // file as the choice.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(key);
            chooser.approveSelection();
        });
        // The refusal is told apart from other dialogs by its option pane's message, the localized
        // noKeyInFileText.
        JDialog refusal = Dialogs.waitFor(JDialog.class, d -> Dialogs.find(d, JOptionPane.class,
            p -> Localizer.get("Registration", "noKeyInFileText").equals(p.getMessage())) != null);
        Dialogs.click(refusal, "OK");

        assertEquals(keys, KeyManager.get().getKeyCount());
        assertFalse(KeyManager.get().hasValidApplicationKey());
        // After the refusal the licence dialog reports that exit is requested, since there is
        // still no valid key.
        assertTrue(licence.isExitRequested());
        SwingUtilities.invokeAndWait(() -> licence.dispose());
    }

    @Test
    public void onlineRegistrationReportsTheServersRefusal() throws Exception {
        Running.start();
        Object[] result = new Object[2];
        Dialogs.later(() -> {
            // requestFinalKey runs through Dialogs.later, because it does not return until the
            // status dialog is dealt with. Its results come back to this thread through the array.
            OnlineRegistrationDialog online = new OnlineRegistrationDialog(new JDialog(), null);
            result[0] = online.requestFinalKey();
            result[1] = online.isFinished();
        });
        RegistrationStatusDialog status = Dialogs.waitFor(RegistrationStatusDialog.class, d -> true);
        // Cancelling must turn the status dialog into a failure report, so the test waits for a
        // label ending in the localized resultFailedMsg.
        Dialogs.click(status, Localizer.get("Registration", "RegistrationDialogCancel"));
        Dialogs.waitFor(RegistrationStatusDialog.class, d -> Dialogs.find(d, JLabel.class,
            l -> l.getText().endsWith(Localizer.get("Registration", "resultFailedMsg"))) != null);
        // An empty invokeAndWait lets event-thread work queued before it finish, so the editor
        // pane's text is complete when it is read.
        SwingUtilities.invokeAndWait(() -> { });
        // Only the part of failedConnectionText before its first colon is compared, so the check
        // does not depend on what follows the colon.
        assertTrue(Dialogs.find(status, JEditorPane.class, p -> true).getText()
            .contains(Localizer.get("Registration", "failedConnectionText").split(":")[0]));

        Dialogs.click(status, Localizer.get("Registration", "RegistrationDialogClose"));
        // Polls up to 100 times at 100 ms, about ten seconds, for the background call to store
        // isFinished.
        for (int i = 0; i < 100 && result[1] == null; i++) {
            Thread.sleep(100);
        }
        // A refused registration yields no key and a finished flag of false.
        assertNull(result[0]);
        assertEquals(Boolean.FALSE, result[1]);
    }
}
