/*
 * Checks that the diagram layout entry in the menu bar separates overlapping classes. Two classes
 * are placed 10 pixels apart, so their figures overlap. The diagram is then made the selection,
 * and the menu item found by its action name is clicked. After that the two figures must no longer
 * intersect. The diagram is closed after the test.
 */
package org.pelvilix.uml.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.tigris.gef.presentation.Fig;

public class ActionLayoutTest {

    @After
    public void closeDiagram() throws Exception {
        close();
    }

    @Test
    public void layoutDiagramInTheViewMenuMovesOverlappingClassesApart() throws Exception {
        Running.start();
        ArgoDiagram d = open(ActionClassDiagram.get());
        ArgoPresentationController pc = (ArgoPresentationController) d.getGraphController();
        place(tool(d, "Class"), 100, 100);
        // Placing leaves the new class as the target, and the controller maps it to its figure.
        Fig a = (Fig) pc.presentationFor(TargetManager.get().getTarget().getElement());
        place(tool(d, "Class"), 110, 110);
        Fig b = (Fig) pc.presentationFor(TargetManager.get().getTarget().getElement());
        // A precondition: without an overlap at the start, the final assertion would prove nothing
        // about the layout.
        assertTrue(a.getBounds().intersects(b.getBounds()));

        // The diagram itself is selected before the menu item is looked up and checked as enabled.
        Gestures.edt(() -> TargetManager.get().setSelectedItem(d));
        JMenuItem layout = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "LayoutDiagram");
        assertTrue(layout.isEnabled());
        Gestures.edt(() -> layout.doClick());
        assertFalse(a.getBounds().intersects(b.getBounds()));
    }
}
