package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.FigTextEditor;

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

    /** The action of the shown tool bar button for this item (the untranslated name it was made with). */
    public static Action toolBarAction(String item) {
        for (Window w : Window.getWindows()) {
            AbstractButton b = Dialogs.find(w, AbstractButton.class, x -> x.isShowing() && x.getAction() != null
                && item.equals(x.getAction().getValue(x.getAction().getValue(Action.DEFAULT) == null ? Action.NAME
                    : Action.DEFAULT)));
            if (b != null) return b.getAction();
        }
        throw new AssertionError("no tool " + item);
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

    /** Clicks twice at the point, as a user does to edit a text in place. */
    public static void doubleClick(int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JComponent c = editor().getJComponent();
            for (int n = 1; n <= 2; n++) {
                c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, x, y, n));
                c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, x, y, n));
                c.dispatchEvent(mouse(c, MouseEvent.MOUSE_CLICKED, x, y, n));
            }
        });
        settle();
    }

    /** Replaces the text in the open in-place editor and presses Enter. */
    public static void typeInPlace(String text) throws Exception {
        FigTextEditor te = Dialogs.find(editor().getJComponent(), FigTextEditor.class, x -> true);
        if (te == null) throw new AssertionError("no text is being edited");
        SwingUtilities.invokeAndWait(() -> {
            te.setText(text);
            te.dispatchEvent(new KeyEvent(te, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
                '\n'));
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
