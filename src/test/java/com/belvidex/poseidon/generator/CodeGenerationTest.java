package com.belvidex.poseidon.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.generator.ui.DialogController;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.poseidon.uml.diagram.NameParser;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JTextArea;
import javax.tools.ToolProvider;

import org.junit.Test;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;

public class CodeGenerationTest {

    @Test
    public void generateAllWritesJavaFilesThatCompile() throws Exception {
        Running.start();
        Model model = (Model) Running.project().getModel();
        ModelElementFactory factory = ModelElementFactory.getInstance();
        NameParser parser = NameParser.getInstance();
        UmlClass person = factory.createClass("Person", model);
        parser.parseAttribute(factory.createAttribute(person), "-age : int");
        Operation grow = factory.createOperation(person);
        parser.parseOperation(grow, "+grow(years : int) : int");
        UmlClass employee = factory.createClass("Employee", model);
        factory.createGeneralization(employee, person);
        UmlClass team = factory.createClass("Team", model);
        factory.createAssociation(team, person);
        Interface named = factory.createInterface("Named", model);
        parser.parseOperation(factory.createOperation(named), "+getName() : String");

        File out = Files.createTempDirectory("generated").toFile();
        Configuration.setString(DialogController.KEY_TEMPLATE_DIR, new File("001_org/src/main/templates").getAbsolutePath());
        DialogController.setOutputDir(out.getPath());
        DialogController.setDoCompilation(false);
        CheckNode root = DialogController.getTreeRoot();
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
            ((CheckNode) e.nextElement()).setSelected(true);
        }
        DialogController.getInstance().generateCode(new JTextArea(), root);

        String personSource = read(new File(out, "Person.java"));
        assertTrue(personSource, personSource.contains("private int age;"));
        assertTrue(personSource, personSource.contains("public int grow(int years)"));
        assertTrue(personSource, personSource.contains("private Team team;"));
        // the files get the code without the lock tags that guard it in the Java source tab
        assertFalse(personSource, personSource.contains("lock-"));
        assertTrue(read(new File(out, "Employee.java")).contains("class Employee extends Person"));
        assertTrue(read(new File(out, "Team.java")).contains("private Person person;"));
        assertTrue(read(new File(out, "Named.java")).contains("interface Named"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(),
            new File(out, "Person.java").getPath(), new File(out, "Employee.java").getPath(),
            new File(out, "Team.java").getPath(), new File(out, "Named.java").getPath()));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
