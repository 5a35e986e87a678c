/*
 * Drives the class diagram's tool bar as a user would. Before each test the program is started and
 * a new class diagram is opened, and after each test that diagram is closed. One test checks that
 * every tool button lies inside the shown diagram tool bar. The others pick tools through the
 * shared mouse helpers and check where the broom moves the classes and the bounds of the spline
 * that gets drawn.
 */
package org.pelvilix.uml.diagram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.TabDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigSpline;
import org.tigris.gef.ui.ToolBar;

public class UMLDiagramToolsTest {
    private ArgoDiagram d;

    @Before
    public void openClassDiagram() throws Exception {
        Running.start();
        // The diagram is kept so tool(d, ...) can look up its tool bar actions by name.
        d = open(ActionClassDiagram.get());
    }

    @After
    public void closeDiagram() throws Exception {
        close();
    }

    @Test
    public void everyToolOfTheClassDiagramsToolBarLiesInsideTheToolBar() throws Exception {
        // A one-element array lets the lambda on the event thread hand back the tool bar it finds;
        // only the first showing tool bar whose parent is a diagram tab is kept.
        ToolBar[] shown = new ToolBar[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (shown[0] == null) shown[0] = Dialogs.find(w, ToolBar.class,
                    t -> t.isShowing() && t.getParent() instanceof TabDiagram);
            }
        });
        // Button bounds are relative to the tool bar, so a button is inside only if it fits in the
        // rectangle from 0,0 to the tool bar's width and height.
        Rectangle inside = new Rectangle(shown[0].getSize());
        int tools = 0;
        for (Component c : shown[0].getComponents()) {
            if (c instanceof AbstractButton) {
                tools++;
                assertTrue(((AbstractButton) c).getAction().getValue("Name") + " at " + c.getBounds(),
                    inside.contains(c.getBounds()));
            }
        }
        // Pins the size of the class diagram's tool set, so adding or removing a tool means
        // changing this count.
        assertEquals(22, tools);
    }

    @Test
    public void theBroomPushesTheFigsInItsWayIntoARow() throws Exception {
        place(tool(d, "Class"), 100, 100);
        place(tool(d, "Class"), 160, 180);
        place(tool(d, "Class"), 100, 400);
        // Taken before the broom runs, so the assertions below name the three classes by their
        // place in the layer.
        Fig[] figs = (Fig[]) editor().getLayerManager().getContents().toArray(new Fig[0]);
        // The broom is dragged rightward along y 150 from x 40 to x 300. The two classes placed
        // near that line are expected at x 300, and the class placed at y 400 is expected at x 56.
        draw(tool(d, "Broom"), 40, 150, 300, 150);
        assertEquals(300, figs[0].getX());
        assertEquals(300, figs[1].getX());
        assertEquals(56, figs[2].getX());
    }

    @Test
    public void aSplineIsDrawnThroughTheClickedPoints() throws Exception {
        place(tool(d, "Spline"), 100, 100);
        drag(100, 100, 200, 60);
        drag(200, 60, 300, 160);
        doubleClick(300, 160);
        FigSpline s = (FigSpline) editor().getLayerManager().getContents().get(0);
        // The three points (100,100), (200,60) and (300,160) span x 100 to 300 and y 60 to 160,
        // which gives bounds 100,60 with size 200x100.
        assertEquals(new Rectangle(100, 60, 200, 100), s.getBounds());
    }
}
