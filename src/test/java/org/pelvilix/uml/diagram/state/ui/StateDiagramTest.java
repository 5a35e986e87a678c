/*
 * Drives a state diagram, and once an activity diagram, through mouse gestures and checks the
 * model elements and figs that result. Each test starts the running program and opens a new
 * diagram through its action. It then places figs with named tool-bar tools at fixed coordinates
 * and reads the model back through the figs' owners. The helper find searches the navigator tree,
 * typeLabel opens a transition label for typing, and describe turns a diagram into a sorted text
 * summary that can be compared after a save and reload. The @After method closes the open diagram
 * after every test.
 */
package org.pelvilix.uml.diagram.state.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Child;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.util.Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.behavioralelements.activitygraphs.ActivityGraph;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.NavigatorDragTest;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.pelvilix.uml.diagram.activity.ui.ActionActivityDiagram;
import org.pelvilix.uml.diagram.activity.ui.UMLActivityDiagram;
import org.pelvilix.uml.diagram.ui.ActionDeleteFromDiagram;
import org.pelvilix.uml.generator.GeneratorDisplay;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelSimpleState;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.Fig;

/**
 * A state diagram drawn with its tool bar: two states and a transition, whose label and whose
 * source state's body are typed in place and shown as the model has them.
 */
public class StateDiagramTest {

    @Test
    public void transitionLabelAndStateBodyShowTheModel() throws Exception {
        Running.start();
        // open returns the diagram that the action made; the cast relies on the action making a
        // state diagram.
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        Editor editor = DiagramMouse.editor();
        // The controller comes from the active layer's perspective, so it maps this diagram's
        // model elements to their figs; presentationFor below depends on it.
        StateDiagramController controller =
            (StateDiagramController) ((LayerPerspective) editor.getLayerManager().getActiveLayer()).getGraphController();

        // The two states sit at the same height, 240 pixels apart, so a transition can later be
        // drawn from the first one's center to the second one's.
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 80, 80);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 320, 80);
        List states = new ArrayList();
        // Only FigState figs are kept, in the order of the layer's contents; first and second
        // assume this matches the order of placement.
        for (Object f : editor.getLayerManager().getActiveLayer().getContents()) {
            if (f instanceof FigState) states.add(f);
        }
        assertEquals(2, states.size());
        FigState first = (FigState) states.get(0), second = (FigState) states.get(1);
        // A state placed on an empty diagram belongs to the top state of the machine, not to
        // another state.
        assertSame(diagram.getStateMachine().getTop(), ((State) first.getOwner()).getContainer());

        DiagramMouse.draw(DiagramMouse.tool(diagram, "Transition"),
                          first.center().x, first.center().y, second.center().x, second.center().y);
        // The new transition is the first state's only outgoing one, so the iterator's first
        // element is that transition.
        Transition t = (Transition) ((State) first.getOwner()).getOutgoing().iterator().next();
        assertSame(second.getOwner(), t.getTarget());
        final FigTransition ft = (FigTransition) controller.presentationFor(t);

        // The typed text "evt[x > 0]/go()" holds a trigger named evt, the guard x > 0 and the
        // effect go(); the label then shows it with spaces added, as "evt [x > 0] / go()".
        typeLabel(ft, "evt[x > 0]/go()");
        assertEquals("evt", t.getTrigger().getName());
        // The label updates after the model does, so the text is waited for rather than read once.
        assertTrue(DiagramMouse.until(() -> "evt [x > 0] / go()".equals(ft.getNameFig().getText())));
        assertTrue(ft.getNameFig().isDisplayed());

        // a change of the model shows on the label
        t.getGuard().setExpression(ModelElementFactory.getInstance().createBooleanExpression("java", "x > 1"));
        assertTrue(DiagramMouse.until(() -> "evt [x > 1] / go()".equals(ft.getNameFig().getText())));

        // the state body typed in place
        DiagramMouse.doubleClick(first.getInternalFig().center().x, first.getInternalFig().center().y);
        DiagramMouse.type("entry/open()");
        assertEquals("open()", ((State) first.getOwner()).getEntry().getScript().getBody());
        assertTrue(DiagramMouse.until(() -> "entry / open()".equals(first.getInternalFig().getText())));
    }

    @Test
    public void aStatePlacedInACompositeStateIsItsSubstate() throws Exception {
        Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        Editor editor = DiagramMouse.editor();
        DiagramMouse.place(DiagramMouse.tool(diagram, "CompositeState"), 150, 150);
        // The state placed at 150,160 lands inside the composite placed at 150,150, while the one
        // at 400,160 lands outside it.
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 150, 160);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 400, 160);
        List states = new ArrayList();
        // The composite state's fig passes the FigState check as well; the assertions take it to
        // be first in layer order and the inner state second.
        for (Object f : editor.getLayerManager().getActiveLayer().getContents()) {
            if (f instanceof FigState) states.add(((FigState) f).getOwner());
        }
        assertEquals(3, states.size());
        assertSame(states.get(0), ((State) states.get(1)).getContainer());
        assertSame(diagram.getStateMachine().getTop(), ((State) states.get(2)).getContainer());
    }

    @Test
    public void aCompositeStateDraggedCarriesItsSubstateAlong() throws Exception {
        Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        DiagramMouse.place(DiagramMouse.tool(diagram, "CompositeState"), 150, 150);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 150, 160);
        Fig composite = (Fig) diagram.getLayer().getContents().get(0), sub = (Fig) diagram.getLayer().getContents().get(1);
        Point c = composite.getLocation(), s = sub.getLocation();
        // The drag grabs a point 10 pixels inside the composite's lower right corner and moves it
        // to 90 pixels beyond that corner, a shift of 100 on each axis. Both the composite and its
        // substate must move by exactly that amount.
        DiagramMouse.drag(c.x + composite.getWidth() - 10, c.y + composite.getHeight() - 10,
                          c.x + composite.getWidth() + 90, c.y + composite.getHeight() + 90);
        assertEquals(new Point(c.x + 100, c.y + 100), composite.getLocation());
        assertEquals(new Point(s.x + 100, s.y + 100), sub.getLocation());
        assertSame(composite.getOwner(), ((State) sub.getOwner()).getContainer());
    }

    @Test
    public void aStateDraggedIntoACompositeStateBecomesItsSubstateAndDraggedOutLeavesIt() throws Exception {
        Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        DiagramMouse.place(DiagramMouse.tool(diagram, "CompositeState"), 150, 150);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 450, 160);
        Fig composite = (Fig) diagram.getLayer().getContents().get(0), fig = (Fig) diagram.getLayer().getContents().get(1);
        State state = (State) fig.getOwner();
        // The state is grabbed 10 pixels in from its left edge and 5 pixels above its bottom, then
        // dropped at 40,110 from the composite's origin. That drop point lies inside the
        // composite, so the state's container becomes the composite.
        DiagramMouse.drag(fig.getX() + 10, fig.getY() + fig.getHeight() - 5, composite.getX() + 40, composite.getY() + 110);
        assertSame(composite.getOwner(), state.getContainer());
        // Dropping the state at 600,400, outside the composite, returns it to the machine's top
        // state.
        DiagramMouse.drag(fig.getX() + 10, fig.getY() + fig.getHeight() - 5, 600, 400);
        assertSame(diagram.getStateMachine().getTop(), state.getContainer());
    }

    @Test
    public void aStateDeletedFromTheDiagramIsDraggedBackFromTheNavigatorWithItsTransition() throws Exception {
        ProjectBrowser pb = Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 80, 80);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 320, 80);
        Fig first = (Fig) diagram.getLayer().getContents().get(0), second = (Fig) diagram.getLayer().getContents().get(1);
        DiagramMouse.draw(DiagramMouse.tool(diagram, "Transition"),
                          first.center().x, first.center().y, second.center().x, second.center().y);
        State state = (State) first.getOwner();
        Transition t = (Transition) state.getOutgoing().iterator().next();

        Editor editor = DiagramMouse.editor();
        Gestures.edt(() -> editor.getSelectionManager().select(first));
        // The delete is queued instead of waited for because it asks for a confirmation; this
        // leaves the test thread free to answer Yes through Gestures.answer.
        SwingUtilities.invokeLater(() -> ActionDeleteFromDiagram.getInstance().actionPerformed(null));
        Gestures.answer(JOptionPane.YES_OPTION);
        // Deleting the state's fig also removes the transition's fig, but both elements stay in
        // the model, so the navigator can still offer the state.
        assertNull(diagram.presentationFor(state));
        assertNull(diagram.presentationFor(t));

        // The state is dropped 200 pixels below the second state. Its transition comes back with
        // it because the fig at the other end is still on the diagram.
        NavigatorDragTest.dragFromTree(state, new Point(second.getX(), second.getY() + 200));
        assertTrue(diagram.presentationFor(state) instanceof FigState);
        assertTrue(diagram.presentationFor(t) instanceof FigTransition);
    }

    @Test
    public void stateAndActivityDiagramsSavedAndOpenedAgainHaveTheirStatesAndTransitions() throws Exception {
        ProjectBrowser pb = Running.start();
        // A new project keeps the saved file limited to the two diagrams drawn here.
        Running.newProject();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        DiagramMouse.place(DiagramMouse.tool(diagram, "Initial"), 40, 80);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 120, 80);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 360, 80);
        // The layer contents are copied into a list; index 0 is the initial pseudostate and
        // indexes 1 and 2 are the two states.
        List figs = new ArrayList(diagram.getLayer().getContents());
        Fig first = (Fig) figs.get(1), second = (Fig) figs.get(2);
        DiagramMouse.draw(DiagramMouse.tool(diagram, "Transition"),
                          first.center().x, first.center().y, second.center().x, second.center().y);
        final Transition t = (Transition) ((State) first.getOwner()).getOutgoing().iterator().next();
        // The label is typed before describe runs, so the saved transition carries a trigger, a
        // guard and an effect to compare.
        typeLabel((FigTransition) diagram.presentationFor(t), "start[n > 2]/work()");
        String made = describe(diagram);
        // The activity diagram is cast to UMLStateDiagram; the loop after loading relies on the
        // same subtype when it describes both kinds.
        UMLStateDiagram activity = (UMLStateDiagram) DiagramMouse.open(new ActionActivityDiagram());
        DiagramMouse.place(DiagramMouse.tool(activity, "ActionState"), 120, 200);
        DiagramMouse.place(DiagramMouse.tool(activity, "ActionState"), 360, 200);
        figs = new ArrayList(activity.getLayer().getContents());
        DiagramMouse.draw(DiagramMouse.tool(activity, "Transition"), ((Fig) figs.get(0)).center().x,
                          ((Fig) figs.get(0)).center().y, ((Fig) figs.get(1)).center().x, ((Fig) figs.get(1)).center().y);
        // made holds the state diagram's description followed by the activity diagram's. read must
        // come out in the same order from getDiagrams.
        made += describe(activity);

        File file = new File(Files.createTempDirectory("projects").toFile(), "States.zargo");
        Project before = Running.project();
        // The project is described before saving, so the text can be compared with what a separate
        // run prints after opening the file.
        String figures = Child.describe(before);
        // Saving and opening run together on the event thread. Checked exceptions are wrapped
        // because the lambda cannot throw them, and invokeAndWait reports a thrown exception to
        // the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                before.setURL(file.toURL());
                assertTrue(ActionSaveProject.get().trySave(true));
                Utils.openProjectFile(file, pb);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Opening replaces the current project, so the test waits until Running.project() returns
        // an object other than the one that was saved.
        Project loaded = DiagramMouse.until(() -> Running.project() != before ? Running.project() : null);
        String read = "";
        for (Object d : loaded.getDiagrams()) {
            if (d instanceof UMLStateDiagram) read += describe((Diagram) d);
            // An activity diagram must load with an ActivityGraph as its machine, not a plain
            // state machine.
            if (d instanceof UMLActivityDiagram) assertTrue(((UMLStateDiagram) d).getStateMachine() instanceof ActivityGraph);
        }
        assertEquals(made, read);

        // a new start of the program with the file on its command line shows the same figures
        Object[] run = Child.run(Files.createTempDirectory("home").toFile(), "-open", file.getPath());
        assertTrue((String) run[1], ((String) run[1]).contains("PROJECT " + figures + "\n"));
    }

    @Test
    public void theMachineAndItsStatesShowInTheNavigatorAndThePropertiesTabRenamesAState() throws Exception {
        ProjectBrowser pb = Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        // The tree is the first JTree found in the navigator's selected pane.
        TreeModel m = Gestures.find(pb.getNavPane().getSelectedPane(), JTree.class, t -> true).getModel();
        // The navigator fills in after the diagram opens, so the node for the top state is waited
        // for; the state added next must appear below that node.
        Object top = DiagramMouse.until(() -> find(m, m.getRoot(), diagram.getStateMachine().getTop()));
        assertTrue(find(m, m.getRoot(), diagram.getStateMachine()) != null && top != null);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 120, 80);
        FigState fig = (FigState) diagram.getLayer().getContents().get(0);
        State state = (State) fig.getOwner();
        assertTrue(DiagramMouse.until(() -> find(m, top, state)) != null);

        Gestures.edt(() -> TargetManager.get().setSelectedItem(state));
        // Selecting the state makes the details pane show a PropPanelSimpleState; the first
        // UMLTextField inside it is taken to be the name field.
        JTextField name = Gestures.find(Gestures.find(pb.getDetailsPane(), PropPanelSimpleState.class, p -> p.isShowing()),
                                        UMLTextField.class, f -> true);
        Gestures.edt(() -> name.setText("Waiting"));
        // The model name changes as soon as setText returns, so no wait is needed; only the fig's
        // label is waited for.
        assertEquals("Waiting", state.getName());
        assertTrue(DiagramMouse.until(() -> "Waiting".equals(fig.getNameFig().getText())));
    }

    @Test
    public void pseudostatesAreDrawnAfterTheirKind() throws Exception {
        Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        DiagramMouse.place(DiagramMouse.tool(diagram, "Initial"), 40, 300);
        DiagramMouse.place(DiagramMouse.tool(diagram, "Branch"), 120, 300);
        DiagramMouse.place(DiagramMouse.tool(diagram, "Fork"), 200, 300);
        List figs = diagram.getLayer().getContents();
        Fig initial = (Fig) figs.get(0), branch = (Fig) figs.get(1), fork = (Fig) figs.get(2);
        // The Branch tool makes a pseudostate of the choice kind.
        assertEquals(PseudostateKindEnum.PK_CHOICE, ((Pseudostate) branch.getOwner()).getKind());
        // The figs are painted onto a 400 by 400 white image to check their shapes. The initial's
        // center pixel must be black and the branch's must not, and the fork must be more than
        // twice as wide as it is high.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 400);
        for (Object f : figs) ((Fig) f).paint(g);
        assertEquals(Color.black.getRGB(), image.getRGB(initial.center().x, initial.center().y));
        assertTrue(Color.black.getRGB() != image.getRGB(branch.center().x, branch.center().y));
        assertTrue(fork.getWidth() > 2 * fork.getHeight());
    }

    /** The node of the tree below the given one that shows the element. */
    private static Object find(TreeModel m, Object node, Object element) {
        // Every node is cast to TreeView. The search is depth first and returns the first node
        // showing the element, or null when no node below the given one shows it.
        if (((TreeView) node).getViewedObject() == element) return node;
        for (int i = 0; i < m.getChildCount(node); i++) {
            Object found = find(m, m.getChild(node, i), element);
            if (found != null) return found;
        }
        return null;
    }

    /** A double click on the transition opens its label (the fig's own double click) for typing. */
    private static void typeLabel(final FigTransition ft, String text) throws Exception {
        // The center of the transition's path fig is used as the click point.
        final Point mid = ft.getFig().center();
        final javax.swing.JComponent pane = DiagramMouse.editor().getJComponent();
        // A click count of 2 goes straight to the fig's own mouseClicked on the event thread,
        // without passing through the editor.
        SwingUtilities.invokeAndWait(() -> ft.mouseClicked(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, mid.x, mid.y, 2, false)));
        DiagramMouse.type(text);
    }

    /** The figs of the diagram, their owners' names, and the transition's parts. */
    private static String describe(Diagram d) {
        // A TreeSet sorts the lines, so the result does not depend on layer order; two figs that
        // give identical text count only once.
        TreeSet items = new TreeSet();
        for (Object o : d.getLayer().getContents()) {
            Object owner = ((Fig) o).getOwner();
            // Every fig on the layer must have a ModelElement owner, or the cast fails.
            String s = o.getClass().getSimpleName() + " " + ((ModelElement) owner).getName();
            if (owner instanceof Pseudostate) s += " " + ((Pseudostate) owner).getKind();
            if (owner instanceof Transition) {
                Transition t = (Transition) owner;
                // A transition's line adds its source and target names and the text the generator
                // makes for it, so the trigger, guard and effect are all compared.
                s += " " + t.getSource().getName() + "->" + t.getTarget().getName() + " " + GeneratorDisplay.Generate(t);
            }
            items.add(s);
        }
        return items.toString();
    }

    @After
    public void closeDiagram() throws Exception {
        // Closing the diagram after every test means the next test starts without it.
        DiagramMouse.close();
    }
}
