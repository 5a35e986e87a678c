/*
 * Draws sequence diagrams with DiagramMouse and checks what the SequenceDiagramController holds
 * afterwards: links with their positions in time order, the stimuli and dispatch actions behind
 * them, and the activations on the lifelines. The @Before method opens a diagram with two objects.
 * Each test adds messages through message, which drags between lifelines, waits for the stimulus
 * and returns the new link. Popup menu actions, label renaming, reordering by the layouter, and a
 * save and reload compared as text are checked in turn.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.pelvilix.xml.pgml.PgmlReaderTest;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.Fig;

/**
 * A sequence diagram drawn with its tool bar: two objects, a call from the first to the second
 * and the return, each made by a click or a drag on the drawing area.
 */
public class SequenceDiagramTest {

    private SequenceDiagramController controller;
    private FigSeqObject first, second;
    private Diagram diagram;

    @Before
    public void drawTwoObjects() throws Exception {
        Running.start();
        diagram = (Diagram) DiagramMouse.open(new ActionSequenceDiagram());
        Editor editor = DiagramMouse.editor();
        controller = (SequenceDiagramController) ((LayerPerspective) editor.getLayerManager().getActiveLayer()).getGraphController();
        // Two objects at x 40 and 300 on the same height; the controller is expected to list them
        // in that order.
        DiagramMouse.place(UMLSequenceDiagram.createObjectAction, 40, 40);
        DiagramMouse.place(UMLSequenceDiagram.createObjectAction, 300, 40);
        List objects = controller.getFigSeqObjects();
        assertEquals(2, objects.size());
        first = (FigSeqObject) objects.get(0);
        second = (FigSeqObject) objects.get(1);
    }

    @After
    public void closeDiagram() throws Exception {
        // Closed only while the current project still lists the diagram; the save test ends by
        // starting a new project.
        if (ArgoRegistry.getInstance().getProject().getDiagrams().contains(diagram)) DiagramMouse.close();
    }

    /** A drag with the tool from one lifeline to the other at height y. */
    private FigSeqLink message(javax.swing.Action tool, FigSeqObject from, FigSeqObject to, int y) throws Exception {
        // The link count from before the drag is also the mark the wait below compares the stimuli
        // count against, for up to 100 tries of 50 ms.
        int before = controller.getFigSeqLinks().size();
        // The drag runs at the same y from one lifeline's x to the other's, so the message is
        // drawn level.
        DiagramMouse.draw(tool, from.getLifeline().getX(), y, to.getLifeline().getX(), y);
        // the stimulus reaches the diagram with the model's change event
        for (int i = 0; i < 100 && controller.getFigSeqStimuli().size() <= before; i++) Thread.sleep(50);
        // perform waits for this empty action on the event thread, so every event queued before it
        // has run before the links are read.
        DiagramMouse.perform(new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) { }
        });
        List links = controller.getFigSeqLinks();
        assertEquals(before + 1, links.size());
        for (int i = 0; i < links.size(); i++) {
            FigSeqLink l = (FigSeqLink) links.get(i);
            // Takes the first link between the two figs that has a position of 0 or more and was
            // not returned before; without seen, a second message between the same objects, as in
            // the layouter test, would return the first link again.
            if (l.getSourceFigNode() == from && l.getDestFigNode() == to && l.getPosition() >= 0
                && !seen.contains(l)) {
                seen.add(l);
                return l;
            }
        }
        throw new AssertionError("no new link from " + from + " to " + to);
    }

    /**
     * Links already handed out by message; JUnit makes a new test object for each test method, so
     * the list starts empty in each test.
     */
    private final java.util.List seen = new java.util.ArrayList();

    private int below(FigSeqLink l) {
        // 12 pixels below where the link ends, so the next message is drawn after it in time.
        return l.getFig().getLastPoint().y + 12;
    }

    private int lifelineTop(FigSeqObject o) {
        // 6 pixels down from the lifeline's top, so the first message lands on the lifeline; the
        // layouter test draws one 2 pixels higher to put it first.
        return o.getLifeline().getY() + 6;
    }

    @Test
    public void callAndReturnHoldStimuliLinksAndActivations() throws Exception {
        FigSeqLink call = message(UMLSequenceDiagram.callStimulusAction, first, second, lifelineTop(first));
        FigSeqLink ret = message(UMLSequenceDiagram.returnStimulusAction, second, first, below(call));

        assertEquals(0, call.getPosition());
        assertEquals(1, ret.getPosition());
        Stimulus callStim = controller.getStimulus(call);
        Stimulus retStim = controller.getStimulus(ret);
        assertTrue(callStim.getDispatchAction() instanceof CallAction);
        assertTrue(retStim.getDispatchAction() instanceof ReturnAction);
        assertSame(first.getOwner(), callStim.getSender());
        assertSame(second.getOwner(), callStim.getReceiver());
        assertSame(second.getOwner(), retStim.getSender());
        assertSame(first.getOwner(), retStim.getReceiver());
        assertTrue(ModelElementAccessory.getStimulus((Link) call.getOwner()).contains(callStim));
        assertEquals(2, controller.getFigSeqStimuli().size());

        // the called object is busy from the call to the return
        FigActivation busy = second.getActivationWithFromPos(0);
        assertNotNull(busy);
        assertEquals(1, busy.getToPosition());
        assertTrue(busy.isEnd());
        // The activation's top and bottom are compared with the call's end and the return's start,
        // to within 2 pixels.
        assertEquals(call.getFig().getLastPoint().y, busy.getY(), 2);
        assertEquals(ret.getFig().getFirstPoint().y, busy.getY() + busy.getHeight(), 2);
    }

    @Test
    public void endingAnActivationShortensIt() throws Exception {
        FigSeqLink call = message(UMLSequenceDiagram.callStimulusAction, first, second, lifelineTop(first));
        FigSeqLink ret = message(UMLSequenceDiagram.returnStimulusAction, second, first, below(call));
        FigActivation busy = second.getActivationWithFromPos(0);

        // After get(true) is chosen from the return link's menu, the activation reports not ended,
        // and its height is kept for the comparison below.
        fromMenu(ret, ActionEndOfActivation.get(true));
        assertFalse(busy.isEnd());
        int continued = busy.getHeight();

        // get(false) ends it again at position 1, and it must come out shorter than the continued
        // height.
        fromMenu(ret, ActionEndOfActivation.get(false));
        assertTrue(busy.isEnd());
        assertEquals(1, busy.getToPosition());
        assertTrue(busy.getHeight() < continued);
    }

    @Test
    public void aDoubleClickOnAStimulusLabelRenamesTheStimulus() throws Exception {
        FigSeqLink call = message(UMLSequenceDiagram.callStimulusAction, first, second, lifelineTop(first));
        Stimulus stim = controller.getStimulus(call);
        Rectangle label = ((Fig) controller.presentationFor(stim)).getBounds();
        DiagramMouse.doubleClick((int) label.getCenterX(), (int) label.getCenterY());
        DiagramMouse.type("order");
        // until waits up to 5 s for the new name, since the model reports the change on a thread
        // of its own.
        assertEquals("order", DiagramMouse.until(() -> "order".equals(stim.getName()) ? stim.getName() : null));
    }

    @Test
    public void theLayouterOrdersTheStimuliTopToBottom() throws Exception {
        FigSeqLink call = message(UMLSequenceDiagram.callStimulusAction, first, second, lifelineTop(first));
        FigSeqLink ret = message(UMLSequenceDiagram.returnStimulusAction, second, first, below(call));
        // drawn above the call: it comes first
        FigSeqLink early = message(UMLSequenceDiagram.sendStimulusAction, first, second, lifelineTop(first) - 2);

        // The early message is drawn at lifeline top plus 4 and the call at plus 6, so the
        // layouter renumbers them: early 0, call 1, return 2.
        assertEquals(0, early.getPosition());
        assertEquals(1, call.getPosition());
        assertEquals(2, ret.getPosition());
        Fig e = (Fig) controller.presentationFor(controller.getStimulus(early));
        Fig c = (Fig) controller.presentationFor(controller.getStimulus(call));
        Fig r = (Fig) controller.presentationFor(controller.getStimulus(ret));
        // The stimulus labels and the link ends must follow the same order downwards.
        assertTrue(e.getY() < c.getY());
        assertTrue(c.getY() < r.getY());
        assertTrue(early.getFig().getLastPoint().y < call.getFig().getLastPoint().y);
    }

    @Test
    public void savedAndOpenedAgainKeepsLinkOrderAndActivations() throws Exception {
        // A third object at x 560 becomes the target of a create message drawn below the return.
        DiagramMouse.place(UMLSequenceDiagram.createObjectAction, 560, 40);
        FigSeqObject third = (FigSeqObject) controller.getFigSeqObjects().get(2);
        FigSeqLink call = message(UMLSequenceDiagram.callStimulusAction, first, second, lifelineTop(first));
        FigSeqLink ret = message(UMLSequenceDiagram.returnStimulusAction, second, first, below(call));
        message(UMLSequenceDiagram.createStimulusAction, first, third, below(ret));
        String drawn = describe(controller);
        // The created object's fig must sit more than 20 pixels lower than the first object's; the
        // description is the failure message.
        assertTrue(drawn, third.getY() > first.getY() + 20);

        Diagram reopened = PgmlReaderTest.savedAndOpened(diagram);
        // Lets the event thread finish what the reload queued, as in message.
        DiagramMouse.perform(new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) { }
        });
        SequenceDiagramController again = (SequenceDiagramController) reopened.getLayer().getGraphController();
        // The reopened diagram's own controller is described the same way, and both texts must
        // match exactly.
        String read = describe(again);
        // File > New, as the other tests begin with an untitled project
        Running.newProject();
        // The comparison comes after the new project, so a mismatch cannot leave the saved project
        // open for the next test.
        assertEquals(drawn, read);
    }

    /** Objects left to right with bounds and activations, then the links in time order with their stimuli. */
    private static String describe(SequenceDiagramController c) {
        StringBuilder b = new StringBuilder();
        // The layouter's collection fixes the object order, and indexes into it name each link's
        // ends below, for example 0>1 for a message from the first object to the second.
        List objects = c.getLayouter().collectObjectFigs();
        for (Object o : objects) {
            ((FigSeqObject) o).setDynObjects();
            b.append(((Fig) o).getBounds()).append(((FigSeqObject) o).getDynObjects()).append('\n');
        }
        // Each link is written as position, source and destination index, the name of its action's
        // metaclass, the link's start y and its label bounds, in the controller's ordered set.
        for (Iterator it = c.getOrderedLinkSet().iterator(); it.hasNext();) {
            FigSeqLink l = (FigSeqLink) it.next();
            b.append(l.getPosition()).append(' ').append(objects.indexOf(l.getSourceFigNode())).append('>')
             .append(objects.indexOf(l.getDestFigNode())).append(' ').append(c.getAction(l).refMetaObject().refGetValue("name"))
             .append(" y ").append(l.getFig().getFirstPoint().y)
             .append(" label ").append(((Fig) c.presentationFor(c.getStimulus(l))).getBounds()).append('\n');
        }
        return b.toString();
    }

    /** A right click on the link, left of its label, and a click on the pop-up menu's item of the action. */
    private void fromMenu(FigSeqLink l, Action action) throws Exception {
        JComponent c = DiagramMouse.editor().getJComponent();
        Point a = l.getFig().getFirstPoint(), b = l.getFig().getLastPoint();
        SwingUtilities.invokeAndWait(() -> {
            // A right-button press with the popup trigger flag, a quarter of the way from the
            // link's first point to its last, at the first point's height; for a return from x 300
            // to x 40 that is (900 + 40) / 4 = 235.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, (3 * a.x + b.x) / 4, a.y, 1, true,
                                           MouseEvent.BUTTON3));
            // The press and the menu lookup share one event-thread task; the first element of the
            // menu selection path is taken as the popup the press opened.
            MenuElement menu = MenuSelectionManager.defaultManager().getSelectedPath()[0];
            for (MenuElement item : menu.getSubElements()) {
                // Every item whose action is the given instance is clicked.
                if (((JMenuItem) item).getAction() == action) ((JMenuItem) item).doClick();
            }
        });
    }
}
