// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** One stroke of an open arrow head, on one side of the line only. */
public class ArrowHeadHalfTriangle extends ArrowHead {

    protected void paintHead(Graphics g, Point start, Point end, Color lineColor) {
        Point a = along(start, end, arrow_height, arrow_width);
        g.setColor(lineColor);
        g.drawLine(a.x, a.y, end.x, end.y);
    }
}
