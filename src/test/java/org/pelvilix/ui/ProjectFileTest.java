/*
 * Drives the File menu actions of the running program against real files in temporary folders. One
 * test saves a drawn project, then opens it again from the recent-projects entry and from a second
 * program's command line. Another imports a saved project twice into a different one. Others check
 * that missing files, non-project files and files without their model entry are refused, and that
 * Exit asks about unsaved changes. The tests build their diagrams with Gestures and the private
 * tool and drag helpers, start modal actions through Dialogs.later, and wait by polling the
 * registry's project or progress dialog.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Child;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * File > New, Save, the recent-projects entry and the command line that open a saved project,
 * Import Project of a saved project into another,
 * the errors of opening files that are no projects, and Exit.
 */
public class ProjectFileTest {

    /** Leaves an untitled project for the tests that follow, as File > New makes it. */
    @After
    public void newProjectAgain() throws Exception {
        Running.newProject();
    }

    @Test
    public void projectSavedToZargoOpensAgainWithItsModelAndDiagram() throws Exception {
        ProjectBrowser pb = Running.start();
        // Starts from an untitled project, so that Save has no file yet and asks for one.
        Running.newProject();
        Gestures.place("Class", 100, 100);
        Gestures.place("Class", 300, 100);
        // Drags from 30 pixels inside the first class to 30 pixels inside the second, so the
        // association joins the two classes placed at x 100 and x 300.
        tool("Association");
        drag(130, 130, 330, 130);
        Project made = ArgoRegistry.getInstance().getProject();
        // The description of the project before it is saved; the same text is compared after each
        // reopening.
        String described = Child.describe(made);
        // (?s) lets .* run across line ends, so the association figure line may sit anywhere in
        // the description.
        assertTrue(described, described.matches("(?s).*FigAssociation null Class_\\d+-Class_\\d+.*"));

        // File > Save of an untitled project asks for the file
        File file = new File(Files.createTempDirectory("projects").toFile(), "Shop.zargo");
        // Run through Dialogs.later because the file chooser is modal.
        Dialogs.later(() -> ActionSaveProject.get().actionPerformed(null));
        JDialog chooserDialog = Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = Dialogs.find(chooserDialog, JFileChooser.class, c -> true);
        // Choosing the file and approving it in one task does what a user's Save button in the
        // chooser would do.
        Gestures.edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Lets the events queued by the approval run before the file is checked.
        Gestures.edt(() -> { });
        assertTrue(file.isFile());

        // File > New, then the recent-projects entry of the saved file
        Running.newProject();
        Project empty = ArgoRegistry.getInstance().getProject();
        // The entry in the first menu whose action opens exactly this file, so another recent
        // project cannot match.
        JMenuItem recent = Dialogs.find(pb.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class,
            i -> i.getAction() instanceof ActionOpenNamedProject
                 && file.equals(((ActionOpenNamedProject) i.getAction()).getFile()));
        Gestures.edt(() -> recent.doClick());
        Project loaded = waitForProjectOtherThan(empty);

        // A different object with the same description: the project was built anew from the file,
        // not kept from before.
        assertNotSame(made, loaded);
        assertEquals(described, Child.describe(loaded));
        // The loaded project also remembers the file it came from.
        assertEquals(file.toURL(), loaded.getURL());

        // a new program started with the file on its command line
        Object[] run = Child.run(Files.createTempDirectory("home").toFile(), "-open", file.getPath());
        // The second program must print the same description as the project that was saved.
        assertTrue((String) run[1], ((String) run[1]).contains("PROJECT " + described + "\n"));
    }

    @Test
    public void importedProjectKeepsItsAssociationOnTheMergedClassesAndRenamesATakenDiagramName() throws Exception {
        Running.start();
        Running.newProject();
        classesWithAssociation();
        // The name of the first diagram as saved, which the imports later carry into the other
        // project.
        String saved = ((Diagram) ArgoRegistry.getInstance().getProject().getDiagrams().get(0)).getName();
        File file = new File(Files.createTempDirectory("projects").toFile(), "Parts.zargo");
        // Saves straight to the file, with no chooser.
        Gestures.edt(() -> ActionSaveProject.get().save(ArgoRegistry.getInstance().getProject(), file));

        // File > Import Project into a project with a class of the same name and an association,
        // twice: the second time its diagram's name is taken
        Running.newProject();
        // The second project also has a class named Part and an association of its own.
        UmlAssociation own = classesWithAssociation();
        Project p = ArgoRegistry.getInstance().getProject();
        // The new project has one diagram and each import adds one, so the counts to wait for are
        // 2 and then 3.
        importProject(file, p, 2);
        importProject(file, p, 3);

        UmlAssociation imported = null;
        // Keeps the last association in the model that is not the project's own one.
        for (Object o : ((Model) p.getModel()).getOwnedElement()) {
            imported = o instanceof UmlAssociation && o != own ? (UmlAssociation) o : imported;
        }
        List ends = imported.getConnection();
        Classifier part = ((AssociationEnd) ends.get(0)).getParticipant();
        // The imported association's first end sits on the project's own Part class, so the
        // imported Part was merged into it.
        assertEquals(((AssociationEnd) own.getConnection().get(0)).getParticipant(), part);
        Classifier other = ((AssociationEnd) ends.get(1)).getParticipant();
        // The second end is a separate class, placed in the model itself.
        assertTrue(other instanceof UmlClass && other != part && p.getModel() == other.getNamespace());
        FigEdge edge = null;
        // The last edge among the figures of the diagram the first import brought in.
        for (Object f : ((Diagram) p.getDiagrams().get(1)).getContents()) {
            edge = f instanceof FigEdge ? (FigEdge) f : edge;
        }
        assertEquals(saved, ((Diagram) p.getDiagrams().get(1)).getName());
        // The second import finds its diagram's name taken and gets the merged_ prefix.
        assertEquals("merged_" + saved, ((Diagram) p.getDiagrams().get(2)).getName());
        // The imported edge shows the imported association and joins the merged Part to the other
        // class.
        assertEquals(imported, edge.getOwner());
        assertEquals(part, edge.getSourceFigNode().getOwner());
        assertEquals(other, edge.getDestFigNode().getOwner());
    }

    @Test
    public void openingAMissingFileOrANonProjectFileReportsTheError() throws Exception {
        ProjectBrowser pb = Running.start();
        File dir = Files.createTempDirectory("projects").toFile();
        Project before = ArgoRegistry.getInstance().getProject();

        // Opening a missing file must show a modal message naming it, so the open goes through
        // Dialogs.later.
        Dialogs.later(() -> open(new File(dir, "missing.zargo"), pb));
        JDialog missing = Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("missing.zargo")) != null);
        Dialogs.click(missing, "OK");

        File text = new File(dir, "notes.txt");
        FileWriter w = new FileWriter(text);
        w.write("not a project");
        w.close();
        // A plain text file must be refused with a message naming it.
        Dialogs.later(() -> open(text, pb));
        JDialog notAProject = Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("notes.txt")) != null);
        Dialogs.click(notAProject, "OK");

        // After both errors, the project from before is still the current one.
        assertEquals(before, ArgoRegistry.getInstance().getProject());
    }

    @Test
    public void aZargoWithoutItsModelEntryIsNotOpened() throws Exception {
        ProjectBrowser pb = Running.start();
        Running.newProject();
        File dir = Files.createTempDirectory("projects").toFile();
        File saved = new File(dir, "Whole.zargo"), broken = new File(dir, "NoModel.zargo");
        Gestures.edt(() -> ActionSaveProject.get().save(ArgoRegistry.getInstance().getProject(), saved));
        // Copies every entry of the saved project except the .xmi ones, so the copy lacks its
        // model entry.
        try (ZipFile in = new ZipFile(saved); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(broken))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                if (e.getName().endsWith(".xmi")) continue;
                out.putNextEntry(new ZipEntry(e.getName()));
                in.getInputStream(e).transferTo(out);
            }
        }
        Project before = ArgoRegistry.getInstance().getProject();
        // The progress dialog held before the open; the loop below waits until a different one has
        // been set and is no longer displayable, at most 300 times 100 ms.
        ProgressDialog dialog = ArgoRegistry.getInstance().getProgressDialog();
        Dialogs.later(() -> open(broken, pb));
        for (int i = 0; i < 300 && (ArgoRegistry.getInstance().getProgressDialog() == dialog
             || ArgoRegistry.getInstance().getProgressDialog().isDisplayable()); i++) {
            Thread.sleep(100);
        }
        Gestures.edt(() -> { });
        // The broken file must not replace the current project.
        assertEquals(before, ArgoRegistry.getInstance().getProject());
    }

    @Test
    public void exitAsksAboutUnsavedChangesAndNoEndsTheProgramKeepingTheSettings() throws Exception {
        Running.start();
        File home = Files.createTempDirectory("home").toFile();
        // A second program with a fresh home folder runs with the arguments -exit and No; run[0]
        // is compared with 0 and run[1] is its output.
        Object[] run = Child.run(home, "-exit", "No");
        String out = (String) run[1];
        assertEquals(out, 0, run[0]);
        // The output lists a shown dialog whose title is the localized text for the save-changes
        // question.
        assertTrue(out, out.contains("SHOWN JDialog " + Localizer.get("Menu", "SaveChanges")));
        // The home folder must hold a non-empty properties file but no modules file.
        assertFalse(new File(home, "poseidon/CE/installedModules.xml").exists());
        assertTrue(new File(home, "poseidon/CE/Poseidon.properties").length() > 0);
    }

    /** Two classes, the first named Part, and an association drawn from it to the second. */
    private static UmlAssociation classesWithAssociation() throws Exception {
        Fig part = Gestures.place("Class", 100, 100);
        Gestures.place("Class", 300, 100);
        tool("Association");
        // Same layout as the save test: the association is drawn from the first class to the
        // second.
        drag(130, 130, 330, 130);
        Gestures.edt(() -> ((ModelElement) part.getOwner()).setName("Part"));
        // The first association among the elements of Part's namespace, the one just drawn.
        return (UmlAssociation) ((ModelElement) part.getOwner()).getNamespace().getOwnedElement().stream()
            .filter(o -> o instanceof UmlAssociation).findFirst().get();
    }

    /** File > Import Project of the file; waits until the project has so many diagrams. */
    private static void importProject(File file, Project p, int diagrams) throws Exception {
        ProgressDialog before = ArgoRegistry.getInstance().getProgressDialog();
        Dialogs.later(() -> ActionImportProject.getInstance().actionPerformed(null));
        JFileChooser chooser = Dialogs.find(Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true);
        Gestures.edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Waits, at most 300 times 100 ms, until the project has the given count of diagrams and a
        // new progress dialog has come and closed.
        for (int i = 0; i < 300 && (p.getDiagrams().size() < diagrams
             || ArgoRegistry.getInstance().getProgressDialog() == before
             || ArgoRegistry.getInstance().getProgressDialog().isDisplayable()); i++) {
            Thread.sleep(100);
        }
        Gestures.edt(() -> { });
    }

    private static void open(File file, ProjectBrowser pb) {
        try {
            // Runs the open directly and wraps its IOException, so the call fits in a Runnable.
            Utils.openProjectFile(file, pb);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Project waitForProjectOtherThan(Project old) throws Exception {
        // Polls every 100 ms for up to 30 seconds; without a change, the old project is returned
        // and the caller's checks fail.
        for (int i = 0; i < 300 && ArgoRegistry.getInstance().getProject() == old; i++) {
            Thread.sleep(100);
        }
        Gestures.edt(() -> { });
        return ArgoRegistry.getInstance().getProject();
    }

    /** Clicks the current diagram's tool bar button of the tool. */
    private static void tool(String tool) throws Exception {
        Diagram d = (Diagram) ProjectBrowser.getInstance().getCurrentDiagram();
        // The tool bar button whose action's default value is the tool's name, found depth first.
        AbstractButton b = Dialogs.find(d.getToolBar(), AbstractButton.class,
            c -> c.getAction() != null && tool.equals(c.getAction().getValue(Action.DEFAULT)));
        Gestures.edt(() -> b.doClick());
    }

    private static void drag(int x1, int y1, int x2, int y2) throws Exception {
        JComponent jc = Gestures.editor().getJComponent();
        Gestures.edt(() -> {
            // Press, two drag events with the first button held, then release: the first drag goes
            // to halfway across, already at y2, and the second to the end point.
            jc.dispatchEvent(new MouseEvent(jc, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
            jc.dispatchEvent(new MouseEvent(jc, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, (x1 + x2) / 2, y2, 0, false, MouseEvent.BUTTON1));
            jc.dispatchEvent(new MouseEvent(jc, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x2, y2, 0, false, MouseEvent.BUTTON1));
            jc.dispatchEvent(new MouseEvent(jc, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
        });
    }
}
