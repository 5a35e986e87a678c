package org.pelvilix.uml.diagram.collaboration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.ui.Drawing.*;

import com.belvidex.poseidon.Running;

import org.junit.Test;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.TargetManager;

public class CollaborationDiagramTest {

    @Test
    public void twoRolesWithAnAssociationRoleAndAMessageDrawnWithTheToolBar() throws Exception {
        Running.start();
        tool(new ActionCollaborationDiagram());
        assertTrue(editor().getDiagram() instanceof UMLCollaborationDiagram);
        ArgoPresentationController pc = (ArgoPresentationController) editor().getDiagram().getGraphController();

        tool(toolBarAction("ClassifierRole"));
        click(100, 100);
        ClassifierRole sender = (ClassifierRole) TargetManager.get().getTarget().getElement();
        tool(toolBarAction("ClassifierRole"));
        click(400, 100);
        ClassifierRole receiver = (ClassifierRole) TargetManager.get().getTarget().getElement();
        assertTrue(pc.presentationFor(sender) instanceof FigClassifierRole);
        assertTrue(pc.presentationFor(receiver) instanceof FigClassifierRole);

        tool(toolBarAction("AssociationRole"));
        drag(100, 100, 400, 100);
        AssociationRole role = (AssociationRole) until(() -> pc.getGraphModel().getEdges().isEmpty() ? null
            : pc.getGraphModel().getEdges().get(0));
        assertTrue(pc.presentationFor(role) instanceof FigAssociationRole);

        TargetManager.get().setSelectedItem(role);
        tool(ActionAddMessage.get());
        Message m = (Message) TargetManager.get().getTarget().getElement();
        assertEquals("1", m.getName());
        assertEquals(role, m.getCommunicationConnection());
        assertEquals(sender, m.getSender());
        assertEquals(receiver, m.getReceiver());
        FigMessage fig = (FigMessage) until(() -> pc.presentationFor(m));
        assertNotNull(fig);
        assertTrue(fig.getNameFig().getText().startsWith("1"));
        System.out.println("DBG " + fig.getBounds() + " disp=" + fig.isDisplayed() + " layer=" + fig.getLayer() + " inLayer=" + editor().getLayerManager().getContents().contains(fig) + " name=" + fig.getNameFig().getText() + " edge=" + ((org.tigris.gef.presentation.Fig) pc.presentationFor(role)).getBounds());

        TargetManager.get().setSelectedItem(role);
        tool(ActionAddMessage.get());
        assertEquals("2", ((Message) TargetManager.get().getTarget().getElement()).getName());
    }
}
