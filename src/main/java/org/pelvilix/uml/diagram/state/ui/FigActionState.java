package org.pelvilix.uml.diagram.state.ui;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * An action state of an activity diagram: a box with round ends around
 * the name of the action.
 */
public class FigActionState extends FigStateVertex {

    public FigActionState() {
        hidePort();
        setBounds(10, 10, 100, 36);
    }

    public FigActionState(Object owner) {
        this();
        setOwner(owner);
    }

    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        return new Dimension(d.width + d.height, d.height);
    }

    protected void paintShape(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.setColor(getFillColor());
        g.fillRoundRect(x, y, w, h, h, h);
        g.setColor(getLineColor());
        g.drawRoundRect(x, y, w - 1, h - 1, h, h);
    }
}
