package com.belvidex.poseidon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * What a user does with the program's dialogs, for the tests: waits for a window to show, clicks
 * a button in it, and runs an action whose modal dialog would block the caller.
 */
public final class Dialogs {
    private Dialogs() {
    }

    /** Waits up to 30 s for a showing window of the type that matches, and returns it. */
    public static <T extends Window> T waitFor(Class<T> type, Predicate<T> which) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    /** The first component of the type inside the container (depth first) that matches, or null. */
    public static <T> T find(Container in, Class<T> type, Predicate<T> which) {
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

    /** The menu item with this name (its action's key) in the menus of the bar, or null. */
    public static JMenuItem menuItem(JMenuBar bar, String name) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenuItem item = menuItem(bar.getMenu(i), name);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static JMenuItem menuItem(JMenu menu, String name) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item != null && name.equals(item.getName())) {
                return item;
            }
            if (item instanceof JMenu && menuItem((JMenu) item, name) != null) {
                return menuItem((JMenu) item, name);
            }
        }
        return null;
    }

    /** Clicks the button with this text inside the container, on the event dispatch thread. */
    public static void click(Container in, String text) throws Exception {
        final AbstractButton b = find(in, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    /** Runs the job on the event dispatch thread without waiting for it (it may open a modal dialog). */
    public static void later(Runnable job) {
        SwingUtilities.invokeLater(job);
    }
}
