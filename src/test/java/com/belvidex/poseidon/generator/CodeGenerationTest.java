/*
 * Drives Java code generation from a model built in this process and checks the written sources
 * and the Clean Directory option; a second test checks a label of the generation dialog. The first
 * test builds classes, an interface, a generalization and an association through
 * ModelElementFactory and NameParser. It then sets the generation options through static
 * DialogController setters and calls generateCode with the tree root from getTreeRoot. The
 * generated files are listed relative to the output folder, sorted, and compiled with the
 * platform's Java compiler.
 */
package com.belvidex.poseidon.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.generator.ui.CodeGenerationDialog;
import com.belvidex.poseidon.generator.ui.DialogController;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Test;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.ui.Gestures;

public class CodeGenerationTest {

    @Test
    public void generateAllWritesTheUsersClassesIntoTheOutputFolderAndTheyCompile() throws Exception {
        Running.start();
        Running.newProject();
        Model model = (Model) Running.project().getModel();
        ModelElementFactory factory = ModelElementFactory.getInstance();
        NameParser parser = NameParser.getInstance();
        // Person gets two attributes and an operation parsed from UML notation text. Team is
        // associated with Person, so each side gets a field for the other.
        UmlClass person = factory.createClass("Person", model);
        parser.parseAttribute(factory.createAttribute(person), "-age : int");
        // String comes from the Java profile into the model as java.lang.String
        parser.parseAttribute(factory.createAttribute(person), "-name : String");
        Operation grow = factory.createOperation(person);
        parser.parseOperation(grow, "+grow(years : int) : int");
        UmlClass employee = factory.createClass("Employee", model);
        // createGeneralization takes the child first and the parent second, which gives Employee
        // extends Person.
        factory.createGeneralization(employee, person);
        UmlClass team = factory.createClass("Team", model);
        factory.createAssociation(team, person);
        Interface named = factory.createInterface("Named", model);
        parser.parseOperation(factory.createOperation(named), "+getName() : String");

        // an empty Output Directory, as the dialog stores it, means the folder getOutputDir gives
        File home = Files.createTempDirectory("home").toFile();
        // user.home is redirected to the temporary folder only around the generation call and
        // restored in the finally block, so other tests see the real home.
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            // The template folder is resolved against the working folder now and stored as an
            // absolute path.
            Configuration.setString(DialogController.KEY_TEMPLATE_DIR, new File("src/main/templates").getAbsolutePath());
            DialogController.setOutputDir("");
            // Compilation during generation is switched off, because the test compiles the output
            // itself further down.
            DialogController.setDoCompilation(false);
            CheckNode root = DialogController.getTreeRoot();
            root.setSelected(true); // as the dialog ticks it
            // generateCode runs on this thread and is given a new text area that the test never
            // reads.
            DialogController.getInstance().generateCode(new JTextArea(), root);
        } finally {
            System.setProperty("user.home", userHome);
        }

        // With an empty output folder setting, the files land in temp under the redirected home.
        File out = new File(home, "temp");
        List<String> files = new ArrayList<String>();
        // Files.walk also reaches nested folders. Getting exactly four plain names therefore shows
        // that every file sits directly in the output folder.
        Files.walk(out.toPath()).filter(Files::isRegularFile).forEach(f -> files.add(out.toPath().relativize(f).toString()));
        Collections.sort(files);
        assertEquals("[Employee.java, Named.java, Person.java, Team.java]", files.toString());
        String personSource = read(new File(out, "Person.java"));
        assertTrue(personSource, personSource.contains("private int age;"));
        assertTrue(personSource, personSource.contains("private String name;"));
        assertTrue(personSource, personSource.contains("public int grow(int years)"));
        // The association to Team appears in Person as a field named after the other class, with a
        // lower-case first letter.
        assertTrue(personSource, personSource.contains("private Team team;"));
        // the files get the code without the lock tags that guard it in the Java source tab
        assertFalse(personSource, personSource.contains("lock-"));
        assertTrue(read(new File(out, "Employee.java")).contains("class Employee extends Person"));
        assertTrue(read(new File(out, "Team.java")).contains("private Person person;"));
        assertTrue(read(new File(out, "Named.java")).contains("interface Named"));
        List<String> args = new ArrayList<String>(Arrays.asList("-d", out.getPath()));
        for (String f : files) {
            args.add(new File(out, f).getPath());
        }
        // The system compiler gets -d with the output folder and every generated file. A result of
        // 0 means all of them compiled, and the class files land next to the sources, which the
        // Clean Directory step relies on for Person.class.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

        // Clean Directory: a source no element makes goes, with its compiled class, once confirmed
        Files.write(new File(out, "Stray.java").toPath(), new byte[0]);
        Files.write(new File(out, "Stray.class").toPath(), new byte[0]);
        DialogController.setOutputDir(out.getPath());
        DialogController.setCleanDirectory(true);
        CheckNode all = DialogController.getTreeRoot();
        all.setSelected(true);
        // Generation runs on its own thread because it waits on a confirmation dialog. This thread
        // finds that dialog by its option pane, clicks Yes, then waits up to 30 seconds for
        // generation to finish.
        Thread run = new Thread(() -> DialogController.getInstance().generateCode(new JTextArea(), all));
        try {
            run.start();
            Dialogs.click(Dialogs.waitFor(JDialog.class, d -> Dialogs.find(d, JOptionPane.class, o -> true) != null), "Yes");
            run.join(30000);
        } finally {
            // Clean Directory is switched off again even if the dialog is never found, so later
            // generation in this JVM does not delete files.
            DialogController.setCleanDirectory(false);
        }
        assertFalse(new File(out, "Stray.java").exists());
        assertFalse(new File(out, "Stray.class").exists());
        // Person.class, made by the compiler above, belongs to a model element and stays.
        assertTrue(new File(out, "Person.class").exists());
    }

    @Test
    public void theDialogShowsTheLineThatAsksToSelectModelElements() throws Exception {
        Running.start();
        Running.newProject();
        CodeGenerationDialog[] dialog = new CodeGenerationDialog[1];
        // popUp is called on the event thread through invokeAndWait, and the one-element array
        // carries the dialog out of the lambda.
        SwingUtilities.invokeAndWait(() -> dialog[0] = CodeGenerationDialog.popUp());
        try {
            assertTrue(Dialogs.find(dialog[0].getContentPane(), JLabel.class,
                    l -> "SelectModelElements".equals(l.getClientProperty("RESOURCE_KEY_KEY"))) != null);
        } finally {
            // doClose runs in the finally block, so the dialog is closed even when the assertion
            // fails.
            SwingUtilities.invokeAndWait(() -> dialog[0].doClose());
        }
    }

    private static String read(File f) throws Exception {
        // Reads the whole file in one step and decodes it as UTF-8.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
