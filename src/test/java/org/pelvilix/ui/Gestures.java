package org.pelvilix.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

import com.belvidex.poseidon.ui.UserInterfaceManager;

/**
 * What a user does in the running program, for the tests: clicks a diagram's tool bar button and
 * the drawing area, finds components of the main window.
 */
public final class Gestures {
    private Gestures() {
    }

    public static Editor editor() {
        return UserInterfaceManager.getInstance().getCurrentDiagramEditor();
    }

    private static AbstractButton tool(Diagram d, String tool) {
        for (Component c : d.getToolBar().getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null
                && tool.equals(((AbstractButton) c).getAction().getValue(Action.DEFAULT))) {
                return (AbstractButton) c;
            }
        }
        return null;
    }

    /**
     * Clicks the tool bar button of the given tool and then the diagram at x, y; when the current
     * diagram has no such tool, the first diagram of the project that has one is shown first.
     */
    public static Fig place(String tool, int x, int y) throws Exception {
        Diagram d = (Diagram) ProjectBrowser.getInstance().getCurrentDiagram();
        if (tool(d, tool) == null) {
            for (Object o : org.pelvilix.kernel.ArgoRegistry.getInstance().getProject().getDiagrams()) {
                if (tool((Diagram) o, tool) != null) {
                    d = (Diagram) o;
                    break;
                }
            }
            final Diagram shown = d;
            edt(() -> TargetManager.get().setSelectedItem(shown));
        }
        // the mouse comes from the drawing area, which makes its editor the current one
        final JComponent jc = editor().getJComponent();
        edt(() -> jc.dispatchEvent(new MouseEvent(jc, MouseEvent.MOUSE_ENTERED, 0, 0, x, y, 0, false)));
        final AbstractButton b = tool(d, tool);
        edt(() -> b.doClick());
        click(x, y);
        // the panels bring their widgets up to date in later events
        edt(() -> {});
        edt(() -> {});
        return editor().hit(x, y);
    }

    /** Presses and releases the mouse on the current diagram at x, y. */
    public static void click(final int x, final int y) throws Exception {
        final JComponent jc = editor().getJComponent();
        SwingUtilities.invokeAndWait(() -> {
            jc.dispatchEvent(new MouseEvent(jc, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
            jc.dispatchEvent(new MouseEvent(jc, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Runs on the event dispatch thread and waits. */
    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits for a question of the program and answers it with the given option. */
    public static void answer(int option) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    javax.swing.JOptionPane pane = find(((javax.swing.JDialog) w).getContentPane(),
                        javax.swing.JOptionPane.class, p -> true);
                    if (pane != null) {
                        edt(() -> pane.setValue(option));
                        edt(() -> {});
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no question shown");
    }

    /** The first component of the type inside the container (depth first), or null. */
    public static <T> T find(Container in, Class<T> type, java.util.function.Predicate<T> which) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && which.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, which);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
