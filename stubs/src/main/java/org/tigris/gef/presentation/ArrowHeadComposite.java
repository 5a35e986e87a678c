// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** Two heads in a row: the first at the tip, the second right behind it. */
public class ArrowHeadComposite extends ArrowHead {

    protected ArrowHead first, second;

    public ArrowHeadComposite(ArrowHead first, ArrowHead second) {
        this.first = first;
        this.second = second;
    }

    public int getLength() { return first.getLength() + second.getLength(); }

    public void paint(Graphics g, Point start, Point end, Color edgeColor) {
        first.paint(g, start, end, edgeColor);
        Point tip2 = along(start, end, first.getLength(), 0);
        second.paint(g, start, tip2, edgeColor);
    }

    protected void paintHead(Graphics g, Point start, Point end, Color lineColor) {
        paint(g, start, end, lineColor);
    }
}
