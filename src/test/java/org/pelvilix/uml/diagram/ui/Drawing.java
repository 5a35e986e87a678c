package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Editor;

/**
 * What a user does on a diagram, for the tests: picks a tool of the tool bar and clicks or drags
 * with the mouse on the diagram shown in the main window, on the event dispatch thread.
 */
public final class Drawing {
    private Drawing() {
    }

    public static Editor editor() {
        return UserInterfaceManager.getInstance().getCurrentDiagramEditor();
    }

    /** Presses a tool bar button (or runs a menu action). */
    public static void tool(Action a) throws Exception {
        SwingUtilities.invokeAndWait(() -> a.actionPerformed(new ActionEvent(a, ActionEvent.ACTION_PERFORMED, "")));
        settle();
    }

    public static void click(int x, int y) throws Exception {
        drag(x, y, x, y);
    }

    /** Presses the mouse at the first point, drags it to the second and releases it there. */
    public static void drag(int x1, int y1, int x2, int y2) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JComponent c = editor().getJComponent();
            c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, 1));
            if (x1 != x2 || y1 != y2) {
                c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0));
                c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2, 0));
            }
            c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, 1));
            if (x1 == x2 && y1 == y2) c.dispatchEvent(mouse(c, MouseEvent.MOUSE_CLICKED, x2, y2, 1));
        });
        settle();
    }

    private static MouseEvent mouse(JComponent c, int id, int x, int y, int clicks) {
        return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false,
            MouseEvent.BUTTON1);
    }

    /** Lets the model's change events and the event queue run out. */
    public static void settle() throws Exception {
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits up to 5 s for the value to become non-null (or true) and returns it. */
    public static <T> T until(Supplier<T> value) throws Exception {
        T t = null;
        for (int i = 0; i < 50; i++) {
            t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(100);
        }
        return t;
    }
}
