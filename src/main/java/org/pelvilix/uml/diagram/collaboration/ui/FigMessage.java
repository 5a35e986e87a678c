package org.pelvilix.uml.diagram.collaboration.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;

/**
 * A message: its label beside an association role, with an arrow that
 * points from the sender's fig to the receiver's fig. An edit of the
 * label is told to the controller, which parses it into the message.
 */
public class FigMessage extends FigNodeModelElement {

    /** Length of the arrow. */
    protected static final int ARROW = 24;

    private Fig sourcePort, destPort;
    /** Direction of the arrow, a unit vector. */
    private double dx = 1, dy = 0;

    public FigMessage() {
        hidePort();
        setBounds(10, 10, 90, 20);
    }

    public FigMessage(Object owner) {
        this();
        setOwner(owner);
    }

    public void setSourcePortFig(Fig f) { sourcePort = f; }
    public void setDestPortFig(Fig f) { destPort = f; }
    public Fig getSourcePortFig() { return sourcePort; }
    public Fig getDestPortFig() { return destPort; }

    /** Turns the arrow to point from the sender to the receiver. */
    public void updateArrow() {
        if (sourcePort != null && destPort != null) {
            Point s = sourcePort.center(), d = destPort.center();
            double len = Math.sqrt((d.x - s.x) * (d.x - s.x) + (d.y - s.y) * (d.y - s.y));
            if (len > 0) {
                dx = (d.x - s.x) / len;
                dy = (d.y - s.y) / len;
            }
        }
        damage();
    }

    protected void textEdited(FigText ft) {
        if (ft == _name) firePresentationChanged(event("messageLabelChanged", null, ft.getText()));
        else super.textEdited(ft);
    }

    /** The label with the arrow above it. */
    public Dimension getMinimumSize() {
        Dimension d = _name.getMinimumSize();
        return new Dimension(Math.max(ARROW, d.width), d.height + 12);
    }

    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        Dimension n = _name.getMinimumSize();
        _bigPort.setBounds(x, y, w, h);
        _stereo.setBounds(x, y, w, 0);
        _name.setBounds(x, y + h - n.height, w, n.height);
        layoutDone(old);
    }

    protected void paintShape(Graphics g) {
        int cx = getX() + getWidth() / 2, cy = getY() + 5;
        int x1 = (int) (cx - dx * ARROW / 2), y1 = (int) (cy - dy * ARROW / 2);
        int x2 = (int) (cx + dx * ARROW / 2), y2 = (int) (cy + dy * ARROW / 2);
        g.setColor(getLineColor());
        g.drawLine(x1, y1, x2, y2);
        // the head: two strokes back from the tip, at 30 degrees to the shaft
        double c = Math.cos(Math.PI / 6), s = Math.sin(Math.PI / 6);
        g.drawLine(x2, y2, (int) (x2 - 6 * (dx * c - dy * s)), (int) (y2 - 6 * (dy * c + dx * s)));
        g.drawLine(x2, y2, (int) (x2 - 6 * (dx * c + dy * s)), (int) (y2 - 6 * (dy * c - dx * s)));
    }
}
