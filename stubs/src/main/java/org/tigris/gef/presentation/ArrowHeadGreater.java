// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** An open arrow head: two strokes like '>'. */
public class ArrowHeadGreater extends ArrowHead {
    public static final ArrowHeadGreater TheInstance = new ArrowHeadGreater();

    protected void paintHead(Graphics g, Point start, Point end, Color lineColor) {
        Point a = along(start, end, arrow_height, arrow_width), b = along(start, end, arrow_height, -arrow_width);
        g.setColor(lineColor);
        g.drawLine(a.x, a.y, end.x, end.y);
        g.drawLine(b.x, b.y, end.x, end.y);
    }
}
