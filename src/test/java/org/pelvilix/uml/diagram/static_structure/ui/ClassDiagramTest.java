/*
 * Draws class diagrams through the tool bar, menus and rapid buttons and checks the model that
 * results. openClassDiagram sets the shared fields d and pc, which the helpers placeClass, at and
 * drawEdge need, so every test calls it first. The first test adds features and edges, edits an
 * attribute in place and deletes through both Edit menu items. main runs in a separate process,
 * where it adds operations repeatedly on the event thread with a time limit, and a test checks the
 * line it prints. The @After method closes the diagram only when a test opened one.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.Child;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.uml.model_management.MultiplicityWrapper;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.ui.FigAssociation;
import org.pelvilix.uml.diagram.ui.FigGeneralization;
import org.pelvilix.uml.diagram.ui.SelectionWButtons;
import org.pelvilix.uml.ui.ActionMultiplicity;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public class ClassDiagramTest {
    /**
     * d is set by openClassDiagram and stays null when a test never opens a diagram, which
     * closeDiagram checks.
     */
    private ArgoDiagram d;
    private ArgoPresentationController pc;

    @After
    public void closeDiagram() throws Exception {
        if (d != null) close();
    }

    private void openClassDiagram() throws Exception {
        Running.start();
        d = open(ActionClassDiagram.get());
        // The diagram's graph controller maps model elements to their figs for every lookup in
        // this class.
        pc = (ArgoPresentationController) d.getGraphController();
    }

    private UmlClass placeClass(int x, int y) throws Exception {
        place(tool(d, "Class"), x, y);
        // Placing a class makes it the current target, which is how its model element is found.
        UmlClass c = (UmlClass) TargetManager.get().getTarget().getElement();
        assertTrue(pc.presentationFor(c) instanceof FigClass);
        return c;
    }

    private Point at(Object element) {
        return ((Fig) pc.presentationFor(element)).center();
    }

    /** Draws an edge with the tool and gives the model element of the edge fig it made. */
    private Object drawEdge(String tool, Object from, Object to) throws Exception {
        Editor ed = editor();
        // The contents before drawing are copied so that the edge fig the tool adds can be told
        // apart from the figs already there.
        List before = new ArrayList(ed.getLayerManager().getContents());
        draw(tool(d, tool), at(from).x, at(from).y, at(to).x, at(to).y);
        // until retries until a new FigEdge appears and then returns its owner, the model element
        // of the edge.
        return until(() -> {
            for (Object f : ed.getLayerManager().getContents()) {
                if (f instanceof FigEdge && !before.contains(f)) return ((Fig) f).getOwner();
            }
            return null;
        });
    }

    /** Answers the confirmation the program asks for with Yes. */
    private static void confirm() throws Exception {
        // This waits for a dialog that has a Yes button and clicks that button.
        Dialogs.click(Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, AbstractButton.class, x -> "Yes".equals(x.getText())) != null), "Yes");
    }

    /** A right click, which shows the popup menu of the fig under the mouse. */
    private void rightClick(int x, int y) throws Exception {
        JComponent c = editor().getJComponent();
        // The press uses button 3 with the popup trigger flag set, and it is dispatched on the
        // event thread, so the editor shows the popup menu of the fig under the mouse.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
    }

    /** The item of the shown popup menu (or of one of its submenus) for the action. */
    private JMenuItem popupItem(Action action) {
        // The first element of the selected menu path is taken to be the shown popup.
        MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        if (shown.length == 0) throw new AssertionError("no popup menu");
        // Only items inside submenus are searched; an item placed directly in the popup is not
        // found.
        for (Component c : ((JPopupMenu) shown[0]).getComponents()) {
            if (c instanceof JMenu) {
                for (Component i : ((JMenu) c).getMenuComponents()) {
                    if (i instanceof JMenuItem && ((JMenuItem) i).getAction() == action) return (JMenuItem) i;
                }
            }
        }
        throw new AssertionError("no popup item for " + action);
    }

    @Test
    public void classesWithFeaturesAndEdgesDrawnWithTheToolBarThenEditedAndDeleted() throws Exception {
        openClassDiagram();

        UmlClass a = placeClass(100, 100);
        UmlClass b = placeClass(400, 100);
        UmlClass c = placeClass(400, 300);

        TargetManager.get().setSelectedItem(a);
        perform(ActionAddAttribute.get());
        Attribute attr = (Attribute) TargetManager.get().getTarget().getElement();
        perform(ActionAddOperation.get());
        Operation op = (Operation) TargetManager.get().getTarget().getElement();
        assertEquals(a, attr.getOwner());
        assertEquals(a, op.getOwner());
        assertTrue(until(() -> pc.presentationFor(attr) != null && pc.presentationFor(op) != null));

        UmlAssociation assoc = (UmlAssociation) drawEdge("Association", a, b);
        // Connection index 0 is the end at a, where the drag started, and index 1 is the end at b.
        AssociationEnd dest = (AssociationEnd) assoc.getConnection().get(1);
        assertEquals(a, ((AssociationEnd) assoc.getConnection().get(0)).getParticipant());
        assertEquals(b, dest.getParticipant());
        // the association's popup menu: Multiplicity > target 0..*
        rightClick((at(a).x + at(b).x) / 2, at(a).y);
        popupItem(ActionMultiplicity.getInstance(MultiplicityWrapper.M0_N, false)).doClick();
        FigAssociation figAssoc = (FigAssociation) pc.presentationFor(assoc);
        // until returns the text once the fig shows "0..*", so the equality holds only after the
        // label has updated.
        assertEquals("0..*", until(() -> "0..*".equals(figAssoc.getDestMult()) ? figAssoc.getDestMult() : null));

        // The edge is drawn from c to b, which makes c the child and b the parent.
        Generalization gen = (Generalization) drawEdge("Generalization", c, b);
        assertEquals(c, gen.getChild());
        assertEquals(b, gen.getParent());
        assertTrue(pc.presentationFor(gen) instanceof FigGeneralization);

        // in-place edit of the attribute line
        doubleClick(at(attr).x, at(attr).y);
        // In "+name : int", the plus sign gives public visibility, followed by the name and then
        // the type int.
        type("+name : int");
        assertEquals("name", until(() -> "name".equals(attr.getName()) ? attr.getName() : null));
        assertEquals(VisibilityKindEnum.VK_PUBLIC, attr.getVisibility());
        assertEquals("int", attr.getType().getName());

        // Edit > Delete From Diagram on class c: its fig goes, the class stays in the model
        TargetManager.get().setSelectedItem(c);
        editor().getSelectionManager().select((Fig) pc.presentationFor(c));
        JMenuItem fromDiagram = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "DeleteFromDiagram");
        Dialogs.later(() -> fromDiagram.doClick());
        confirm();
        assertTrue(until(() -> pc.presentationFor(c) == null));
        // Deleting from the diagram leaves class c in the model, still in the same namespace as a.
        assertEquals(a.getNamespace(), c.getNamespace());

        // Edit > Delete From Model on class b: it goes with its edges and their figs
        String bId = b.refMofId();
        TargetManager.get().setSelectedItem(b);
        editor().getSelectionManager().select((Fig) pc.presentationFor(b));
        JMenuItem fromModel = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "DeleteFromModel");
        Dialogs.later(() -> fromModel.doClick());
        confirm();
        assertTrue(until(() -> pc.presentationFor(b) == null && pc.presentationFor(assoc) == null
            && pc.presentationFor(gen) == null));
        assertNull(MDRepositoryCreator.getRepository().getByMofId(bId));
        assertFalse(editor().getLayerManager().getContents().contains(figAssoc));
        assertTrue(pc.presentationFor(a) instanceof FigClass);
    }

    /**
     * Twenty clicks of Add Operation on a class, each waited for at most 20 s; run in a JVM of its
     * own (-main of Child), since a freeze would leave the model locked for all later tests.
     */
    public static void main(String[] args) throws Exception {
        ClassDiagramTest t = new ClassDiagramTest();
        t.openClassDiagram();
        UmlClass a = t.placeClass(100, 100);
        // Each click runs as a FutureTask on the event thread. get throws once 20 seconds pass,
        // which ends main with an error instead of a printed result.
        for (int i = 0; i < 20; i++) {
            java.util.concurrent.FutureTask<Object> click = new java.util.concurrent.FutureTask<>(
                () -> ActionAddOperation.get().actionPerformed(new java.awt.event.ActionEvent(t, 0, "")), null);
            SwingUtilities.invokeLater(click);
            click.get(20, java.util.concurrent.TimeUnit.SECONDS);
        }
        List ops = new ArrayList();
        for (Object f : a.getFeature()) if (f instanceof Operation) ops.add(f);
        // The operation figs are added after the model changes, so they are waited for before
        // counting.
        until(() -> ops.stream().allMatch(op -> t.pc.presentationFor(op) != null));
        // The test that starts this main looks for this line in the output, expecting 20
        // operations and 20 shown.
        System.out.println("OPERATIONS " + ops.size() + " SHOWN " + ops.stream().filter(op -> t.pc.presentationFor(op) != null).count());
    }

    @Test
    public void twentyOperationsAddedOneAfterAnotherLeaveTheProgramResponsive() throws Exception {
        // The -main option runs this class's main in a new process with its own empty home
        // directory; run[1] holds that process's output.
        Object[] run = Child.run(java.nio.file.Files.createTempDirectory("home").toFile(), "-main", getClass().getName());
        assertTrue((String) run[1], ((String) run[1]).contains("OPERATIONS 20 SHOWN 20"));
    }

    @Test
    public void aCollaborationPlacedOnAPackageKeepsItsNamespace() throws Exception {
        openClassDiagram();
        place(tool(d, "Package"), 300, 300);
        Fig pkg = (Fig) pc.presentationFor(TargetManager.get().getTarget().getElement());
        // The package is enlarged to cover 200 to 600 on both axes, so a collaboration placed at
        // 400,400 falls inside it.
        Gestures.edt(() -> pkg.setBounds(200, 200, 400, 400));
        place(tool(d, "Collaboration"), 400, 400);
        Collaboration collaboration = (Collaboration) TargetManager.get().getTarget().getElement();
        assertEquals(pkg, ((Fig) pc.presentationFor(collaboration)).getEnclosingFig());
        assertNotNull(collaboration.getNamespace());
    }

    @Test
    public void aClickOnTheRapidButtonBelowAClassMakesASubclass() throws Exception {
        openClassDiagram();
        UmlClass parent = placeClass(200, 100);
        Fig fig = (Fig) pc.presentationFor(parent);
        int x = fig.center().x;
        // The point is below the class by GAP plus half the generalization icon's height, which is
        // the middle of the rapid button. Dragging from that point to the same point acts as a
        // click.
        int y = fig.getY() + fig.getHeight() + SelectionWButtons.GAP + SelectionClass.generalizationIcon.getIconHeight() / 2;
        drag(x, y, x, y);
        // The target is waited for until it becomes a class other than the parent, which is the
        // subclass the button made.
        UmlClass child = (UmlClass) until(() -> {
            Object t = TargetManager.get().getTarget().getElement();
            return t instanceof UmlClass && t != parent ? t : null;
        });
        assertTrue(pc.presentationFor(child) instanceof FigClass);
        Generalization gen = (Generalization) child.getGeneralization().iterator().next();
        assertEquals(parent, gen.getParent());
        assertTrue(until(() -> pc.presentationFor(gen) instanceof FigGeneralization));
    }
}
