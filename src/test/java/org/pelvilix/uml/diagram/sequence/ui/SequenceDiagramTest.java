package org.pelvilix.uml.diagram.sequence.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.pelvilix.uml.diagram.DiagramMouse;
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

    @Before
    public void drawTwoObjects() throws Exception {
        Running.start();
        DiagramMouse.open(new ActionSequenceDiagram());
        Editor editor = DiagramMouse.editor();
        controller = (SequenceDiagramController) ((LayerPerspective) editor.getLayerManager().getActiveLayer()).getGraphController();
        DiagramMouse.place(UMLSequenceDiagram.createObjectAction, 40, 40);
        DiagramMouse.place(UMLSequenceDiagram.createObjectAction, 300, 40);
        List objects = controller.getFigSeqObjects();
        assertEquals(2, objects.size());
        first = (FigSeqObject) objects.get(0);
        second = (FigSeqObject) objects.get(1);
    }

    @After
    public void closeDiagram() throws Exception {
        DiagramMouse.close();
    }

    /** A drag with the tool from one lifeline to the other at height y. */
    private FigSeqLink message(javax.swing.Action tool, FigSeqObject from, FigSeqObject to, int y) throws Exception {
        int before = controller.getFigSeqLinks().size();
        DiagramMouse.draw(tool, from.getLifeline().getX(), y, to.getLifeline().getX(), y);
        // the stimulus reaches the diagram with the model's change event
        for (int i = 0; i < 100 && controller.getFigSeqStimuli().size() <= before; i++) Thread.sleep(50);
        DiagramMouse.perform(new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) { }
        });
        List links = controller.getFigSeqLinks();
        assertEquals(before + 1, links.size());
        for (int i = 0; i < links.size(); i++) {
            FigSeqLink l = (FigSeqLink) links.get(i);
            if (l.getSourceFigNode() == from && l.getDestFigNode() == to && l.getPosition() >= 0
                && !seen.contains(l)) {
                seen.add(l);
                return l;
            }
        }
        throw new AssertionError("no new link from " + from + " to " + to);
    }

    private final java.util.List seen = new java.util.ArrayList();

    private int below(FigSeqLink l) {
        return l.getFig().getLastPoint().y + 12;
    }

    private int lifelineTop(FigSeqObject o) {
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
        assertEquals(call.getFig().getLastPoint().y, busy.getY(), 2);
        assertEquals(ret.getFig().getFirstPoint().y, busy.getY() + busy.getHeight(), 2);
    }

    @Test
    public void endingAnActivationShortensIt() throws Exception {
        FigSeqLink call = message(UMLSequenceDiagram.callStimulusAction, first, second, lifelineTop(first));
        FigSeqLink ret = message(UMLSequenceDiagram.returnStimulusAction, second, first, below(call));
        FigActivation busy = second.getActivationWithFromPos(0);

        select(ret);
        DiagramMouse.perform(ActionEndOfActivation.get(true));
        assertFalse(busy.isEnd());
        int continued = busy.getHeight();

        select(ret);
        DiagramMouse.perform(ActionEndOfActivation.get(false));
        assertTrue(busy.isEnd());
        assertEquals(1, busy.getToPosition());
        assertTrue(busy.getHeight() < continued);
    }

    @Test
    public void theLayouterOrdersTheStimuliTopToBottom() throws Exception {
        FigSeqLink call = message(UMLSequenceDiagram.callStimulusAction, first, second, lifelineTop(first));
        FigSeqLink ret = message(UMLSequenceDiagram.returnStimulusAction, second, first, below(call));
        // drawn above the call: it comes first
        FigSeqLink early = message(UMLSequenceDiagram.sendStimulusAction, first, second, lifelineTop(first) - 2);

        assertEquals(0, early.getPosition());
        assertEquals(1, call.getPosition());
        assertEquals(2, ret.getPosition());
        Fig e = (Fig) controller.presentationFor(controller.getStimulus(early));
        Fig c = (Fig) controller.presentationFor(controller.getStimulus(call));
        Fig r = (Fig) controller.presentationFor(controller.getStimulus(ret));
        assertTrue(e.getY() < c.getY());
        assertTrue(c.getY() < r.getY());
        assertTrue(early.getFig().getLastPoint().y < call.getFig().getLastPoint().y);
    }

    private void select(final Fig f) throws Exception {
        final Editor editor = DiagramMouse.editor();
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor.getSelectionManager().select(f);
            }
        });
    }
}
