package com.belvidex.poseidon.swingx;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class CloseButtonMouseListener extends MouseAdapter {

    private final CloseableTabbedPane pane;

    CloseButtonMouseListener(CloseableTabbedPane pane) {
        this.pane = pane;
    }

    /**
     * Calculate the relative coordinate to the tabbed pane that we are exiting.
     * Then call to hide the button if we need to.
     */
    @Override
    public void mouseExited(MouseEvent e) {
        // Event coordinates are relative to the button, so they are converted to the pane's
        // coordinates before the bounds test.
        Point p = SwingUtilities.convertPoint(pane.closeButton, e.getPoint(), pane);
        int x = p.x;
        int y = p.y;
        pane.hideIfOutside(x, y);
    }

    /**
     * Tests where the mouse cursor is after a release on the close button,
     * hides the button if needed and places it again.
     *
     * @param e a button release event
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        Point p = SwingUtilities.convertPoint(pane.closeButton, e.getPoint(), pane);
        int x = p.x;
        int y = p.y;
        // The button is hidden first if outside, then placed again on whatever tab is now under
        // the pointer.
        pane.hideIfOutside(x, y);
        pane.trackMouse(x, y);
    }
}
