package org.pelvilix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Small helpers for Swing windows and dialogs.
 */
public class SwingUtil {

    private SwingUtil() {
    }

    /** The size of the usable screen. */
    public static Dimension getScreenSize() {
        try {
            Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            return new Dimension(r.width, r.height);
        } catch (Exception e) {
            return Toolkit.getDefaultToolkit().getScreenSize();
        }
    }

    public static void centerOnScreen(Window window) {
        centerOnScreen(window, 0.5f, 0.5f);
    }

    /**
     * Places the window so that the given fractions of the free space lie left of and above it:
     * 0.5, 0.5 centres it, 0.5, 0.25 puts it in the upper half.
     */
    public static void centerOnScreen(Window window, float xFraction, float yFraction) {
        Dimension screen = getScreenSize();
        Dimension size = window.getSize();
        int x = (int) ((screen.width - size.width) * xFraction);
        int y = (int) ((screen.height - size.height) * yFraction);
        window.setLocation(Math.max(0, x), Math.max(0, y));
    }

    /** Gives all components the largest preferred size among them. */
    public static void makePreferSameSize(JComponent[] components) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < components.length; i++) {
            Dimension d = components[i].getPreferredSize();
            width = Math.max(width, d.width);
            height = Math.max(height, d.height);
        }
        Dimension same = new Dimension(width, height);
        for (int i = 0; i < components.length; i++) {
            components[i].setPreferredSize(same);
        }
    }

    /** Sets the tooltip; an empty text removes it. */
    public static void setToolTipText(JComponent component, String text) {
        if (text == null || text.trim().length() == 0) {
            component.setToolTipText(null);
        } else {
            component.setToolTipText(text);
        }
    }

    public static int showConfirmDialog(Component parent, Object message, String title,
                                        int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
    }

    public static int showOptionDialog(Component parent, Object message, String title,
                                       int optionType, int messageType, Icon icon,
                                       Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType,
                                            icon, options, initialValue);
    }

    /** Shows the message in its own window, modal or not. */
    public static MessageFrame showMessageFrame(Component parent, String message, String title,
                                                boolean modal) {
        return new MessageFrame(parent, message, title, modal);
    }
}
