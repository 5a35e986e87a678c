/*
 * Imports Java sources through the import action, picking a folder in its file chooser, and checks
 * the model and diagram that result. sources writes each source text into a temporary folder named
 * after the package. startImport starts the action, approves the folder in the chooser and waits
 * for a new progress dialog. awaitImportEnd then waits for that dialog to close, so it has to
 * follow startImport. named finds a child by name among features, owned elements, parameters or
 * association ends, which lets tests walk down from the project's model.
 */
package org.pelvilix.uml.reveng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Test;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.UmlAssociation;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.Gestures;
import org.tigris.gef.presentation.Fig;

public class ImportTest {

    @Test
    public void importingAFolderAddsTheClassesAndALaidOutDiagram() throws Exception {
        Running.start();
        // The folder is named zoo, like the package both sources declare.
        File dir = sources("zoo",
            "package zoo;\npublic class Animal {\n    private String name;\n    protected int legs = 4;\n"
            + "    public String getName() { return name; }\n    public void feed(int grams) { }\n}\n",
            "package zoo;\npublic class Dog extends Animal {\n    private Animal friend;\n"
            + "    public void bark(int times, String sound) { }\n}\n");
        importFolder(dir);

        // The package is looked up among the top model's owned elements and the classes are looked
        // up inside it.
        Namespace zoo = (Namespace) named((Namespace) Running.project().getModel(), "zoo");
        Classifier animal = (Classifier) named(zoo, "Animal");
        Classifier dog = (Classifier) named(zoo, "Dog");
        assertEquals("String", ((Attribute) named(animal, "name")).getType().getName());
        assertEquals("4", ((Attribute) named(animal, "legs")).getInitialValue().getBody());
        assertEquals("int", ((Parameter) named((Operation) named(animal, "feed"), "grams")).getType().getName());
        Operation bark = (Operation) named(dog, "bark");
        // The return parameter is expected first in the operation's parameter list, followed by
        // the declared parameters in source order.
        assertEquals("[return, times, sound]", names(bark.getParameter()).toString());
        Generalization g = (Generalization) dog.getGeneralization().iterator().next();
        assertSame(animal, g.getParent());
        // the field typed by the other class becomes an association
        assertNull(named(dog, "friend"));
        UmlAssociation friendship = null;
        // The loop keeps the last association among zoo's owned elements; with one field typed by
        // another class, that is the association made from Dog.friend.
        for (Object o : zoo.getOwnedElement()) {
            if (o instanceof UmlAssociation) {
                friendship = (UmlAssociation) o;
            }
        }
        // The association end named after the field points at the field's type, Animal, and is
        // navigable.
        AssociationEnd friend = (AssociationEnd) named(friendship, "friend");
        assertSame(animal, friend.getParticipant());
        assertTrue(friend.isNavigable());

        ArgoDiagram diagram = null;
        for (Object d : Running.project().getDiagrams()) {
            // The import is expected to create a diagram named after the package with the suffix
            // _classes.
            if ("zoo_classes".equals(((ArgoDiagram) d).getName())) {
                diagram = (ArgoDiagram) d;
            }
        }
        // Gathers the owner of every fig on the diagram, so the classes and the generalization can
        // all be checked as shown.
        Set<Object> owners = new HashSet<>();
        Fig animalFig = null, dogFig = null;
        for (Object f : diagram.getLayer().getContents()) {
            owners.add(((Fig) f).getOwner());
            // Keeps the last fig owned by the class; other figs leave the value as it was.
            animalFig = ((Fig) f).getOwner() == animal ? (Fig) f : animalFig;
            dogFig = ((Fig) f).getOwner() == dog ? (Fig) f : dogFig;
        }
        assertTrue(owners.contains(animal) && owners.contains(dog) && owners.contains(g));
        // laid out: the subclass below its superclass, not on top of it
        assertTrue(animalFig.getY() + animalFig.getHeight() <= dogFig.getY());
    }

    @Test
    public void aFileWithASyntaxErrorIsReportedAndTheOthersStillImport() throws Exception {
        Running.start();
        // Broken.java has an incomplete initializer and an unclosed parameter list, while
        // Fine.java is valid.
        File dir = sources("broken",
            "package broken;\npublic class Broken {\n    int x = ;\n    void f( {\n}\n",
            "package broken;\npublic class Fine {\n    public int size() { return 0; }\n}\n");
        startImport(dir);
        // The report is taken to be the dialog that holds a JOptionPane, waited for while the
        // import runs.
        JDialog report = Dialogs.waitFor(JDialog.class, d -> Dialogs.find(d, JOptionPane.class, p -> true) != null);
        String text = Dialogs.find(report, JTextArea.class, a -> true).getText();
        assertTrue(text, text.contains("Broken.java"));
        // The report is dismissed before the import's end is awaited.
        Dialogs.click(report, "OK");
        awaitImportEnd();

        Namespace pkg = (Namespace) named((Namespace) Running.project().getModel(), "broken");
        assertNotNull(named((Classifier) named(pkg, "Fine"), "size"));
        // The class from the file that did not parse is expected to be missing from the package
        // altogether.
        assertNull(named(pkg, "Broken"));
    }

    /** A folder holding one file per source, named after its class. */
    private static File sources(String pkg, String... sources) throws Exception {
        // The folder is created inside a new temporary directory and named after the package, so
        // the import sees a folder that matches the package.
        File dir = new File(Files.createTempDirectory("sources").toFile(), pkg);
        dir.mkdirs();
        for (String s : sources) {
            // Reads the class name from the text after the first "class " up to a space or brace:
            // "public class Dog extends Animal {" gives Dog. The 6 is the length of "class ".
            String name = s.substring(s.indexOf("class ") + 6).split("[ {]")[0];
            Files.write(new File(dir, name + ".java").toPath(), s.getBytes("ISO-8859-1"));
        }
        return dir;
    }

    /** File > Import Files, the folder picked in the chooser; returns when the import ended. */
    private static void importFolder(File dir) throws Exception {
        startImport(dir);
        awaitImportEnd();
    }

    private static void startImport(File dir) throws Exception {
        // The registry's current progress dialog is remembered so the import's new dialog can be
        // told apart from it.
        Object lastProgress = ArgoRegistry.getInstance().getProgressDialog();
        // Started through Dialogs.later, so this thread can go on to find the file chooser that
        // the action opens.
        Dialogs.later(() -> ActionImportFromSources.get().actionPerformed(null));
        JDialog chooserDialog = Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = Dialogs.find(chooserDialog, JFileChooser.class, c -> true);
        Gestures.edt(() -> {
            chooser.setSelectedFiles(new File[] {dir});
            chooser.approveSelection();
        });
        // Polls up to 300 times at 100 ms, about 30 s, until the registry holds a different
        // dialog; the loop ends without failing if none appears.
        for (int i = 0; i < 300 && ArgoRegistry.getInstance().getProgressDialog() == lastProgress; i++) {
            Thread.sleep(100);
        }
    }

    /** The import's progress dialog closes when the project shows the import. */
    private static void awaitImportEnd() throws Exception {
        Window progress = (Window) ArgoRegistry.getInstance().getProgressDialog();
        Gestures.edt(() -> { });
        // Polls up to 600 times at 100 ms, about 60 s; the assertion below fails if the dialog
        // still shows after that.
        for (int i = 0; i < 600 && progress.isShowing(); i++) {
            Thread.sleep(100);
        }
        Gestures.edt(() -> { });
        assertFalse(progress.isShowing());
    }

    /**
     * Collects every child list that the owner's types give, features before owned elements, and
     * returns the first element with a matching name, or null if there is none.
     */
    private static ModelElement named(Object owner, String name) {
        List contents = new ArrayList();
        if (owner instanceof Classifier) {
            contents.addAll(((Classifier) owner).getFeature());
        }
        if (owner instanceof Namespace) {
            contents.addAll(((Namespace) owner).getOwnedElement());
        }
        if (owner instanceof Operation) {
            contents.addAll(((Operation) owner).getParameter());
        }
        if (owner instanceof UmlAssociation) {
            contents.addAll(((UmlAssociation) owner).getConnection());
        }
        for (Object o : contents) {
            if (name.equals(((ModelElement) o).getName())) {
                return (ModelElement) o;
            }
        }
        return null;
    }

    /**
     * Keeps the list order, so a test can compare the whole order of the names as one string.
     */
    private static List<String> names(List elements) {
        List<String> names = new ArrayList<>();
        for (Object o : elements) {
            names.add(((ModelElement) o).getName());
        }
        return names;
    }
}
