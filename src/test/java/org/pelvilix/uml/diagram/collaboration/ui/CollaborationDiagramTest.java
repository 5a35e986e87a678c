/*
 * Draws collaboration diagrams through DiagramMouse as a user would, with tool bar buttons,
 * clicks, drags and double clicks, then checks the model elements and the figs the graph
 * controller reports. Each test opens a fresh diagram and keeps it in the field for the @After
 * method. That method closes it only while the current project still lists it, so nothing is
 * removed when no diagram was opened. New edges and figs are awaited with until, because the model
 * reports changes on a thread of its own.
 */
package org.pelvilix.uml.diagram.collaboration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;


import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionRedo;
import org.pelvilix.ui.ActionUndo;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.xml.pgml.PgmlReaderTest;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;

public class CollaborationDiagramTest {

    private ArgoDiagram opened;

    @After
    public void closeDiagram() throws Exception {
        if (ArgoRegistry.getInstance().getProject().getDiagrams().contains(opened)) close();
    }

    @Test
    public void twoRolesWithAnAssociationRoleAndNumberedMessagesDrawnWithTheToolBar() throws Exception {
        Running.start();
        ArgoDiagram d = opened = open(new ActionCollaborationDiagram());
        ArgoPresentationController pc = (ArgoPresentationController) d.getGraphController();

        place(tool(d, "ClassifierRole"), 100, 100);
        // place leaves the new role as the TargetManager's target, which is how the test gets hold
        // of the element it just made.
        ClassifierRole sender = (ClassifierRole) TargetManager.get().getTarget().getElement();
        place(tool(d, "ClassifierRole"), 400, 100);
        ClassifierRole receiver = (ClassifierRole) TargetManager.get().getTarget().getElement();
        assertTrue(pc.presentationFor(sender) instanceof FigClassifierRole);
        assertTrue(pc.presentationFor(receiver) instanceof FigClassifierRole);

        draw(tool(d, "AssociationRole"), 100, 100, 400, 100);
        // The edge is polled for up to 5 s; index 0 is enough because this is the only edge on the
        // diagram.
        AssociationRole role = (AssociationRole) until(() -> d.getGraphModel().getEdges().isEmpty() ? null
            : d.getGraphModel().getEdges().get(0));
        assertTrue(pc.presentationFor(role) instanceof FigAssociationRole);

        // The message is added with the association role selected; the sender and receiver
        // asserted below come from the role's two ends.
        TargetManager.get().setSelectedItem(role);
        perform(ActionAddMessage.get());
        Message m = (Message) TargetManager.get().getTarget().getElement();
        assertEquals("1", m.getName());
        assertEquals(role, m.getCommunicationConnection());
        assertEquals(sender, m.getSender());
        assertEquals(receiver, m.getReceiver());
        FigMessage fig = (FigMessage) until(() -> pc.presentationFor(m));
        assertTrue(fig.getNameFig().getText().startsWith("1"));

        TargetManager.get().setSelectedItem(role);
        perform(ActionAddMessage.get());
        // A second message on the same role gets the next number, 2.
        assertEquals("2", ((Message) TargetManager.get().getTarget().getElement()).getName());
    }

    @Test
    public void aClassifierRoleUndoneAndRedoneIsOnTheDiagramAgain() throws Exception {
        Running.start();
        // Undo is switched on in the configuration before the diagram is opened and the role
        // placed.
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, true);
        ArgoDiagram d = opened = open(new ActionCollaborationDiagram());
        place(tool(d, "ClassifierRole"), 100, 100);
        // The placed role's fig is the only content of the new diagram's layer, so it sits at
        // index 0.
        Fig fig = (Fig) d.getLayer().getContents().get(0);
        perform(ActionUndo.getUndoAction());
        assertFalse(d.getLayer().getContents().contains(fig));
        perform(ActionRedo.getInstance());
        assertTrue(d.getLayer().getContents().contains(fig));
    }

    /** Two roles, an association role between them and a message on it, drawn with the tool bar. */
    private Message messageOnARole(ArgoDiagram d) throws Exception {
        place(tool(d, "ClassifierRole"), 100, 100);
        place(tool(d, "ClassifierRole"), 400, 100);
        draw(tool(d, "AssociationRole"), 100, 100, 400, 100);
        Object role = until(() -> d.getGraphModel().getEdges().isEmpty() ? null : d.getGraphModel().getEdges().get(0));
        TargetManager.get().setSelectedItem(role);
        perform(ActionAddMessage.get());
        return (Message) TargetManager.get().getTarget().getElement();
    }

    @Test
    public void aDoubleClickOnAMessageLabelRenamesTheMessageAndItsAction() throws Exception {
        Running.start();
        ArgoDiagram d = opened = open(new ActionCollaborationDiagram());
        Message m = messageOnARole(d);
        ArgoPresentationController pc = (ArgoPresentationController) d.getGraphController();
        Fig label = ((FigMessage) until(() -> pc.presentationFor(m))).getNameFig();
        // The double click at the label's centre opens it for in-place editing. type then ends the
        // edit with "4 : order", which must become the message name 4 and the action script body
        // order.
        doubleClick(label.center().x, label.center().y);
        type("4 : order");
        assertEquals("4", until(() -> "4".equals(m.getName()) ? m.getName() : null));
        assertEquals("order", m.getAction().getScript().getBody());
        Running.newProject(); // the next tests number their messages from 1 again
    }

    @Test
    public void aMessageFollowsItsLinkWhenARoleIsMovedAfterTheProjectIsOpenedAgain() throws Exception {
        Running.start();
        ArgoDiagram d = opened = open(new ActionCollaborationDiagram());
        messageOnARole(d);

        Diagram again = PgmlReaderTest.savedAndOpened(d);
        Fig label = null, right = null;
        for (Object o : again.getLayer().getContents()) {
            if (o instanceof FigMessage) label = (Fig) o;
            // Keeps the FigMessage and the classifier role fig with the largest x, which is the
            // one placed at x 400, the receiver.
            if (o instanceof FigClassifierRole && (right == null || ((Fig) o).getX() > right.getX())) right = (Fig) o;
        }
        Diagram shown = again;
        // The reopened diagram is shown on the event thread, so editor() hands back its editor and
        // the drag acts on it.
        SwingUtilities.invokeAndWait(() -> TargetManager.get().setSelectedItem(shown));
        int y = label.getY();
        drag(right.center().x, right.center().y, right.center().x, right.center().y + 200);
        // The drag moves the role 200 pixels down; a quarter of that is 50, which clears the 30
        // pixel margin the assertion asks for.
        int moved = label.getY();
        // The new project comes before the assertion, so it is made even when the assertion fails.
        Running.newProject();
        // the label sits a quarter along the link, so it goes down by a quarter of the move
        assertTrue(moved + " after " + y, moved > y + 30);
    }
}
