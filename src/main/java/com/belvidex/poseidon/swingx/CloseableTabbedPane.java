package com.belvidex.poseidon.swingx;

import com.belvidex.poseidon.util.Compatibility;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.pelvilix.util.SwingUtil;

/** A {@link JTabbedPane} extensions that supports a close button on every tab. */
public class CloseableTabbedPane extends JTabbedPane {

    /** Construct a XTabbedPane which displays its tabs on the top of the pane. */
    public CloseableTabbedPane() {
        super();
    }

    /** Construct a XTabbedPane with a specified tab placement. */
    public CloseableTabbedPane(int tabPlacement) {
        super(tabPlacement);
    }

    /**
     * convenience method, using {@link XTab} to add a new tab
     */
    public void addXTab(String title, String toolTipText, Container panel) {
        addXTab(new XTab(title, toolTipText, panel));
    }

    /** add a new XTab */
    public void addXTab(XTab xTab) {
        // The XTab is itself the tab's component. The mnemonic is set afterwards on the last
        // index, which relies on addTab appending at the end.
        super.addTab(xTab.getTitle(), xTab.getIcon(), xTab, xTab.getToolTipText());
        int mnemonic = xTab.getMnemonic();
        int displayedMnemonicIndex = xTab.getDisplayedMnemonicIndex();
        int tabIndex = this.getTabCount() - 1;
        Compatibility.setMnemonicAt(this, tabIndex, mnemonic);
        Compatibility.setTabMnemonicIndex(this, tabIndex, displayedMnemonicIndex);
    }

    /**
     * Adds the tab and logs an error.
     * @see #addXTab(XTab)
     */
    @Override
    public void addTab(String title, Icon icon, Component component, String tip) {
        // The tab is still added so existing callers keep working. Only an error is logged, and no
        // mnemonic is applied.
        super.addTab(title, icon, component, tip);
        LogManager.log.error("XTabbedPane.addTab(title, icon, component, tip) called. Please use addTab(XTab) instead!");
    }

    /**
     * Adds the tab and logs an error.
     * @see #addXTab(XTab)
     */
    @Override
    public void addTab(String title, Icon icon, Component component) {
        super.addTab(title, icon, component);
        LogManager.log.error("XTabbedPane.addTab(title, icon, component) called. Please use addTab(XTab) instead!");
    }

    /**
     * Adds the tab and logs an error.
     * @see #addXTab(XTab)
     */
    @Override
    public void addTab(String title, Component component) {
        super.addTab(title, component);
        LogManager.log.error("XTabbedPane.addTab(title, component) called. Please use addTab(XTab) instead!");
    }

    /**
     * hoveredTab -1 means no tab is hovered. Integer.MIN_VALUE mouse coordinates mean the pointer
     * position is unknown.
     */
    private Rectangle tabBounds = new Rectangle(); // reused variable
    private int hoveredTab = -1; // currently hovered tab
    private int mouseX = Integer.MIN_VALUE;
    private int mouseY = Integer.MIN_VALUE;
    private boolean hovering; // are we registered to receive mouse events
    /**
     * This is null until setHoverState(true, ...) runs, and null again after it is switched off.
     * The mouse listeners dereference it and are registered only while it exists.
     */
    JButton closeButton; // the close button
    private ActionListener closeAction; // action to perform to close tab
    private boolean showOnSingleTab;
    private MouseInputAdapter hoverListener = new TabMouseListener(this);
    private MouseListener closeButtonListener = new CloseButtonMouseListener(this);

    /**
     * Turn mouse event listening on and off.
     *
     * @param onOff true if the close button needs to be displayed when hovered
     * @param singleTabShowsButton true if the button is shown even when there is
     *        only one tab in the tabbed pane
     */
    public void setHoverState(boolean onOff, boolean singleTabShowsButton) {
        // The single-tab flag always updates. Listeners and the button are installed or removed
        // only when the on/off state changes, so repeated calls never register twice.
        showOnSingleTab = singleTabShowsButton;
        if (onOff != hovering) {
            hovering = onOff;
            if (hovering) {
                installCloseButton();
            } else {
                removeCloseButton();
            }
        }
    }

    /**
     * Called internally when mouse moves over this component.
     *
     * @param x x coordinate of mouse
     * @param y y coordinate of mouse
     */
    void trackMouse(int x, int y) {
        // While the button is shown and the pointer stays inside the current tab's bounds, the
        // button is not moved.
        mouseX = x;
        mouseY = y;

        // First we need to test if we are inside the tab header
        if (closeButton.isVisible() && tabBounds.contains(mouseX, mouseY)) {
        } else {
            // else see to place the close button
            positionCloseButton();
        }
    }

    /**
     * Position the close button on the correct tab.
     */
    private void positionCloseButton() {
        // A pressed button is not moved, so the release still lands on it.
        if (closeButton.getModel().isPressed()) {
            return;
        }
        // With a single tab and showOnSingleTab off, the button is never placed.
        if (!showOnSingleTab && getTabCount() == 1) {
            return;
        }

        int tab = getUI().tabForCoordinate(this, mouseX, mouseY);

        // mouse outside of tab, hide close button
        if (tab < 0) {
            hideIfOutside(mouseX, mouseY);
        } else { // mouse inside a tab
            hoveredTab = tab;
            tabBounds = getUI().getTabBounds(this, hoveredTab);

            // shrink the bounds by one pixel on the left
            tabBounds.x++;
            tabBounds.width--;
            // and show button properly placed
            int xPosition = 1;
            final int yPosition = 0;
            closeButton.setSize(closeButton.getPreferredSize());
            // Placement by spare width. Tab width 60 and button width 16 give delta 44, so x = 60
            // - 16 - 4 = 40. Tab width 20 gives delta 4, so x = 2, centred. A tab no wider than
            // the button shrinks the button to the tab's width at x 0.
            int delta = tabBounds.width - closeButton.getWidth();
            if (delta <= 0) {
                closeButton.setSize(tabBounds.width, closeButton.getHeight());
                xPosition = 0;
            } else if (delta > 8) {
                xPosition = tabBounds.width - closeButton.getWidth() - 4;
            } else {
                xPosition = delta / 2;
            }
            xPosition = tabBounds.x + xPosition;
            // The button is centred vertically, with a negative result clamped to 0.
            int dy = ((tabBounds.height - closeButton.getHeight()) / 2);
            int yPos = tabBounds.y + dy;
            if (yPos < 0) {
                yPos = 0;
            }

            Container parent2 = null;
            // The button lives in the root pane's layered pane on POPUP_LAYER so it paints above
            // the tabs. The pane must therefore be inside a root pane while hovered.
            parent2 = SwingUtilities.getRootPane(this).getLayeredPane();

            // The button is added once; later calls only move it.
            if (closeButton.getParent() == null) {
                parent2.add(closeButton, JLayeredPane.POPUP_LAYER);
            }

            // Pane coordinates are converted into the layered pane's coordinates.
            Point p = SwingUtilities.convertPoint(this, xPosition, yPos, parent2);
            closeButton.setLocation(p);
            closeButton.setVisible(true);
        }
    }

    /**
     * This method turns off the close button if the point is outside the bounds
     * of the hovered tab *and* the close button is not being pressed.
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    final void hideIfOutside(int x, int y) {
        // A pressed button stays visible even when the pointer leaves. Leaving the tab resets the
        // hover state to "nothing hovered".
        if (closeButton.getModel().isPressed()) {
            return;
        }
        if (!tabBounds.contains(x, y)) {
            closeButton.setVisible(false);
            mouseX = Integer.MIN_VALUE;
            mouseY = Integer.MIN_VALUE;
            hoveredTab = -1;
        }
    }

    /**
     * Remove the close button from display.
     */
    private void removeCloseButton() {
        // Listeners are detached before the reference is dropped.
        closeButton.removeActionListener(closeAction);
        closeButton.removeMouseListener(closeButtonListener);
        Container parent = closeButton.getParent();
        if (parent != null) {
            parent.remove(closeButton);
            parent.repaint();
        }
        closeButton = null;
        removeMouseListener(hoverListener);
        removeMouseMotionListener(hoverListener);
    }

    /**
     * Install the close button as an overlay on the tabbed pane.
     */
    private void installCloseButton() {
        addMouseListener(hoverListener);
        addMouseMotionListener(hoverListener);
        Icon closeIcon = IconLoader.get("CloseIcon");
        ImageIcon closeIconRO = IconLoader.get("CloseIconRollOver");
        Icon closeIconPressed = IconLoader.get("CloseIconPressed");

        closeButton = new CloseButton(this, closeIcon);
        closeButton.setPressedIcon(closeIconPressed);
        closeButton.setRolloverIcon(closeIconRO);
        closeButton.setMargin(new Insets(0, 0, 0, 0));

        closeButton.setVisible(false);
        SwingUtil.setToolTipText(closeButton, "Close this tab");

        closeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The width comes from the normal icon and the height from the pressed icon.
        closeButton.setSize(closeIcon.getIconWidth(), closeIconPressed.getIconHeight());

        closeButton.setHorizontalAlignment(SwingConstants.LEFT);
        closeAction = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeHoveredTab();
            }
        };

        closeButton.addActionListener(closeAction);
        closeButton.addMouseListener(closeButtonListener);
    }

    /**
     * Close the hovered tab.
     */
    private void closeHoveredTab() {
        // With no hovered tab this does nothing. After removal, the button is placed again using
        // the last known pointer position.
        if (hoveredTab >= 0) {
            removeTabAt(hoveredTab);
            closeButton.setVisible(false);
            hoveredTab = -1;
            positionCloseButton();
        }
    }
}
