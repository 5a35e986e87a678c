/*
 * Checks the model that a deployment diagram builds from tool bar gestures. Placing inside a node
 * becomes a deployment location or a node instance. A drawn association or link joins its ends in
 * drag order. Elements are read back through the figs of the active layer, sorted left to right,
 * so index 0 is the one placed at x 100; the undo case instead counts the figs on the layer.
 */
package org.pelvilix.uml.diagram.deployment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.behavioralelements.commonbehavior.ComponentInstance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.NodeInstance;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Node;
import org.omg.uml.foundation.core.UmlAssociation;
import org.pelvilix.ui.ActionRedo;
import org.pelvilix.ui.ActionUndo;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * A deployment diagram drawn with its tool bar: a component placed on a node, a second node
 * associated with the first, and the same with instances joined by a link.
 */
public class DeploymentDiagramTest {

    @Test
    public void nodesWithComponentsInsideAndTheirConnections() throws Exception {
        Running.start();
        UMLDeploymentDiagram diagram = (UMLDeploymentDiagram) DiagramMouse.open(new ActionDeploymentDiagram());
        Editor editor = DiagramMouse.editor();

        DiagramMouse.place(DiagramMouse.tool(diagram, "Node"), 100, 100);
        DiagramMouse.place(DiagramMouse.tool(diagram, "Node"), 400, 100);
        // The component is clicked at 100, 104, close to where the first node was placed, and is
        // later expected to be deployed on that node; the component instance at 100, 304 does the
        // same for the first node instance.
        DiagramMouse.place(DiagramMouse.tool(diagram, "Component"), 100, 104);
        // The association drag starts at the first node and ends at the second, and the ends are
        // expected in that order.
        DiagramMouse.draw(DiagramMouse.tool(diagram, "Association"), 100, 65, 400, 100);

        DiagramMouse.place(DiagramMouse.tool(diagram, "NodeInstance"), 100, 300);
        DiagramMouse.place(DiagramMouse.tool(diagram, "NodeInstance"), 400, 300);
        DiagramMouse.place(DiagramMouse.tool(diagram, "ComponentInstance"), 100, 304);
        DiagramMouse.draw(DiagramMouse.tool(diagram, "Link"), 100, 265, 400, 300);

        List nodes = owners(editor, Node.class);
        Component component = (Component) owners(editor, Component.class).get(0);
        assertEquals(2, nodes.size());
        assertEquals(1, component.getDeploymentLocation().size());
        assertSame(nodes.get(0), component.getDeploymentLocation().iterator().next());
        UmlAssociation association = (UmlAssociation) owners(editor, UmlAssociation.class).get(0);
        List participants = new ArrayList();
        // Participants are taken in the order of the association's connection; equality with nodes
        // means the first end is the left node.
        for (Object end : association.getConnection()) participants.add(((AssociationEnd) end).getParticipant());
        assertEquals(nodes, participants);

        List instances = owners(editor, NodeInstance.class);
        ComponentInstance ci = (ComponentInstance) owners(editor, ComponentInstance.class).get(0);
        assertEquals(2, instances.size());
        assertSame(instances.get(0), ci.getNodeInstance());
        Link link = (Link) owners(editor, Link.class).get(0);
        List linked = new ArrayList();
        for (Object end : link.getConnection()) linked.add(((LinkEnd) end).getInstance());
        assertEquals(instances, linked);
    }

    @Test
    public void undoTakesALinkAndANodeInstanceOffAndRedoPutsThemBack() throws Exception {
        Running.start();
        // Undo is switched on before the diagram is opened, so each placement and the link are
        // recorded.
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, true);
        UMLDeploymentDiagram diagram = (UMLDeploymentDiagram) DiagramMouse.open(new ActionDeploymentDiagram());
        DiagramMouse.place(DiagramMouse.tool(diagram, "NodeInstance"), 100, 300);
        DiagramMouse.place(DiagramMouse.tool(diagram, "NodeInstance"), 400, 300);
        DiagramMouse.draw(DiagramMouse.tool(diagram, "Link"), 100, 265, 400, 300);
        List figs = new ArrayList(diagram.getLayer().getContents());
        // Three figs: the two node instances and the link.
        assertEquals(3, figs.size());

        DiagramMouse.perform(ActionUndo.getUndoAction());
        DiagramMouse.perform(ActionUndo.getUndoAction());
        // Two undos take back the link and the second node instance, leaving only the first fig;
        // the list equality also proves nothing else is left.
        assertEquals(figs.subList(0, 1), diagram.getLayer().getContents());
        DiagramMouse.perform(ActionRedo.getInstance());
        DiagramMouse.perform(ActionRedo.getInstance());
        // Compared as sets, so the order in which redo puts the figs back does not matter.
        assertEquals(new HashSet(figs), new HashSet(diagram.getLayer().getContents()));
    }

    @After
    public void closeDiagram() throws Exception {
        DiagramMouse.close();
    }

    /** The elements of the given kind the figs of the diagram show, left to right. */
    private static List owners(Editor editor, Class kind) {
        List figs = new ArrayList();
        for (Object f : editor.getLayerManager().getActiveLayer().getContents()) {
            // The owner of each fig is tested, so a fig counts by the element it shows, not by its
            // own class.
            if (kind.isInstance(((Fig) f).getOwner())) figs.add(f);
        }
        // Sorting by x makes index 0 the leftmost fig, for example the node at 100 before the one
        // at 400.
        figs.sort((a, b) -> ((Fig) a).getX() - ((Fig) b).getX());
        List res = new ArrayList();
        for (Object f : figs) {
            Object o = ((Fig) f).getOwner();
            // Non-edge figs always add their owner, but an edge owner already in the list is
            // skipped, so an element shown by more than one edge fig appears once.
            if (!(f instanceof FigEdge) || !res.contains(o)) res.add(o);
        }
        return res;
    }
}
