package com.belvidex.poseidon.swingx;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A popup that shows its contents in a lightweight, non-focusable window.
 */
public class Popup {

    static class HiddenFrame extends Frame {
    }

    /**
     * Wrapper class for popup content.
     */
    static class OverrideRedirectWindow extends JWindow {

        /**
         * Looked up once, then reused for later windows.
         */
        static Class windowClass;

        OverrideRedirectWindow(Window parent) {
            super(parent);
            // Made non-focusable so showing the popup does not take focus from its owner.
            applyFocusableState(false);
            setName("###overrideRedirect###");
        }

        @Override
        public void update(Graphics g) {
            // Paints directly, skipping the background clear of the default update.
            paint(g);
        }

        @Override
        public void show() {
            super.show();
            // Packing after showing sizes the window to its content once it is displayable.
            pack();
        }

        // called reflectively so that runtimes without the method are tolerated
        private void applyFocusableState(boolean state) {
            // Called reflectively. If the method is missing, inaccessible or throws, the window
            // keeps its default focus state.
            try {
                Class cls = windowClass == null
                        ? (windowClass = classFor("java.awt.Window")) : windowClass;
                Method setFocusableWindowState = cls.getMethod(
                        "setFocusableWindowState", new Class[]{boolean.class});
                setFocusableWindowState.invoke(this, new Object[]{
                    Boolean.valueOf(state)});
            } catch (NoSuchMethodException e) {
            } catch (SecurityException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }

        static Class classFor(String name) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // A missing class is reported as an Error rather than a checked exception.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }

    protected Popup(Component owner, Component contents, int ownerX, int ownerY) {
        this();
        // Null contents are rejected. A null owner is allowed and gets a hidden frame as parent.
        if (contents == null) {
            throw new IllegalArgumentException("Contents must be non-null");
        }
        attachContents(owner, contents, ownerX, ownerY);
    }

    protected Popup() {
    }

    /**
     * Cause the receiver to become visible. Equivalent to
     * {@code getContent().show()}, but a Component being there is not
     * guaranteed.
     */
    public void show() {
        Component c = getContent();
        if (c != null) {
            c.show();
        }
    }

    /**
     * Hides the popup, removes its contents and disposes the wrapper window.
     */
    public void hide() {
        // Contents are removed from the wrapper before disposal, so they can be added elsewhere
        // later.
        Component c = getContent();
        if (c instanceof JWindow) {
            ((JWindow) c).hide();
            ((JWindow) c).getContentPane().removeAll();
        }
        dispose2();
    }

    void dispose2() {
        Component c = getContent();
        if (c instanceof JWindow) {
            Window window = (Window) c;
            window.dispose();
            if (window.getOwner() instanceof HiddenFrame) {
                window.getOwner().dispose();
            }
            c = null;
        }
    }

    /**
     * Attach the prescribed content to the element. Called from the constructor
     * to set up the receiver. Creates the wrapper (see {@code createWrapper()})
     * unless one exists, then places it, adds the content and packs it.
     */
    void attachContents(Component owner, Component contents,
            int ownerX, int ownerY) {
        // The wrapper is created only once; later calls reuse it.
        if (getContent() == null) {
            content = createWrapper(owner);
        }
        if (getContent() instanceof JWindow) {
            JWindow window = (JWindow) getContent();
            // The coordinates are used directly as the wrapper window's location.
            window.setLocation(ownerX, ownerY);
            window.getContentPane().add(contents, BorderLayout.CENTER);
            // Invalidating the contents makes pack compute the size including them.
            contents.invalidate();
            pack2();
        }
    }

    /**
     * Pack the top-level Window of the receiver, if the receiver is contained
     * in one.
     */
    void pack2() {
        Component c = getContent();
        if (c instanceof Window) {
            ((Window) c).pack();
        }
    }

    /**
     * Find a surrounding Window to serve as parent to the container for an
     * internalized component. A missing window is replaced by a HiddenFrame
     * instance.
     */
    private Window windowFor(Component owner) {
        // Uses the owner if it is a window, otherwise its window ancestor, otherwise a new
        // HiddenFrame, so the result is never null.
        Window result = null;
        if (owner instanceof Window) {
            result = (Window) owner;
        } else if (owner != null) {
            result = SwingUtilities.getWindowAncestor(owner);
        }
        if (result == null) {
            result = new HiddenFrame();
        }
        return result;
    }

    /**
     * Create an instance to serve as a container for the popups contents.
     */
    Component createWrapper(Component owner) {
        return new OverrideRedirectWindow(windowFor(owner));
    }

    Component getContent() {
        return content;
    }
    private Component content;
}
