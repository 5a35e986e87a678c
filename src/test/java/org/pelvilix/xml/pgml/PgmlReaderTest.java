package org.pelvilix.xml.pgml;

import static org.junit.Assert.assertEquals;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.util.Utils;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.Function;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.FigClass;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigLine;
import org.tigris.gef.presentation.FigText;

/**
 * A class diagram with an association drawn with a bend and figures drawn with the drawing tools,
 * saved to a project file and opened again; a class with the style the style tab sets.
 */
public class PgmlReaderTest {

    @Test
    public void bendsAndDrawnFiguresComeBackWhenTheProjectIsOpenedAgain() throws Exception {
        Running.start();
        ArgoDiagram d = open(ActionClassDiagram.get());
        place(tool(d, "Class"), 100, 100);
        place(tool(d, "Class"), 400, 100);
        // a release on the empty drawing area makes a bend
        draw(tool(d, "Association"), 130, 130, 250, 300);
        drag(250, 300, 430, 130);
        draw(tool(d, "Rectangle"), 100, 400, 200, 450);
        draw(tool(d, "Line"), 300, 450, 350, 400);
        place(tool(d, "Text"), 500, 400);
        type("Hello\nWorld");
        String drawn = describe(d);
        assertEquals(drawn, 3, ((FigEdge) d.getLayer().getContents().get(2)).getNumPoints());

        assertEquals(drawn, reopened(d, PgmlReaderTest::describe));
    }

    @Test
    public void styleSetOnAClassComesBackWhenTheProjectIsOpenedAgain() throws Exception {
        Running.start();
        ArgoDiagram d = open(ActionClassDiagram.get());
        place(tool(d, "Class"), 100, 100);
        FigClass c = (FigClass) d.getLayer().getContents().get(0);
        SwingUtilities.invokeAndWait(() -> {
            // as the style tab sets them
            c.setFillColor(Color.yellow);
            c.setFilled(true);
            c.setLineColor(Color.red);
            c.setLineWidth(3);
            c.setOperationVisible(false);
            c.endTrans();
        });
        Function<Diagram, String> style = (Diagram k) -> {
            FigClass f = (FigClass) k.getLayer().getContents().get(0);
            return "" + f.getBounds() + f.getLineColor() + f.getFillColor() + f.getFilled() + f.getLineWidth()
                + f.isOperationVisible();
        };
        assertEquals(style.apply(d), reopened(d, style));
    }

    /** Saves the project to a file, opens it and describes the diagram of d's name there. */
    private static String reopened(Diagram d, Function<Diagram, String> describe) throws Exception {
        String read = describe.apply(savedAndOpened(d));
        Running.newProject();
        return read;
    }

    /** Saves the project to a file and opens it: the diagram of d's name in the project opened. */
    public static Diagram savedAndOpened(Diagram d) throws Exception {
        File file = new File(Files.createTempDirectory("pgml").toFile(), "Drawn.zargo");
        Project made = ArgoRegistry.getInstance().getProject();
        SwingUtilities.invokeAndWait(() -> {
            try {
                made.save(file, false);
                Utils.openProjectFile(file, ProjectBrowser.getInstance());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        Project loaded = until(() -> ArgoRegistry.getInstance().getProject() == made ? null
                                     : ArgoRegistry.getInstance().getProject());
        for (Object again : loaded.getDiagrams()) {
            if (((Diagram) again).getName().equals(d.getName())) return (Diagram) again;
        }
        return null;
    }

    /** The figures by class with their bounds, the points of lines and edges and the texts. */
    private static String describe(Diagram d) {
        TreeSet<String> figs = new TreeSet<>();
        for (Object o : d.getLayer().getContents()) {
            Fig f = (Fig) o;
            figs.add(f.getClass().getSimpleName() + f.getBounds()
                     + (f instanceof FigEdge ? Arrays.asList(((FigEdge) f).getPoints()) : "")
                     + (f instanceof FigLine ? Arrays.asList(((FigLine) f).getPoints()) : "")
                     + (f instanceof FigText ? ((FigText) f).getText() + f.getLineWidth() : ""));
        }
        return String.join("\n", figs);
    }
}
