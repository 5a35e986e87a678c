package com.belvidex.poseidon.swingx;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 Shows a popup that is dismissed as soon as the user interacts with any
 other part of the window: mouse clicks, focus changes and window or
 component events outside of the excluded components, or the escape key.<br/>
 <br/>
 Note that listeners are only registered in the window that contains the
 owner passed to the constructor.<br/>
 <br/>
 The arguments to the constructor are:<br/>
 <ul>
 <li>owner: the component running the popup</li>
 <li>anchor: the component to which the popup is anchored</li>
 <li>excluded: an array of components that you don't want listened to</li>
 <li>dismissListener: once the popup is shown, it will be dismissed if the
 user interacts with any of the components which are not being excluded or
 presses escape.<br/>
 When the popup disappears this way it will call this listener, so you can
 clean up.</li>
 </ul>
 Call showAt(x, y) to show the popup at coordinates x and y. Use isShowing()
 to find out if the popup is already showing. If it's already showing then
 nothing happens.
 */
public class DismissablePopup {

    // fields
    private JComponent owner;

    private JComponent anchor;

    private JComponent[] excluded;

    private int popupX;

    private int popupY;

    private Popup popup;

    private OutsideClickListener outsideListener;

    private DismissListener dismissListener;

    /**
     * Stays null if the lookup fails; focusGained then treats the opposite component as null and
     * dismisses on every focus gain.
     */
    private Method oppositeComponentMethod;

    private static Object[] NO_ARGS = new Object[] {};

    // keyboard escape listener to dismiss popup
    private ActionListener escapeListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            dismiss();
        }
    };

    public DismissablePopup(JComponent owner,
                            JComponent anchor,
                            JComponent[] excluded,
                            DismissListener dismissListener) {
        this.owner = owner;
        this.anchor = anchor;
        this.excluded = excluded;
        this.outsideListener = new OutsideClickListener();
        this.dismissListener = dismissListener;
        try {
            oppositeComponentMethod = FocusEvent.class.getMethod("getOppositeComponent");
        }
        catch (NoSuchMethodException ignore) {
        }
        catch (SecurityException same) {
        }
    }

    public boolean isShowing() {
        return popup != null;
    }

    /**
     Displays this popup at the specified location.
     Call isShowing() first to check if it's already active or not
     */
    public void showAt(int x, int y) {
        // A second call while showing does nothing, so the earlier position is kept.
        if (popup == null) {
            this.popupX = x;
            this.popupY = y;

            popup = XPopupFactory.getSharedInstance().
                    getPopup(this.owner, anchor, popupX, popupY);
            popup.show();
            // excluded must not be null; an empty array still excludes the anchor.
            List list = Arrays.asList(excluded);
            Set set = new HashSet(list);
            // The anchor is always excluded so that interacting with it does not close the popup.
            set.add(anchor);
            outsideListener.addListeners(owner, set);
            // Bound on both anchor and owner with WHEN_IN_FOCUSED_WINDOW, so escape dismisses
            // wherever focus is in their window.
            anchor.registerKeyboardAction(escapeListener,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            owner.registerKeyboardAction(escapeListener,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }

    public void hide() {
        if (popup != null) {
            // Listeners are detached before hiding, so events raised while the popup goes away
            // cannot reach dismiss() again.
            outsideListener.reset();
            popup.hide();
            popup = null;

            // Unregistering by keystroke removes every escape binding on these components, not
            // only the one added in showAt.
            anchor.unregisterKeyboardAction(
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            owner.unregisterKeyboardAction(
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        }
    }

    /**
     Call this when the popup needs to disappear
     */
    private void dismiss() {
        // hide() runs first, so onDismiss sees isShowing() false and may show the popup again.
        // dismissListener must not be null.
        hide();
        dismissListener.onDismiss(this);
    }

    /*
     * Registers listeners on all visible AWT components of the owner's window
     * and dismisses the popup upon their events.
     * Removes all listeners upon a reset() call.
     */

    private class OutsideClickListener implements MouseListener, WindowListener,
            ComponentListener, FocusListener {
        /**
         * Every component given a listener, kept so removeListeners can detach exactly those.
         */
        List components = new ArrayList();

        public OutsideClickListener() {
        }

        private void addListeners(JComponent owner, Collection exclusions) {
            // Null if the owner has no window ancestor; the recursion below then fails on the tree
            // lock.
            Window window = getWindowAncestor(owner);
            addListenersRecursive(window, exclusions);
        }

        private void reset() {
            removeListeners();
        }

        private Window getWindowAncestor(Component comp) {
            while (comp != null) {
                if (comp instanceof Window) return (Window) comp;
                comp = comp.getParent();
            }
            return null;
        }

        void addListenersRecursive(Container window, Collection exclusions) {
            // An excluded container skips its whole subtree, not just itself.
            if (exclusions.contains(window)) return;
            // the glass pane of a root pane gets no listeners itself
            Component glassPane = null;
            // Windows get window and component listeners, never mouse or focus ones;
            // removeListeners relies on the same split.
            if (window instanceof Window) {
                ((Window) window).addWindowListener(this);
                window.addComponentListener(this);
                components.add(window);
            } else if (window instanceof JRootPane) {
                glassPane = ((JRootPane) window).getGlassPane();
            }

            // Holding the tree lock keeps the count and the child array consistent while walking.
            synchronized (window.getTreeLock()) {
                int ncomponents = window.getComponentCount();
                Component component[] = window.getComponents();
                for (int i = 0; i < ncomponents; i++) {
                    Component comp = component[i];
                    // Hidden components and their children are skipped; anything made visible
                    // later gets no listeners.
                    if (comp.isVisible()) {
                        // The glass pane itself is skipped, but its visible children are still
                        // visited below.
                        if (comp != glassPane && !exclusions.contains(comp)) {
                            comp.addMouseListener(this);
                            comp.addFocusListener(this);
                            components.add(comp);
                        }
                        if (comp instanceof Container) {
                            addListenersRecursive((Container) comp, exclusions);
                        }
                    }
                }
            }
        }

        void removeListeners() {
            int size = components.size();
            for (int i = 0; i < size; i++) {
                Component comp = (Component) components.get(i);
                // Mirrors the split in addListenersRecursive, so each listener type is removed
                // from the kind it was added to.
                if (comp instanceof Window) {
                    ((Window) comp).removeWindowListener(this);
                    comp.removeComponentListener(this);
                } else {
                    comp.removeMouseListener(this);
                    comp.removeFocusListener(this);
                }
            }
            components.clear();
        }

        public void focusGained(FocusEvent e) {
            Object opposite = null;
            try {
                opposite = oppositeComponentMethod.invoke(e, NO_ARGS);
            } catch (Exception ignore) {
            }
            // Focus returning to the same component is ignored; focus arriving from anywhere else,
            // or from outside the window, dismisses.
            if (e.getSource() != opposite) {
                dismiss();
            }
        }

        public void focusLost(FocusEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            dismiss();
        }

        public void mouseReleased(MouseEvent e) {
            dismiss();
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
            dismiss();
        }

        /**
         * Component events come only from the window, since no other component gets a component
         * listener.
         */
        public void componentResized(ComponentEvent e) {
            dismiss();
        }

        public void componentMoved(ComponentEvent e) {
            dismiss();
        }

        public void componentShown(ComponentEvent e) {
            dismiss();
        }

        public void componentHidden(ComponentEvent e) {
            dismiss();
        }

        public void windowOpened(WindowEvent e) {
            dismiss();
        }

        public void windowClosing(WindowEvent e) {
            dismiss();
        }

        public void windowClosed(WindowEvent e) {
            dismiss();
        }

        public void windowIconified(WindowEvent e) {
            dismiss();
        }

        public void windowDeiconified(WindowEvent e) {
            dismiss();
        }

        /**
         * Any window state change, activation included, closes the popup.
         */
        public void windowActivated(WindowEvent e) {
            dismiss();
        }

        public void windowDeactivated(WindowEvent e) {
            dismiss();
        }
    }

    /**
     Called when the popup is dismissed, have it implemented to know when it's
     done so you can clean up
     */
    public interface DismissListener {
        public void onDismiss(DismissablePopup popup);
    }
}
