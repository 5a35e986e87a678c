// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** A diamond: white (aggregation) or black (composition). */
public class ArrowHeadDiamond extends ArrowHead {
    public static final ArrowHeadDiamond WhiteDiamond = new ArrowHeadDiamond(Color.black, Color.white);
    public static final ArrowHeadDiamond BlackDiamond = new ArrowHeadDiamond(Color.black, Color.black);

    public ArrowHeadDiamond() { arrow_height = 20; arrow_width = 6; }

    public ArrowHeadDiamond(Color line, Color fill) {
        this();
        arrowLineColor = line;
        arrowFillColor = fill;
    }

    protected void paintHead(Graphics g, Point start, Point end, Color lineColor) {
        Point a = along(start, end, arrow_height / 2.0, arrow_width);
        Point b = along(start, end, arrow_height, 0);
        Point c = along(start, end, arrow_height / 2.0, -arrow_width);
        int[] xs = { end.x, a.x, b.x, c.x }, ys = { end.y, a.y, b.y, c.y };
        if (arrowFillColor != null) {
            g.setColor(arrowFillColor);
            g.fillPolygon(xs, ys, 4);
        }
        g.setColor(lineColor);
        g.drawPolygon(xs, ys, 4);
    }
}
