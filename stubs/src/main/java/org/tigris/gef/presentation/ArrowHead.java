// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

/** The decoration at one end of an edge, drawn at the tip 'end' pointing away from 'start'. */
public abstract class ArrowHead implements Serializable {

    protected int arrow_width = 7;
    protected int arrow_height = 12;
    protected Color arrowLineColor;
    protected Color arrowFillColor = Color.white;

    public Color getLineColor() { return arrowLineColor; }
    public void setLineColor(Color c) { arrowLineColor = c; }
    public Color getFillColor() { return arrowFillColor; }
    public void setFillColor(Color c) { arrowFillColor = c; }

    /** How far the head reaches back from the tip. */
    public int getLength() { return arrow_height; }

    /** Paints the head; the edge's line colour is used unless the head has its own. */
    public void paint(Graphics g, Point start, Point end, Color edgeColor) {
        Color lc = arrowLineColor != null ? arrowLineColor : (edgeColor != null ? edgeColor : Color.black);
        paintHead(g, start, end, lc);
    }

    public void paint(Graphics g, Point start, Point end) { paint(g, start, end, null); }

    protected abstract void paintHead(Graphics g, Point start, Point end, Color lineColor);

    /** The point at distance d back from end towards start, shifted sideways by s. */
    protected static Point along(Point start, Point end, double d, double s) {
        double dx = end.x - start.x, dy = end.y - start.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0) return new Point(end);
        double ux = dx / len, uy = dy / len;
        return new Point((int) Math.round(end.x - ux * d - uy * s), (int) Math.round(end.y - uy * d + ux * s));
    }
}
