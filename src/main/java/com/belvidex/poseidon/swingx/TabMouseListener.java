/*
 * Relays mouse events on a CloseableTabbedPane back to that pane: entering, moving and releasing
 * re-place the close button through trackMouse, and exiting hides it when outside the hovered tab.
 */
package com.belvidex.poseidon.swingx;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class TabMouseListener extends MouseInputAdapter {

    private final CloseableTabbedPane pane;

    TabMouseListener(CloseableTabbedPane pane) {
        this.pane = pane;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Event coordinates are already pane-relative, since the pane registers this listener on
        // itself.
        pane.trackMouse(e.getX(), e.getY());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        pane.hideIfOutside(e.getX(), e.getY());
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        pane.trackMouse(e.getX(), e.getY());
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        pane.closeButton.setVisible(false);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        pane.trackMouse(e.getX(), e.getY());
    }
}
