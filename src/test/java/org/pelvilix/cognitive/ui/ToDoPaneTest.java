/*
 * Exercises the to-do pane of a running application in four scenarios. They are: snoozing a critic
 * through the selected item, keeping the auto-critique toggle in the pane and the Critique menu in
 * step, switching through every perspective of the pane's tree, and adding a user item through its
 * dialog. showByPriority selects the ByPriority perspective, which nodeUnderPriority needs,
 * because it reads the tree as priority groups whose children wrap to-do items. Diagram tools and
 * waiting come from Drawing's static helpers, and critic items are looked up with helpers shared
 * from CrMissingClassNameTest.
 */
package org.pelvilix.cognitive.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.cognitive.critics.CrMissingClassNameTest.awaitItem;
import static org.pelvilix.uml.cognitive.critics.CrMissingClassNameTest.itemAbout;
import static org.pelvilix.uml.diagram.ui.Drawing.*;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.treeview.TreePerspective;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrNoOperations;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;

public class ToDoPaneTest {

    /**
     * Selects the perspective named ByPriority in the pane's combo on the event thread, then calls
     * settle before returning; if no perspective has that name, nothing is selected.
     */
    private static void showByPriority() throws Exception {
        final ToDoPane pane = ToDoPane.getInstance();
        SwingUtilities.invokeAndWait(() -> {
            for (Object p : pane.getPerspectives()) {
                if ("ByPriority".equals(((TreePerspective) p).getName())) pane.perspectiveCombo.setSelectedItem(p);
            }
        });
        settle();
    }

    /** The item's node below the node of the given priority in the to-do tree, or null. */
    private static Object nodeUnderPriority(int priority, ToDoItem item) {
        // Every top-level child is cast to a view of a PriorityNode, so this lookup assumes the
        // pane shows the ByPriority perspective.
        JTree tree = Dialogs.find(ToDoPane.getInstance(), JTree.class, t -> true);
        TreeModel tm = tree.getModel();
        Object root = tm.getRoot();
        for (int i = 0; i < tm.getChildCount(root); i++) {
            Object group = tm.getChild(root, i);
            // Groups of other priorities are skipped, and inside the matching group the item is
            // matched by identity rather than equals.
            if (((PriorityNode) ((TreeView) group).getViewedObject()).getPriority() != priority) continue;
            for (int j = 0; j < tm.getChildCount(group); j++) {
                Object node = tm.getChild(group, j);
                if (((TreeView) node).getViewedObject() == item) return node;
            }
        }
        return null;
    }

    @Test
    public void aSnoozedCriticStaysQuietAboutOldAndNewElements() throws Exception {
        Running.start();
        tool(ActionClassDiagram.get());
        // getOwner gives the model element behind the placed figure, which is what critic items
        // refer to.
        Object c = Gestures.place("Class", 150, 150).getOwner();
        // A fresh class has no operations, so the test waits for a CrNoOperations item about it.
        ToDoItem item = awaitItem(c, CrNoOperations.class, true);
        assertNotNull(item);

        showByPriority();
        // Selecting the item in the pane is what makes it the snooze action's target, as the next
        // assert checks.
        SwingUtilities.invokeAndWait(() -> ToDoPane.getInstance().selectItem(item));
        assertSame(item, ActionSnooze.getInstance().getTarget());
        tool(ActionSnooze.getInstance());

        // The second class is created after snoozing, so a fresh critique run must stay quiet
        // about it as well as about the class already reported.
        Object d = Gestures.place("Class", 400, 150).getOwner();
        Designer.getInstance().critique();
        assertNull(itemAbout(c, CrNoOperations.class));
        assertNull(itemAbout(d, CrNoOperations.class));
    }

    @Test
    public void autoCritiqueSwitchedOffInThePaneShowsInTheCritiqueMenuAndTheMenuSwitchesItOnAgain()
            throws Exception {
        Running.start();
        JMenuBar bar = ProjectBrowser.getInstance().getJMenuBar();
        JMenu critique = null;
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if ("Critique".equals(bar.getMenu(i).getName())) critique = bar.getMenu(i);
        }
        // The menu is found by its component name; this final copy lets the lambdas below use it.
        final JMenu menu = critique;
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu.getItem(0);
        assertTrue(Designer.getInstance().getAutoCritique());
        // Selecting and then deselecting the menu fires its selection listeners the way opening
        // and closing it would, after which the check box state is read.
        Runnable open = () -> {
            menu.setSelected(true);
            menu.setSelected(false);
        };
        SwingUtilities.invokeAndWait(open);
        assertTrue(item.isSelected());

        // Toggling through the pane's action turns auto-critique off, so reopening the menu must
        // show the item unchecked.
        tool(ActionAutoCritique.getInstance());
        assertFalse(Designer.getInstance().getAutoCritique());
        SwingUtilities.invokeAndWait(open);
        assertFalse(item.isSelected());

        // Clicking the menu item must both switch the designer back on and leave the item checked,
        // restoring the state the test started from.
        SwingUtilities.invokeAndWait(() -> item.doClick());
        assertTrue(Designer.getInstance().getAutoCritique());
        assertTrue(item.isSelected());
    }

    @Test
    public void everyPerspectiveOfThePaneCanBeChosenAndLeft() throws Exception {
        Running.start();
        tool(ActionClassDiagram.get());
        Gestures.place("Class", 150, 150);
        final ToDoPane pane = ToDoPane.getInstance();
        // Each perspective is selected in turn on the event thread; the test passes if no
        // selection throws, and it finishes by leaving the pane on ByPriority.
        for (Object p : pane.getPerspectives()) {
            SwingUtilities.invokeAndWait(() -> pane.perspectiveCombo.setSelectedItem(p));
        }
        showByPriority();
    }

    @Test
    public void anItemTheUserAddsIsListedUnderItsPriority() throws Exception {
        Running.start();
        showByPriority();
        // The action runs through later, so this thread stays free to wait for the dialog it
        // opens.
        Dialogs.later(() -> ActionNewToDoItem.getInstance().actionPerformed(null));
        AddToDoItemDialog dialog = Dialogs.waitFor(AddToDoItemDialog.class, x -> true);
        JTextField headline = Dialogs.find(dialog, JTextField.class, x -> true);
        JComboBox priority = Dialogs.find(dialog, JComboBox.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            headline.setText("Ask the customer about discounts");
            // The final check expects index 1 of the priority combo to file the item under
            // MED_PRIORITY.
            priority.setSelectedIndex(1);
        });
        Dialogs.click(dialog, "Add");

        ToDoItem added = null;
        // Scans the designer's whole to-do list for the headline; if several items match, the last
        // one found is kept.
        for (java.util.Enumeration e = Designer.getInstance().getToDoList().elements(); e.hasMoreElements();) {
            ToDoItem i = (ToDoItem) e.nextElement();
            if ("Ask the customer about discounts".equals(i.getHeadline())) added = i;
        }
        assertNotNull(added);
        // An item the user adds is posted by the designer itself rather than by a critic.
        assertSame(Designer.getInstance(), added.getPoster());
        final ToDoItem item = added;
        // The lookup is retried through until rather than checked once, so a node that appears in
        // the tree after a delay still counts.
        assertTrue(until(() -> nodeUnderPriority(ToDoItem.MED_PRIORITY, item) != null));
    }
}
