/*
 * Checks that a class which exists in the model but is not yet drawn can be dragged with real
 * mouse input from the navigator tree onto a class diagram zoomed to 150. After the drop, the
 * class must appear at the drop point in diagram units, together with its association to a class
 * already drawn. dragFromTree hides the other windows and waits for the element's tree row to
 * settle. It then moves a Robot from the row to the target in screen coordinates and waits for the
 * figure. The test zooms in before the drag and back to 100 after it, before it reads the figure's
 * location.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.uml.diagram.ui.FigAssociation;
import org.pelvilix.uml.diagram.static_structure.ui.FigClass;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

public class NavigatorDragTest {

    @Test
    public void aClassDraggedFromTheTreeOntoTheZoomedClassDiagramIsShownAtTheDropPointWithItsAssociation()
        throws Exception {
        ProjectBrowser pb = Running.start();
        // Shows the first class diagram of the project, because the Class tool and FigClass belong
        // to that kind of diagram.
        for (Object d : ArgoRegistry.getInstance().getProject().getDiagrams()) {
            if (d instanceof UMLClassDiagram) {
                Gestures.edt(() -> TargetManager.get().setSelectedItem(d));
                break;
            }
        }
        ArgoPresentationController pc =
            (ArgoPresentationController) ((ArgoDiagram) pb.getCurrentDiagram()).getGraphController();
        ModelElementFactory f = ModelElementFactory.getInstance();
        UmlClass c = f.createClass("Dragged", f.getCurrentModel());
        // The top-left of the visible part of the drawing area, so the class placed 60 pixels in
        // is on screen whatever the scrolling.
        Point shown = Gestures.editor().getJComponent().getVisibleRect().getLocation();
        UmlClass a = (UmlClass) Gestures.place("Class", shown.x + 60, shown.y + 60).getOwner();
        // The association is made in the model only, so neither its end class nor the association
        // itself has a figure yet, as the two checks below confirm.
        UmlAssociation assoc = f.createAssociation(a, c);
        Gestures.edt(() -> {});
        assertNull(pc.presentationFor(c));
        assertNull(pc.presentationFor(assoc));
        Gestures.edt(() -> new ActionZoom(150).actionPerformed(null));

        JComponent jc = Gestures.editor().getJComponent();
        Point to = new Point(jc.getVisibleRect().getLocation());
        to.translate(200, 150);
        // The robot releases 5 pixels right of and below to, and at 150 one diagram unit takes 1.5
        // pixels. With the visible area at the origin, to is (200, 150) and the drop point is (205
        // / 1.5, 155 / 1.5) rounded, that is (137, 103).
        Point dropped = new Point((int) Math.round((to.x + 5) / 1.5), (int) Math.round((to.y + 5) / 1.5));
        dragFromTree(c, to);
        // The zoom goes back to 100 before the figure's location is read and compared.
        Gestures.edt(() -> new ActionZoom(100).actionPerformed(null));
        assertTrue(pc.presentationFor(c) instanceof FigClass);
        assertEquals(dropped, ((FigClass) pc.presentationFor(c)).getLocation());
        // The association gets its figure along with the dropped class, because both of its ends
        // are now on the diagram.
        assertTrue(pc.presentationFor(assoc) instanceof FigAssociation);
    }

    /**
     * Drags the element's row of the navigator tree with the mouse onto the diagram shown and
     * drops it at the point (in the drawing area's pixels), then waits for its figure.
     */
    public static void dragFromTree(Object element, Point to) throws Exception {
        ProjectBrowser pb = ProjectBrowser.getInstance();
        // The tree of whichever navigator tab is selected, the first JTree found depth first.
        JTree tree = Gestures.find(pb.getNavPane().getSelectedPane(), JTree.class, t -> true);
        Gestures.edt(() -> {
            // the tip of the day shown at the start would lie over the diagram
            for (Window w : Window.getWindows()) {
                // Every showing window except the main one is hidden, so the robot's pointer
                // reaches the tree and the diagram.
                if (w != pb && w.isShowing()) {
                    w.setVisible(false);
                }
            }
        });
        // the tree shows a new element in later events: its row is taken once it stays put
        Point from = null;
        // Reads the row's screen point every 200 ms and stops once two reads in a row give the
        // same non-null point; while the row is missing or still moving, it keeps reading.
        for (Point before = null; from == null || !from.equals(before); Thread.sleep(200)) {
            before = from;
            // A one-element array carries the point out of the lambda, which cannot assign a local
            // variable.
            Point[] row = new Point[1];
            Gestures.edt(() -> {
                TreeModel m = tree.getModel();
                TreePath p = NavigatorPaneTest.pathTo(m, new TreePath(m.getRoot()), element);
                tree.scrollPathToVisible(p);
                Rectangle r = p == null ? null : tree.getPathBounds(p);
                if (r != null) {
                    // The centre of the row, turned into screen coordinates because the Robot
                    // moves the real pointer.
                    row[0] = new Point((int) r.getCenterX(), (int) r.getCenterY());
                    SwingUtilities.convertPointToScreen(row[0], tree);
                }
            });
            from = row[0];
        }
        // Copied so that the caller's point keeps its drawing-area coordinates.
        to = new Point(to);
        SwingUtilities.convertPointToScreen(to, Gestures.editor().getJComponent());

        Robot robot = new Robot();
        // Each robot event is followed by a 20 ms pause, so the program sees separate moves.
        robot.setAutoDelay(20);
        robot.mouseMove(from.x, from.y);
        // Waits until the move to the row has been handled, so the press lands on that row.
        robot.waitForIdle();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Twenty steps let the tree see a drag gesture and the diagram get drag-over events; at
        // step 20 the pointer is exactly at to.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        }
        robot.delay(300);
        // A last move 5 pixels further, after a pause, gives the drop target a fresh motion at the
        // drop spot before the button is released.
        robot.mouseMove(to.x + 5, to.y + 5);
        robot.delay(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        ArgoPresentationController pc =
            (ArgoPresentationController) ((ArgoDiagram) pb.getCurrentDiagram()).getGraphController();
        // Waits up to 100 times 50 ms, about 5 seconds, and flushes the event queue each time; a
        // figure that never comes is caught by the caller's assertions, not here.
        for (int i = 0; i < 100 && pc.presentationFor(element) == null; i++) {
            Thread.sleep(50);
            Gestures.edt(() -> {});
        }
    }
}
