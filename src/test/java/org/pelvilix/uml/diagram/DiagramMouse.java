package org.pelvilix.uml.diagram;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import java.util.List;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.FigTextEditor;

/**
 * Works the diagram shown in the main window as a user does: presses a tool bar button, then
 * clicks or drags on the drawing area. Every step runs on the event thread.
 */
public final class DiagramMouse {

    private DiagramMouse() {
    }

    private static Object shownBefore;
    private static ArgoDiagram opened;

    /** Makes a diagram with the action (as the Create Diagram menu does) and returns it. */
    public static ArgoDiagram open(Action createDiagram) throws Exception {
        shownBefore = ProjectBrowser.getInstance().getCurrentDiagram();
        perform(createDiagram);
        List diagrams = ArgoRegistry.getInstance().getProject().getDiagrams();
        opened = (ArgoDiagram) diagrams.get(diagrams.size() - 1);
        return opened;
    }

    /** Takes the diagram made by open out of the project again and shows the one shown before. */
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    ArgoRegistry.getInstance().getProject().removeDiagram(opened);
                } catch (java.beans.PropertyVetoException e) {
                    throw new RuntimeException(e);
                }
                TargetManager.get().setSelectedItem(shownBefore);
            }
        });
    }

    public static Editor editor() throws Exception {
        final Editor[] e = new Editor[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                e[0] = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
            }
        });
        return e[0];
    }

    public static void perform(final Action a) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                a.actionPerformed(new ActionEvent(DiagramMouse.class, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    /**
     * The tool of the given name on a tool bar made for the diagram, as its tab makes it (the
     * untranslated name it was made with, or its name when it has none).
     */
    public static Action tool(ArgoDiagram diagram, String name) {
        java.awt.Component[] cs = diagram.getToolBar().getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof AbstractButton) {
                Action a = ((AbstractButton) cs[i]).getAction();
                if (a != null && name.equals(a.getValue(a.getValue(Action.DEFAULT) == null ? Action.NAME
                                                         : Action.DEFAULT))) return a;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    /** The tool, then a click at x, y. */
    public static void place(Action tool, int x, int y) throws Exception {
        perform(tool);
        drag(x, y, x, y);
    }

    /** The tool, then a drag from x1, y1 to x2, y2. */
    public static void draw(Action tool, int x1, int y1, int x2, int y2) throws Exception {
        perform(tool);
        drag(x1, y1, x2, y2);
    }

    /** A double click at x, y, which opens the text there for typing. */
    public static void doubleClick(int x, int y) throws Exception {
        JComponent c = editor().getJComponent();
        send(c, MouseEvent.MOUSE_PRESSED, x, y, 1);
        send(c, MouseEvent.MOUSE_RELEASED, x, y, 1);
        send(c, MouseEvent.MOUSE_CLICKED, x, y, 1);
        send(c, MouseEvent.MOUSE_PRESSED, x, y, 2);
        send(c, MouseEvent.MOUSE_RELEASED, x, y, 2);
        send(c, MouseEvent.MOUSE_CLICKED, x, y, 2);
    }

    /** Types the text into the open in-place editor and ends the edit as Enter does. */
    public static void type(final String text) throws Exception {
        final JComponent c = editor().getJComponent();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                java.awt.Component[] cs = c.getComponents();
                for (int i = 0; i < cs.length; i++) {
                    if (cs[i] instanceof FigTextEditor) {
                        ((FigTextEditor) cs[i]).setText(text);
                        ((FigTextEditor) cs[i]).endEditing();
                        return;
                    }
                }
                throw new AssertionError("no text is open for typing");
            }
        });
    }

    /** Waits up to 5 s (the model reports changes on a thread of its own) until the value is there. */
    public static <T> T until(java.util.function.Supplier<T> value) throws Exception {
        T t = value.get();
        for (int i = 0; i < 100 && (t == null || Boolean.FALSE.equals(t)); i++) {
            Thread.sleep(50);
            t = value.get();
        }
        return t;
    }

    /** Press at x1, y1, move in steps to x2, y2, release there. */
    public static void drag(int x1, int y1, int x2, int y2) throws Exception {
        JComponent c = editor().getJComponent();
        send(c, MouseEvent.MOUSE_PRESSED, x1, y1, 1);
        for (int i = 1; i <= 4; i++) {
            send(c, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0);
        }
        send(c, MouseEvent.MOUSE_RELEASED, x2, y2, 1);
        if (x1 == x2 && y1 == y2) send(c, MouseEvent.MOUSE_CLICKED, x2, y2, 1);
    }

    private static void send(final JComponent c, final int id, final int x, final int y, final int clicks)
            throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                                               x, y, clicks, false, MouseEvent.BUTTON1));
            }
        });
    }
}
