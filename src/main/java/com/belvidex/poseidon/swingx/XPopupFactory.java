/*
 * Hands out pooled popup wrappers that show a component's contents at a screen position, using one
 * of three strategies. A lightweight popup adds the contents to the owner's layered pane or
 * window. A medium weight popup embeds them in an AWT Panel holding a JRootPane, and a heavyweight
 * popup is used when neither fits. getPopup picks a type through selectPopupType, builds it
 * through createPopup, and falls back to heavyweight when a light or medium attempt returns null
 * because the contents would not fit inside the owner's frame, dialog, window or applet. Light and
 * medium popups each share one class-wide pool, heavyweight popups are pooled per owning window,
 * and hide returns a popup to its pool.
 */
package com.belvidex.poseidon.swingx;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Only reachable through getSharedInstance, so a popupType set on it applies to every later
 * getPopup call.
 */
public class XPopupFactory {
    /**
     * Max popups to pool.
     */
    private final static int maxPoolSize = 5;

    /**
     * Light weight popup. That is, a popup from a Component,
     * and no from a window.
     */
    final static int LIGHTWEIGHT = 0;

    /**
     * Medium weight popup, placed inside a heavy weight panel
     * within the owner's window.
     */
    final static int MEDIUMWEIGHT = 1;

    /**
     * Heavy weight popup.
     */
    final static int HEAVYWEIGHT = 2;

    /**
     * Starting preference only: selectPopupType forces HEAVYWEIGHT when there is no owner or the
     * owner sits inside a popup window, and turns LIGHTWEIGHT into MEDIUMWEIGHT for contents other
     * than tooltips and popup menus.
     */
    private int popupType = LIGHTWEIGHT;
    private static XPopupFactory sharedInstance;

    /**
     * Synchronized so two threads calling this first at the same time cannot create two instances.
     */
    public static synchronized XPopupFactory getSharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new XPopupFactory();
        return sharedInstance;
    }

    private XPopupFactory() {
    }

    private static Point convertScreenLocationToParent(Container parent,
                                                       int x, int y) {
        // The ancestor walk only checks that parent lives under some Window; the conversion itself
        // is relative to parent, not to that window.
        for (Component c = parent; c != null; c = c.getParent()) {
            if (c instanceof Window) {
                Point point = new Point(x, y);

                // Subtracts parent's on-screen origin: with parent at screen (100, 50), a request
                // for (130, 80) becomes (30, 30).
                SwingUtilities.convertPointFromScreen(point, parent);
                return point;
            }
        }
        // Reached when parent is null or detached from any window, so callers must pass a
        // container that is already in a window.
        throw new Error("convertScreenLocationToParent: no window ancestor");
    }

    /**
     * Sets the preferred popup type.
     *
     * @param type new preferred type. Valid values are: LIGHTWEIGHT,
     *             MEDIUMWEIGHT, HEAVYWEIGHT
     */
    void setPopupType(int type) {
        // No validation: with an unrecognised value and a usable owner, selectPopupType passes it
        // through, createPopup's default case yields null, and getPopup then builds a heavyweight
        // popup.
        popupType = type;
    }

    /**
     * Returns the pereferred popup type. Valid values are: LIGHTWEIGHT,
     * MEDIUMWEIGHT, HEAVYWEIGHT
     */
    int getPopupType() {
        return popupType;
    }

    /**
     * Returns a <code>Popup</code> for the <code>Component</code>
     * <code>contents</code>.
     * <code>owner</code> can be null. A null <code>owner</code> implies there
     * is no applicable parent for the <code>Component</code> <code>contents</code>.
     * In this case, <code>PopupFactory</code> will use a heavy weight
     * <code>Component</code>.
     *
     * @param owner    Parent <code>Component</code> of <code>contents</code>.
     *                 This can be null.
     * @param contents Contents
     * @param x        Requested <code>x</code>
     * @param y        Requested <code>y</code>
     * @throws IllegalArgumentException if <code>contents</code> is null
     */
    public Popup getPopup(Component owner, Component contents, int x, int y)
            throws IllegalArgumentException {
        // Checked before any pooled popup is taken, so a bad call leaves the pools untouched.
        if (contents == null) {
            throw new IllegalArgumentException("XPopup.getPopup must be"
                    + " passed non-null contents");
        }

        // Light and medium attempts return null when the sized contents would not fit inside the
        // owner's top-level container.
        Popup popup = createPopup(owner, contents, x, y,
                selectPopupType(owner, contents));

        // check if fits inside frame
        if (popup == null) {
            // HeavyWeightPopup.obtain always returns a popup, so getPopup itself never returns
            // null.
            popup = createPopup(owner, contents, x, y, HEAVYWEIGHT);
        }
        return popup;
    }

    /**
     * Returns the type of <code>Popup</code> to use. Without an owner, or
     * with an owner inside a popup window, a heavy weight popup is used.
     */
    private int selectPopupType(Component component, Component contents) {
        // Example: default LIGHTWEIGHT with a JButton owner in a frame and a JPanel as contents
        // yields MEDIUMWEIGHT; with a JToolTip as contents it stays LIGHTWEIGHT; with a null owner
        // it becomes HEAVYWEIGHT.
        int type = getPopupType();

        // check if exists, otherwise heavyweight
        if (component == null || isInLayeredContainer(component)) {
            // An owner already inside a popup window cannot host another light or medium popup, so
            // a separate heavyweight one is used.
            type = HEAVYWEIGHT;
        } else if (type == LIGHTWEIGHT) {
            // tooltips and popup menus stay lightweight, others use medium
            if (!(contents instanceof JToolTip)
                    && !(contents instanceof JPopupMenu)) {
                return MEDIUMWEIGHT;
            }
        }

        return type;
    }

    /**
     * Creates a Popup of type <code>type</code>.
     */
    private Popup createPopup(Component owner, Component contents,
                              int x, int y, int type) {
        Popup popup;

        // Each case hands x and y through unchanged; they stay screen coordinates until a popup's
        // show converts them.
        switch (type) {
            case HEAVYWEIGHT:
                popup = createHeavyWeightPopup(owner, contents, x, y);
                break;
            case LIGHTWEIGHT:
                popup = createLightWeightPopup(owner, contents, x, y);
                break;

            case MEDIUMWEIGHT:
                popup = createMediumWeightPopup(owner, contents, x, y);
                break;

            default:
                // Null here is treated by getPopup as a failed attempt and answered with a
                // heavyweight popup.
                popup = null;
                break;
        }

        return popup;
    }

    /**
     * Creates a lightweight <code>Popup</code>.
     */
    private Popup createLightWeightPopup(Component owner, Component contents,
                                         int x, int y) {
        return LightWeightPopup.obtain(owner, contents, x, y);
    }

    /**
     * Creates a medium weight <code>Popup</code>.
     */
    private Popup createMediumWeightPopup(Component owner, Component contents,
                                          int x, int y) {
        return MediumWeightPopup.obtain(owner, contents, x, y);
    }

    /**
     * Creates a heavy weight <code>Popup</code>.
     */
    private Popup createHeavyWeightPopup(Component owner, Component contents,
                                         int x, int y) {
        return HeavyWeightPopup.obtain(owner, contents, x, y);
    }

    /**
     * Returns true if <code>comp</code> lies inside a popup window.
     */
    private boolean isInLayeredContainer(Component comp) {
        if (comp != null) {
            // The walk starts at comp's parent, so comp itself being a popup window does not
            // count.
            Component parent = comp.getParent();

            while (parent != null) {
                if (parent instanceof Popup.OverrideRedirectWindow) {
                    return true;
                }
                parent = parent.getParent();
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Light weight popups. That is, popups from components,
     * not from windows.
     */
    private static class LightWeightPopup extends PopupBase {
        /**
         * Created lazily by getPool; the shared list is only touched inside blocks locked on this
         * class.
         */
        private static List popupPool;

        private LightWeightPopup() {
        }

        static Popup obtain(Component owner, Component contents, int x, int y) {
            // A pooled instance is reused when available; otherwise a fresh one is built.
            LightWeightPopup popup = acquire();

            if (popup == null)
                popup = new LightWeightPopup();

            popup.attachContents(owner, contents, x, y);

            // fitsInsideContainer reads the size pack2 set during attachContents, so it must run
            // after it.
            if (!popup.fitsInsideContainer()) {
                // hide empties the wrapper and returns this instance to the pool before null tells
                // the caller to fall back.
                popup.hide();
                return null;
            }

            return popup;
        }

        private static List getPool() {
            if (popupPool == null)
                popupPool = new ArrayList();
            return popupPool;
        }

        private static void recycle(LightWeightPopup popup) {
            // Once maxPoolSize instances are pooled, further ones are simply not kept and are left
            // for garbage collection.
            synchronized (XPopupFactory.LightWeightPopup.class) {
                List pool = getPool();

                if (pool.size() < maxPoolSize) {
                    pool.add(popup);
                }
            }
        }

        private static LightWeightPopup acquire() {
            synchronized (XPopupFactory.LightWeightPopup.class) {
                List pool = getPool();
                LightWeightPopup popup;

                if (pool.size() > 0) {
                    // Takes the oldest pooled instance; removing it under the lock keeps two
                    // callers from getting the same one.
                    popup = (LightWeightPopup) pool.get(0);
                    pool.remove(0);
                } else {
                    popup = null;
                }
                return popup;
            }
        }

        public void hide() {
            // Order matters: super.hide detaches the wrapper and clears owner, then the wrapper is
            // emptied so the pooled instance keeps no reference to the old contents, and only then
            // is it offered to the pool.
            super.hide();
            ((Container) getContent()).removeAll();
            recycle(this);
        }

        public void show() {
            Container parent = null;

            if (owner != null) {
                // A container owner is used as the starting point itself; any other component
                // starts from its parent.
                parent = (owner instanceof Container)
                        ? (Container) owner
                        : owner.getParent();
            }

            // Find the first parent that isn't a lightweight.
            for (Container p = parent; p != null; p = p.getParent()) {
                // Example: for a button in a JFrame, the walk reaches the frame's JRootPane and
                // switches parent to its layered pane, then stops at the frame because parent is
                // no longer null. A root pane inside a JInternalFrame is skipped so the popup is
                // not clipped to that internal frame.
                if (p instanceof JRootPane) {
                    if (!(p.getParent() instanceof JInternalFrame))
                        parent = ((JRootPane) p).getLayeredPane();
                } else if (p instanceof Window) {
                    // Only used when no root pane was found on the way up, as with an AWT window.
                    if (parent == null)
                        parent = p;
                    break;
                } else if (p instanceof JApplet) {
                    // Stops here without changing parent, so a root pane found below the applet is
                    // kept.
                    break;
                }
            }

            // And popup the child of it.
            Point location = convertScreenLocationToParent(parent, x, y);
            Component content = getContent();

            // The wrapper was placed at screen coordinates in attachContents; this replaces them
            // with coordinates relative to the chosen parent.
            content.setLocation(location.x, location.y);

            // In a layered pane the popup goes into POPUP_LAYER at index 0, in front of the other
            // components of that layer.
            if (parent instanceof JLayeredPane)
                parent.add(content, JLayeredPane.POPUP_LAYER, 0);
            else {
                parent.add(content);
            }
        }

        Component createWrapper(Component contents) {
            // The true argument makes the panel double-buffered, and its BorderLayout matches the
            // BorderLayout.CENTER add in attachContents.
            JComponent panel =
                    new JPanel(new BorderLayout(), true);

            panel.setOpaque(true);
            return panel;
        }

        void attachContents(Component owner, Component contents,
                            int x, int y) {
            super.attachContents(owner, contents, x, y);

            JComponent popup = (JComponent) getContent();

            // Screen coordinates for now; show moves the wrapper to parent-relative coordinates
            // when it is displayed.
            popup.setLocation(x, y);
            popup.add(contents, BorderLayout.CENTER);
            // Invalidating the contents before pack2 makes the wrapper's preferred size reflect
            // the newly added contents.
            contents.invalidate();
            pack2();
        }

    }


    /**
     * Base of the light and medium weight popups. They are able to figure
     * out their size, and check whether the owner's window fully contains
     * them.
     */
    private static class PopupBase extends Popup {

        /**
         * Owner.
         */
        Component owner;

        /**
         * X coordinate.
         */
        int x;

        /**
         * Y coordinate.
         */
        int y;

        /**
         * Removes the content from its parent and repaints the freed area.
         */
        public void hide() {
            Component component = getContent();

            if (component != null) {
                Container parent = component.getParent();
                if (parent != null) {
                    // Bounds are read before removal so the area the popup covered can be
                    // repainted once it is gone.
                    Rectangle oldBounds = component.getBounds();

                    parent.remove(component);
                    parent.repaint(oldBounds.x, oldBounds.y,
                            oldBounds.width, oldBounds.height);
                }
            }
            // Clearing owner keeps pooled popups from holding the old owner, and makes
            // fitsInsideContainer answer false until the next attachContents.
            owner = null;
        }

        /**
         * Sizes the content to its preferred size.
         */
        public void pack2() {
            Component component = getContent();
            if (component != null) {
                // Must run after the contents are in the wrapper, otherwise the size is that of an
                // empty wrapper.
                component.setSize(component.getPreferredSize());
            }
        }

        /**
         * Attaches the contents. An owner that is a frame, dialog or window
         * is replaced by its layered pane.
         */
        void attachContents(Component owner, Component contents, int x, int y) {
            // Swapping a top-level owner for its layered pane lets owner.getParent() in
            // fitsInsideContainer reach the root pane and then the frame; a JFrame owner itself
            // has no parent, so the check would otherwise always fail.
            if (owner instanceof JFrame || owner instanceof JDialog ||
                    owner instanceof JWindow) {
                owner = ((RootPaneContainer) owner).getLayeredPane();
            }
            super.attachContents(owner, contents, x, y);

            this.x = x;
            this.y = y;
            this.owner = owner;
        }

        /**
         * Returns true if the component bounds fit within the visible bounds of
         * any parents.
         */
        boolean fitsInsideContainer() {
            Component popup = getContent();

            // No owner or no wrapper means no container to fit into, which sends getPopup to the
            // heavyweight path.
            if (owner == null || popup == null)
                return false;

            int width = popup.getWidth();
            int height = popup.getHeight();

            // The walk starts at the owner's parent and the first top-level container found
            // decides the answer.
            for (Container parent = owner.getParent(); parent != null;
                 parent = parent.getParent()) {
                if (parent instanceof JFrame || parent instanceof JDialog ||
                        parent instanceof JWindow) {
                    // Example: a frame at (100, 100) sized 400x300 with insets of 4 on the sides
                    // and bottom and 24 on top gives inner bounds (104, 124, 392, 272); a 100x50
                    // popup at (150, 200) fits, while one at (450, 200) ends at 550, past 496, and
                    // does not.
                    Rectangle bounds = parent.getBounds();
                    Insets insets = parent.getInsets();
                    bounds.x += insets.left;
                    bounds.y += insets.top;
                    bounds.width -= insets.left + insets.right;
                    bounds.height -= insets.top + insets.bottom;

                    return SwingUtilities.isRectangleContainingRectangle(bounds,
                            new Rectangle(x, y, width, height));
                } else if (parent instanceof JApplet) {
                    Rectangle bounds = parent.getBounds();
                    // Bounds are moved to the applet's screen location so they compare with the
                    // screen coordinates in x and y, keeping the applet's width and height.
                    Point p = parent.getLocationOnScreen();

                    bounds.x = p.x;
                    bounds.y = p.y;
                    return SwingUtilities.isRectangleContainingRectangle(
                            bounds, new Rectangle(x, y, width, height));
                } else if (parent instanceof Window ||
                        parent instanceof Applet) {
                    // Other windows and applets are not handled here, so the answer is false and a
                    // heavyweight popup is used.
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Medium weight popup. That is, popups from components,
     * still inside windows.
     */
    private static class MediumWeightPopup extends PopupBase {
        private static List popupPool;
        /**
         * Assigned in createWrapper; hide and attachContents use its content pane as the holder of
         * the contents.
         */
        private JRootPane rootPane;

        private MediumWeightPopup() {
        }

        static Popup obtain(Component owner, Component contents, int x, int y) {
            // Same reuse-then-check steps as the lightweight variant, drawing on this class's own
            // pool.
            MediumWeightPopup popup = acquire();

            if (popup == null)
                popup = new MediumWeightPopup();

            popup.attachContents(owner, contents, x, y);

            if (!popup.fitsInsideContainer()) {
                popup.hide();
                return null;
            }
            return popup;
        }

        private static List getPool() {
            if (popupPool == null)
                popupPool = new ArrayList();
            return popupPool;
        }

        private static void recycle(MediumWeightPopup popup) {

            // Locked on this class so acquire and recycle never change the pool list at the same
            // time.
            synchronized (XPopupFactory.MediumWeightPopup.class) {

                List pool = getPool();

                if (pool.size() < maxPoolSize)
                    pool.add(popup);
            }
        }

        private static MediumWeightPopup acquire() {
            synchronized (XPopupFactory.MediumWeightPopup.class) {

                List pool = getPool();
                MediumWeightPopup popup;

                if (pool.size() > 0) {
                    // Takes the oldest pooled instance and removes it while still holding the
                    // lock.
                    popup = (MediumWeightPopup) pool.get(0);
                    pool.remove(0);
                } else {
                    popup = null;
                }
                return popup;
            }
        }

        public void hide() {
            super.hide();
            // Empties the root pane's content pane before recycling, so pooled instances drop the
            // old contents.
            rootPane.getContentPane().removeAll();
            recycle(this);
        }

        public void show() {
            Component content = getContent();
            Container parent = null;


            if (owner != null) {
                // The owner's parent is the starting point even when the owner is itself a
                // container.
                parent = owner.getParent();
            }

            // Find the parent that we can deal with.
            for (; (!(parent instanceof Window) &&
                    !(parent instanceof Applet) && parent != null);
                 parent = parent.getParent()) {
            }

            // Frames, dialogs, JWindows and JApplets place the popup in their layered pane's
            // POPUP_LAYER, in front of that layer's other children.
            if (parent instanceof RootPaneContainer) {
                Container layeredPane = ((RootPaneContainer) parent).
                        getLayeredPane();
                Point popupLocation =
                        convertScreenLocationToParent(layeredPane, x, y);

                // Temporarily hide the contents.
                content.setVisible(false);
                content.setLocation(popupLocation.x, popupLocation.y);
                layeredPane.add(content, JLayeredPane.POPUP_LAYER, 0);
            } else {
                // Parent without a root pane.
                Point location =
                        convertScreenLocationToParent(parent, x, y);

                content.setLocation(location.x, location.y);
                content.setVisible(false);
                parent.add(content);
            }

            // Make the contents visible.
            content.setVisible(true);
        }

        Component createWrapper(Component contents) {
            // An AWT Panel makes this popup a native child inside the owner's window, while the
            // JRootPane inside it hosts the Swing contents.
            Panel p = new Panel(new BorderLayout());
            rootPane = new JRootPane();
            p.add(rootPane, BorderLayout.CENTER);
            return p;
        }

        void attachContents(Component owner, Component contents,
                            int x, int y) {
            super.attachContents(owner, contents, x, y);

            Component popup = getContent();

            popup.setLocation(x, y);
            rootPane.getContentPane().add(contents, BorderLayout.CENTER);
            contents.invalidate();
            // Lays out the panel before pack2 takes its preferred size.
            popup.validate();

            pack2();
        }
    }


    /**
     * Heavy weight popups.
     */
    static class HeavyWeightPopup extends Popup {
        /**
         * Maps each owning window to a list of that window's idle popups; created lazily in
         * getPool.
         */
        private static Map popupsByWindow;

        private HeavyWeightPopup() {
        }

        static Popup obtain(Component owner, Component contents, int x, int y) {
            // Without an owner, or an owner outside any window, nothing is reused and a new popup
            // is built.
            Window window = (owner != null) ?
                    SwingUtilities.getWindowAncestor(owner) : null;
            Popup popup = null;

            if (window != null) {
                popup = acquire(window);
            }
            if (popup == null) {
                popup = new HeavyWeightPopup();
            }
            popup.attachContents(owner, contents, x, y);
            return popup;
        }

        private static HeavyWeightPopup acquire(Window window) {
            synchronized (XPopupFactory.HeavyWeightPopup.class) {
                Map<Window, List> pool = getPool();
                if (pool.containsKey(window)) {
                    List cache = pool.get(window);
                    // A window can stay in the map with an empty list after its popups were handed
                    // out, so the size is checked as well.
                    if (cache.size() > 0) {
                        HeavyWeightPopup popup =
                                (HeavyWeightPopup) cache.get(0);
                        cache.remove(0);
                        return popup;
                    }
                }
                return null;
            }
        }

        static Map getPool() {
            synchronized (XPopupFactory.HeavyWeightPopup.class) {
                if (popupsByWindow == null) {
                    // Small initial capacity, one entry per window that has cached popups.
                    popupsByWindow = new HashMap(2);
                }
                return popupsByWindow;
            }
        }

        private static void recycle(HeavyWeightPopup popup) {
            synchronized (XPopupFactory.HeavyWeightPopup.class) {
                Window window = SwingUtilities.
                        getWindowAncestor(popup.getContent());
                Map pool = getPool();

                // Popups whose window is a Popup.HiddenFrame or is not visible are disposed
                // through hideNow instead of cached.
                if ((window instanceof Popup.HiddenFrame) || !window.isVisible()) {
                    // Can't be reused, actually hide.
                    popup.hideNow();
                } else {
                    List cachedPopups;

                    // The first popup cached for a window creates its list and registers a close
                    // listener, so a window gets only one listener.
                    if (pool.containsKey(window)) {
                        cachedPopups = (List) pool.get(window);
                    } else {
                        // Add the window listener that handles short-circuiting
                        // the cache.
                        cachedPopups = new ArrayList();
                        pool.put(window, cachedPopups);
                        window.addWindowListener(new WindowAdapter() {
                            public void windowClosed(WindowEvent we) {
                                List cachedPopups;

                                synchronized (XPopupFactory.HeavyWeightPopup.class) {
                                    // The list is removed under the class lock, but the popups are
                                    // disposed after the lock is released.
                                    cachedPopups = (List) getPool().
                                            remove(window);
                                }
                                if (cachedPopups != null) {
                                    // Hide all cached popups,
                                    // they can't be used anymore.
                                    for (int counter = cachedPopups.size() - 1;
                                         counter >= 0; counter--) {
                                        ((HeavyWeightPopup) cachedPopups.
                                                get(counter)).hideNow();
                                    }
                                }
                            }
                        });
                    }
                    // Each window caches at most maxPoolSize (5) popups. Any surplus is disposed
                    // instead of cached.
                    if (cachedPopups.size() < maxPoolSize) {
                        cachedPopups.add(popup);
                    } else {
                        popup.hideNow();
                    }
                }
            }
        }

        /**
         * Hides the <code>Popup</code> and returns it to the cache of its
         * window for reuse.
         */
        public void hide() {
            // The inherited hide runs first, then the popup is either cached for its window or
            // disposed.
            super.hide();
            recycle(this);
        }

        /**
         * An empty override: a dispose2 call on this popup does nothing, and only hideNow reaches
         * the inherited one through super.
         */
        void dispose2() {
        }

        void hideNow() {
            super.dispose2();
        }
    }


}
