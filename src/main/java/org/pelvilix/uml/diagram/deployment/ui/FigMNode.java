package org.pelvilix.uml.diagram.deployment.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.omg.uml.behavioralelements.commonbehavior.Instance;

/**
 * A node, or an instance of one: a box drawn as a cube; the name of
 * an instance is underlined.
 */
public class FigMNode extends FigNodeModelElement {

    /** Depth of the cube. */
    protected static final int D = 10;

    public FigMNode() {
        hidePort();
        setBounds(10, 10, 120, 80);
    }

    public FigMNode(Object owner) {
        this();
        setOwner(owner);
    }

    public void setOwner(Object own) {
        super.setOwner(own);
        _name.setUnderline(own instanceof Instance);
    }

    /** The face of the cube holds the texts. */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        Rectangle r = _name.getBounds();
        _name.setBounds(r.x, r.y + D / 2, r.width - D, r.height);
        r = _stereo.getBounds();
        _stereo.setBounds(r.x, r.y + D / 2, r.width - D, r.height);
    }

    protected void paintShape(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        int[] xs = { x, x + D, x + w - 1, x + w - 1, x + w - 1 - D, x };
        int[] ys = { y + D, y, y, y + h - 1 - D, y + h - 1, y + h - 1 };
        g.setColor(getFillColor());
        g.fillPolygon(xs, ys, 6);
        g.setColor(getLineColor());
        g.drawPolygon(xs, ys, 6);
        g.drawRect(x, y + D, w - 1 - D, h - 1 - D);
        g.drawLine(x + w - 1 - D, y + D, x + w - 1, y);
    }
}
