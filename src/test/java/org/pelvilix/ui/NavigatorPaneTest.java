/*
 * Checks the navigator tree against the model. The classes of a package must be listed under it in
 * name order, a rename made in the tree's cell editor must rename the model class, and a class
 * selected in the tree must become selected as a figure on the diagram. pathTo, which
 * NavigatorDragTest also uses, walks the tree model depth first from a given path. It compares
 * each node's viewed object with the element by identity, so an equal but different object does
 * not match.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.UmlPackage;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.tigris.gef.presentation.Fig;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

public class NavigatorPaneTest {

    /** The path below from to the node that shows the element, or null. */
    static TreePath pathTo(TreeModel m, TreePath from, Object element) {
        Object node = from.getLastPathComponent();
        // Every node is taken to be a TreeView, and the match is by reference, not by equals.
        if (((TreeView) node).getViewedObject() == element) {
            return from;
        }
        // Children are searched in model order, and the first match found depth first is returned.
        for (int i = 0; i < m.getChildCount(node); i++) {
            TreePath p = pathTo(m, from.pathByAddingChild(m.getChild(node, i)), element);
            if (p != null) {
                return p;
            }
        }
        // Null when neither this node nor any node below it shows the element.
        return null;
    }

    @Test
    public void classesOfAPackageShowUnderItSortedByNameAndARenameInTheTreeRenamesTheClass() throws Exception {
        ProjectBrowser pb = Running.start();
        ModelElementFactory f = ModelElementFactory.getInstance();
        UmlPackage sales = f.createPackage("Sales");
        // Putting the package in the current model makes it show in the tree under that model.
        sales.setNamespace(f.getCurrentModel());
        // Zebra is created before Apple, so a list in creation order would fail the check below
        // and only name order passes.
        UmlClass zebra = f.createClass("Zebra", sales);
        UmlClass apple = f.createClass("Apple", sales);
        // An empty task lets the tree handle the events the new elements queued.
        Gestures.edt(() -> {});

        JTree tree = Gestures.find(pb.getNavPane().getSelectedPane(), JTree.class, t -> true);
        TreeModel m = tree.getModel();
        TreePath pkg = pathTo(m, new TreePath(m.getRoot()), sales);
        // Only the direct children of the package node are taken, each as the model object it
        // shows.
        List children = new ArrayList();
        for (int i = 0; i < m.getChildCount(pkg.getLastPathComponent()); i++) {
            children.add(((TreeView) m.getChild(pkg.getLastPathComponent(), i)).getViewedObject());
        }
        assertEquals(List.of(apple, zebra), children);

        // The search starts at the package's path, so it only looks below that package.
        TreePath zebraPath = pathTo(m, pkg, zebra);
        // Starting the edit, typing and stopping all run in one task, and stopEditing hands the
        // typed name to the tree as a user's Enter would.
        Gestures.edt(() -> {
            tree.startEditingAtPath(zebraPath);
            Gestures.find(tree, JTextComponent.class, t -> true).setText("Horse");
            tree.stopEditing();
        });
        assertEquals("Horse", zebra.getName());
    }

    @Test
    public void aClassSelectedInTheTreeIsSelectedOnTheDiagram() throws Exception {
        ProjectBrowser pb = Running.start();
        // place returns the figure it finds at the clicked point, here the new class.
        Fig fig = Gestures.place("Class", 300, 200);
        Object c = fig.getOwner();
        // a click on an empty spot leaves nothing selected on the diagram
        Gestures.click(700, 500);
        assertFalse(Gestures.editor().getSelectionManager().containsFig(fig));

        JTree tree = Gestures.find(pb.getNavPane().getSelectedPane(), JTree.class, t -> true);
        TreeModel m = tree.getModel();
        // the tree shows the new class in later events
        TreePath path = DiagramMouse.until(() -> pathTo(m, new TreePath(m.getRoot()), c));
        Gestures.edt(() -> tree.setSelectionPath(path));
        // The selection manager already holds the figure when the selection task returns, so the
        // tree selection is passed on to the diagram while that task runs.
        assertTrue(Gestures.editor().getSelectionManager().containsFig(fig));
    }
}
