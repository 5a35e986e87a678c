/*
 * Checks that placing states into a composite state, while the navigator shows the machine's top
 * state expanded, keeps the program responsive and files each state under the composite. main runs
 * the scenario and prints one line of counts. The test starts main in a JVM of its own through
 * Child.run and looks for the expected line in the child's output, run[1]. pathTo searches the
 * navigator's tree model depth first for the node that views a given element.
 */
package org.pelvilix.uml.ui.treeview;

import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Child;
import com.belvidex.poseidon.Running;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.pelvilix.uml.diagram.state.ui.ActionStateDiagram;
import org.pelvilix.uml.diagram.state.ui.UMLStateDiagram;
import org.tigris.gef.presentation.Fig;

public class UMLTreeViewTest {

    private static TreePath pathTo(TreeModel m, TreePath from, Object element) {
        // Returns the first path found depth first, or null when no node below from views the
        // element.
        if (((TreeView) from.getLastPathComponent()).getViewedObject() == element) return from;
        for (int i = 0; i < m.getChildCount(from.getLastPathComponent()); i++) {
            TreePath p = pathTo(m, from.pathByAddingChild(m.getChild(from.getLastPathComponent(), i)), element);
            if (p != null) return p;
        }
        return null;
    }

    /**
     * Ten states placed one after another into a composite state, while the navigator shows the
     * machine's top state open: the navigator shows them below the composite state alone. Run in
     * a JVM of its own (-main of Child), as a freeze would leave the model locked for all later
     * tests.
     */
    public static void main(String[] args) throws Exception {
        ProjectBrowser pb = Running.start();
        UMLStateDiagram d = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        DiagramMouse.place(DiagramMouse.tool(d, "CompositeState"), 40, 40);
        Fig comp = (Fig) d.getLayer().getContents().get(0);
        // The composite is enlarged to 20,20 with size 760x420, so every point of the grid below
        // falls inside it.
        Gestures.edt(() -> comp.setBounds(20, 20, 760, 420));
        JTree tree = Gestures.find(pb.getNavPane().getSelectedPane(), JTree.class, t -> true);
        TreeModel m = tree.getModel();
        // The composite's node may show up late, so its path is polled; its parent path is the top
        // state's node.
        TreePath top = DiagramMouse.until(() -> pathTo(m, new TreePath(m.getRoot()), comp.getOwner())).getParentPath();
        Gestures.edt(() -> tree.expandPath(top));
        for (int i = 0; i < 10; i++) {
            // Five columns 140 apart and two rows 160 apart: for i = 7 the point is 100 + 2*140 =
            // 380 and 100 + 1*160 = 260.
            DiagramMouse.place(DiagramMouse.tool(d, "State"), 100 + i % 5 * 140, 100 + i / 5 * 160);
        }
        TreePath c = pathTo(m, top, comp.getOwner());
        // The wait's result is ignored; the printed counts decide the outcome, whatever they are.
        DiagramMouse.until(() -> m.getChildCount(c.getLastPathComponent()) == 10 && m.getChildCount(top.getLastPathComponent()) == 1);
        // The layer count less 1 leaves out the composite's own figure.
        System.out.println("STATES " + (d.getLayer().getContents().size() - 1) + " UNDER COMPOSITE "
                           + m.getChildCount(c.getLastPathComponent()) + " UNDER TOP " + m.getChildCount(top.getLastPathComponent()));
    }

    @Test
    public void tenStatesPlacedIntoACompositeStateShownInTheNavigatorLeaveTheProgramResponsive() throws Exception {
        Object[] run = Child.run(java.nio.file.Files.createTempDirectory("home").toFile(), "-main", getClass().getName());
        // The line must end with a newline, so "UNDER TOP 1" does not also match a count such as
        // 10.
        assertTrue((String) run[1], ((String) run[1]).contains("STATES 10 UNDER COMPOSITE 10 UNDER TOP 1\n"));
    }
}
