package org.pelvilix.uml.diagram.collaboration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.Running;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.TargetManager;

public class CollaborationDiagramTest {

    @After
    public void closeDiagram() throws Exception {
        close();
    }

    @Test
    public void twoRolesWithAnAssociationRoleAndNumberedMessagesDrawnWithTheToolBar() throws Exception {
        Running.start();
        ArgoDiagram d = open(new ActionCollaborationDiagram());
        ArgoPresentationController pc = (ArgoPresentationController) d.getGraphController();

        place(tool(d, "ClassifierRole"), 100, 100);
        ClassifierRole sender = (ClassifierRole) TargetManager.get().getTarget().getElement();
        place(tool(d, "ClassifierRole"), 400, 100);
        ClassifierRole receiver = (ClassifierRole) TargetManager.get().getTarget().getElement();
        assertTrue(pc.presentationFor(sender) instanceof FigClassifierRole);
        assertTrue(pc.presentationFor(receiver) instanceof FigClassifierRole);

        draw(tool(d, "AssociationRole"), 100, 100, 400, 100);
        AssociationRole role = (AssociationRole) until(() -> d.getGraphModel().getEdges().isEmpty() ? null
            : d.getGraphModel().getEdges().get(0));
        assertTrue(pc.presentationFor(role) instanceof FigAssociationRole);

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
        assertEquals("2", ((Message) TargetManager.get().getTarget().getElement()).getName());
    }
}
