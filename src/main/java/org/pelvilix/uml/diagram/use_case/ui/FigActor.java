/*
 * Draws an actor as a stick figure with its name, and its stereotype when displayed, stacked at
 * the bottom of the bounds. setBounds pins both texts to the bottom edge, getMinimumSize gives the
 * smallest box that still fits them, and paintShape scales the figure into whatever height the
 * texts leave free.
 */
package org.pelvilix.uml.diagram.use_case.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;

/**
 * An actor: a stick figure with its name below.
 */
public class FigActor extends FigNodeModelElement {

    public FigActor() {
        hidePort();
        setBounds(10, 10, 40, 70);
    }

    public FigActor(Object owner) {
        this();
        setOwner(owner);
    }

    public Dimension getMinimumSize() {
        Dimension n = _name.getMinimumSize();
        int sh = _stereo.isDisplayed() ? _stereo.getMinimumSize().height : 0;
        // The width is at least 30 or the wider text, and the height is 40 for the figure plus
        // both texts; with a 50x16 name and a hidden stereotype this gives 50x56.
        return new Dimension(Math.max(30, Math.max(n.width, _stereo.getMinimumSize().width)), 40 + n.height + sh);
    }

    /** The figure takes the room above the texts, which sit at the bottom. */
    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        Dimension n = _name.getMinimumSize();
        int sh = _stereo.isDisplayed() ? _stereo.getMinimumSize().height : 0;
        _bigPort.setBounds(x, y, w, h);
        _name.setBounds(x, y + h - n.height, w, n.height);
        // The stereotype sits right above the name; when hidden, sh is 0 and it gets no height.
        _stereo.setBounds(x, y + h - n.height - sh, w, sh);
        layoutDone(old);
    }

    protected void paintShape(Graphics g) {
        int sh = _stereo.isDisplayed() ? _stereo.getHeight() : 0;
        // fh is the height left for the figure; at height 70 with a 16 px name and no stereotype,
        // fh = 54, head = 13 and arm = min(40, 54) / 3 = 13.
        int fh = getHeight() - _name.getHeight() - sh;
        int cx = getX() + getWidth() / 2, y = getY();
        int head = fh / 4, arm = Math.min(getWidth(), fh) / 3;
        g.setColor(getFillColor());
        g.fillOval(cx - head / 2, y, head, head);
        g.setColor(getLineColor());
        g.drawOval(cx - head / 2, y, head, head);
        int neck = y + head, hip = y + fh * 2 / 3;
        g.drawLine(cx, neck, cx, hip);
        g.drawLine(cx - arm, neck + fh / 8, cx + arm, neck + fh / 8);
        // The legs end 2 px above the texts so they do not touch the name.
        g.drawLine(cx, hip, cx - arm, y + fh - 2);
        g.drawLine(cx, hip, cx + arm, y + fh - 2);
    }
}
