/*
 * Draws a final state as a circle with a filled dot inside. The name is hidden and not editable,
 * and the name and stereotype figs get zero height, so the outer port alone sets the size.
 */
package org.pelvilix.uml.diagram.state.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A final state: a black dot inside a circle.
 */
public class FigFinalState extends FigStateVertex {

    public FigFinalState() {
        hidePort();
        _name.setDisplayed(false);
        _name.setEditable(false);
        setBounds(10, 10, 24, 24);
    }

    public FigFinalState(Object owner) {
        this();
        setOwner(owner);
    }

    /**
     * This stays 24 by 24 whatever the current bounds.
     */
    public Dimension getMinimumSize() { return new Dimension(24, 24); }

    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        _bigPort.setBounds(x, y, w, h);
        _name.setBounds(x, y, w, 0);
        _stereo.setBounds(x, y, w, 0);
        layoutDone(old);
    }

    protected void paintShape(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.setColor(getFillColor());
        g.fillOval(x, y, w, h);
        g.setColor(getLineColor());
        g.drawOval(x, y, w - 1, h - 1);
        // The dot is inset 5 pixels on each side, so a 24-pixel circle gets a 14-pixel dot.
        g.fillOval(x + 5, y + 5, w - 10, h - 10);
    }
}
