// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** A closed triangle, filled with the fill colour (white by default). */
public class ArrowHeadTriangle extends ArrowHead {

    public ArrowHeadTriangle() { arrow_height = 14; arrow_width = 8; }

    protected void paintHead(Graphics g, Point start, Point end, Color lineColor) {
        Point a = along(start, end, arrow_height, arrow_width), b = along(start, end, arrow_height, -arrow_width);
        int[] xs = { end.x, a.x, b.x }, ys = { end.y, a.y, b.y };
        if (arrowFillColor != null) {
            g.setColor(arrowFillColor);
            g.fillPolygon(xs, ys, 3);
        }
        g.setColor(lineColor);
        g.drawPolygon(xs, ys, 3);
    }
}
