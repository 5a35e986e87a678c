package org.pelvilix.uml.diagram.state.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Running;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;

import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.foundation.data_types.MExpression;

/**
 * A state diagram drawn with its tool bar: two states and a transition, whose label and whose
 * source state's body are typed in place and shown as the model has them.
 */
public class StateDiagramTest {

    @Test
    public void transitionLabelAndStateBodyShowTheModel() throws Exception {
        Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        Editor editor = DiagramMouse.editor();
        StateDiagramController controller =
            (StateDiagramController) ((LayerPerspective) editor.getLayerManager().getActiveLayer()).getGraphController();

        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 80, 80);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 320, 80);
        List states = new ArrayList();
        for (Object f : editor.getLayerManager().getActiveLayer().getContents()) {
            if (f instanceof FigState) states.add(f);
        }
        assertEquals(2, states.size());
        FigState first = (FigState) states.get(0), second = (FigState) states.get(1);
        assertSame(diagram.getStateMachine().getTop(), ((MState) first.getOwner()).getContainer());

        DiagramMouse.draw(DiagramMouse.tool(diagram, "Transition"),
                          first.center().x, first.center().y, second.center().x, second.center().y);
        MTransition t = (MTransition) ((MState) first.getOwner()).getOutgoings().iterator().next();
        assertSame(second.getOwner(), t.getTarget());
        final FigTransition ft = (FigTransition) controller.presentationFor(t);

        // a double click on the transition opens its label (the fig's own double click)
        final Point mid = ft.getFig().center();
        final javax.swing.JComponent pane = editor.getJComponent();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ft.mouseClicked(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, mid.x, mid.y, 2, false));
            }
        });
        DiagramMouse.type("evt[x > 0]/go()");
        assertEquals("evt", t.getTrigger().getName());
        assertEquals("evt [x > 0] / go()", ft.getNameFig().getText());
        assertTrue(ft.getNameFig().isDisplayed());

        // a change of the model shows on the label
        t.getGuard().setExpression(new MExpression("java", "x > 1"));
        assertEquals("evt [x > 1] / go()", ft.getNameFig().getText());

        // the state body typed in place
        DiagramMouse.doubleClick(first.getInternalFig().center().x, first.getInternalFig().center().y);
        DiagramMouse.type("entry/open()");
        assertEquals("open()", ((MState) first.getOwner()).getEntry().getScript().getBody());
        assertEquals("entry / open()", first.getInternalFig().getText());
    }

    @Test
    public void aStatePlacedInACompositeStateIsItsSubstate() throws Exception {
        Running.start();
        UMLStateDiagram diagram = (UMLStateDiagram) DiagramMouse.open(new ActionStateDiagram());
        Editor editor = DiagramMouse.editor();
        DiagramMouse.place(DiagramMouse.tool(diagram, "CompositeState"), 150, 150);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 150, 160);
        DiagramMouse.place(DiagramMouse.tool(diagram, "State"), 400, 160);
        List states = new ArrayList();
        for (Object f : editor.getLayerManager().getActiveLayer().getContents()) {
            if (f instanceof FigState) states.add(((FigState) f).getOwner());
        }
        assertEquals(3, states.size());
        assertSame(states.get(0), ((MState) states.get(1)).getContainer());
        assertSame(diagram.getStateMachine().getTop(), ((MState) states.get(2)).getContainer());
    }

    @After
    public void closeDiagram() throws Exception {
        DiagramMouse.close();
    }
}
