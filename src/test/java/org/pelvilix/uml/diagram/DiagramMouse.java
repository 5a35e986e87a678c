package org.pelvilix.uml.diagram;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Editor;

/**
 * Works the diagram shown in the main window as a user does: presses a tool bar button, then
 * clicks or drags on the drawing area. Every step runs on the event thread.
 */
public final class DiagramMouse {

    private DiagramMouse() {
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
