/*
 * Checks start-up behaviour. Most tests launch the program through Child.run with a new temporary
 * home and command-line switches, then search the printed text for lines such as SHOWN, ITEM and
 * MAIN WINDOW. Because each run gets its own home, it sees its own licence-acceptance file and
 * module configuration. One test instead calls the starter's option parsing in this process and
 * reads back the static results.
 */
package com.belvidex.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class StartTest {
    @Test
    public void mainWindowShowsAnUntitledProjectWithItsClassDiagramAndThePlugIns() throws Exception {
        // The second element of the result is the child's printed text. Each assertion passes it
        // as the message, so a failure shows the whole output.
        Object[] run = Child.run(Files.createTempDirectory("home").toFile(), "-start");
        String out = (String) run[1];
        assertTrue(out, out.contains("VISIBLE true TITLE Untitled\nDIAGRAM UMLClassDiagram Class Diagram 1 SHOWN\nITEM "));
        // Names with spaces, such as State Diagram, are matched as printed. Each must end its own
        // line, so a name that is only the start of a longer one does not pass.
        for (String entry : new String[] {"ClassDiagram", "UseCaseDiagram", "SequenceDiagram",
                                          "CollaborationDiagram", "State Diagram", "Activity Diagram",
                                          "DeploymentDiagram", "ImportFiles", "GenerateClassesOfModel"}) {
            assertTrue(out, out.contains("ITEM " + entry + "\n"));
        }
    }

    @Test
    public void optionsAreReadUpToTheProjectFileWhichGetsItsExtension() throws Exception {
        // initCommon is static and sets static state, which the assertions read back through
        // getProjectFileToOpen and viewmdr.
        Running.start();
        File dir = Files.createTempDirectory("projects").toFile();
        // An empty model.zargo must exist, because the argument names the path without an
        // extension and the expected result is that file with .zargo added.
        new FileWriter(new File(dir, "model.zargo")).close();
        // The unknown option before the path is passed over, and -viewmdr comes after the project
        // file. The assertion expects viewmdr to stay false, so options after the project file are
        // not read.
        PoseidonCoreStarter.initCommon(new String[] {"-nosplash", "-unknown", dir + "/model", "-viewmdr"});
        assertEquals(new File(dir, "model.zargo"), PoseidonCoreStarter.getProjectFileToOpen());
        assertFalse(PoseidonCoreStarter.viewmdr);
    }

    @Test
    public void firstStartAsksForTheLicenceRecordsTheAcceptanceAndTheKeyCheckStillStopsTheProgram() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // The clicks after -click are made in order: Accept on the licence to accept, then Exit on
        // the licence key dialog shown next.
        Object[] run = Child.run(home, "-click", "Accept,Exit");
        String out = (String) run[1];
        assertEquals(out, 0, run[0]);
        assertTrue(out, out.contains("SHOWN AcceptLicense POSEIDON LICENSE\nSHOWN LicenseDialog"));
        assertFalse(out, out.contains("MAIN WINDOW"));
        // Accepting writes the acceptance file under poseidon/CE in the temporary home.
        assertTrue(new File(home, "poseidon/CE/Poseidon.properties").isFile());
    }

    @Test
    public void aFolderNamedLikeTheAcceptanceFileIsNoAcceptanceAndDecliningEndsTheProgram() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File prefs = new File(home, "poseidon/CE/Poseidon.properties");
        // mkdirs makes Poseidon.properties itself a folder, so the path exists but is not a file.
        prefs.mkdirs();
        Object[] run = Child.run(home, "-click", "Decline");
        String out = (String) run[1];
        assertEquals(out, 0, run[0]);
        assertTrue(out, out.contains("SHOWN AcceptLicense"));
        assertFalse(out, out.contains("LicenseDialog"));
        assertFalse(out, out.contains("MAIN WINDOW"));
        // The path must still be a folder afterwards, because declining does not replace it with a
        // file.
        assertTrue(prefs.isDirectory());
    }

    @Test
    public void aPlugInSwitchedOffInInstalledModulesIsNotStarted() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File config = new File(home, "poseidon/CE");
        config.mkdirs();
        FileWriter w = new FileWriter(new File(config, "installedModules.xml"));
        // The deployment diagram module is listed with enabled set to false. Its DeploymentDiagram
        // item must therefore be absent, while other items such as UseCaseDiagram still appear.
        w.write("<?xml version='1.0'?>\n<modules>\n"
                + "  <module codebase=\"org.pelvilix.uml.diagram.deployment\" version=\"1\" enabled=\"false\"/>\n"
                + "</modules>\n");
        w.close();
        Object[] run = Child.run(home, "-start");
        String out = (String) run[1];
        assertTrue(out, out.contains("ITEM UseCaseDiagram"));
        assertFalse(out, out.contains("ITEM DeploymentDiagram"));
        // Start-up must leave the module entry in the file unchanged, with enabled still false.
        assertTrue(new String(Files.readAllBytes(new File(config, "installedModules.xml").toPath()))
            .contains("codebase=\"org.pelvilix.uml.diagram.deployment\" version=\"1\" enabled=\"false\""));
    }
}
