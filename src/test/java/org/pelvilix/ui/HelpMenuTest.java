/*
 * Drives the Help menu items of the running program by their action names and checks what each one
 * leaves behind. The example entry replaces the current project with the example model and its
 * diagrams. The User's Guide and FAQ entries end in an error message that names the installed page
 * when no browser can be started. The About dialog shows its text and goes away on a
 * window-closing event. Each test starts the program through Running.start and clicks the items on
 * the event dispatch thread. The @After method then makes a new untitled project, so no test
 * inherits the example.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.ui.AboutDialog;
import com.belvidex.poseidon.ui.WrappedTextArea;
import com.belvidex.poseidon.util.Utils;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.foundation.core.ModelElement;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.tigris.gef.base.Diagram;

/**
 * The Help menu: the example project, the User's Guide and FAQ pages and the About dialog.
 */
public class HelpMenuTest {

    /** Leaves an untitled project for the tests that follow, as File > New makes it. */
    @After
    public void newProjectAgain() throws Exception {
        Running.newProject();
    }

    @Test
    public void startExampleOpensTheExampleProjectWithItsDiagrams() throws Exception {
        ProjectBrowser pb = Running.start();
        Project before = ArgoRegistry.getInstance().getProject();
        // Marks the current project as saved, so no unsaved-changes question stands in the way of
        // the switch to the example.
        before.setNeedsSave(false);
        Gestures.edt(() -> Dialogs.menuItem(pb.getJMenuBar(), "OpenDefaultExample").doClick());
        // Polls every 100 ms, at most 300 times or about 30 seconds, until the registry holds a
        // project other than before; the loop ends without failing, so a timeout shows up in the
        // assertions below.
        for (int i = 0; i < 300 && ArgoRegistry.getInstance().getProject() == before; i++) {
            Thread.sleep(100);
        }
        // An empty task on the event dispatch thread returns only after the events already queued
        // by the loading have run.
        Gestures.edt(() -> { });

        Project example = ArgoRegistry.getInstance().getProject();
        assertEquals("Softsale", ((ModelElement) example.getModel()).getName());
        List<String> diagrams = new ArrayList<String>();
        for (Object d : example.getDiagrams()) {
            // Each entry joins a diagram's name with its count of figures, so the expected list
            // also pins how many figures each diagram holds.
            diagrams.add(((Diagram) d).getName() + " " + ((Diagram) d).getContents().size());
        }
        assertEquals("[Softsale Classes 5, Softsale Use Cases 3]", diagrams.toString());
        // The browser must be showing one of the example's own diagrams, not a diagram left over
        // from the project before.
        assertTrue(example.getDiagrams().contains(pb.getCurrentDiagram()));
    }

    @Test
    public void usersGuideAndFaqHandTheInstalledPagesToTheBrowserThatCouldNotBeStarted() throws Exception {
        ProjectBrowser pb = Running.start();
        // Each pair is the action name of a menu item and the page's path below the installation's
        // docs folder.
        for (String[] item : new String[][] {{"OpenUsersGuide", "PoseidonUsersGuide/book1.html"}, {"OpenFaqs", "FAQ.html"}}) {
            File page = new File(Utils.getInstallationDirectory(), "docs/" + item[1]);
            assertTrue(page.getPath(), page.isFile());
            // there is no browser here: the message names the address the action handed on
            Dialogs.later(() -> Dialogs.menuItem(pb.getJMenuBar(), item[0]).doClick());
            // Only a message that holds a new line followed by a file address and ends with this
            // page's path is taken, so a message about the other page cannot match.
            JDialog error = Dialogs.waitFor(JDialog.class, d -> Dialogs.find(d, JOptionPane.class,
                p -> String.valueOf(p.getMessage()).contains("\nfile:")
                     && String.valueOf(p.getMessage()).endsWith(page.getPath())) != null);
            // Dismissing the message first means the next item's search cannot find this dialog
            // again.
            Dialogs.click(error, "OK");
        }
    }

    @Test
    public void aboutShowsTheProductAndVersionAndClosesForGood() throws Exception {
        ProjectBrowser pb = Running.start();
        Gestures.edt(() -> Dialogs.menuItem(pb.getJMenuBar(), "AboutPoseidon").doClick());
        AboutDialog about = Dialogs.waitFor(AboutDialog.class, d -> true);
        // The dialog must hold a wrapped text area whose text starts with the product name and
        // version.
        assertTrue(Dialogs.find(about, WrappedTextArea.class,
            t -> t.getText().startsWith("Poseidon for UML Community Edition 1.61")) != null);

        // A window-closing event, as sent by the title bar's close button, rather than a direct
        // call that hides the dialog.
        Gestures.edt(() -> about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING)));
        // Gestures.edt has already waited for the event to be handled, so the dialog must be gone
        // by now.
        assertFalse(about.isShowing());
    }
}
