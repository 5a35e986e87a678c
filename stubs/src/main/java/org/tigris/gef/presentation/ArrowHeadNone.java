// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** No decoration. */
public class ArrowHeadNone extends ArrowHead {
    public static final ArrowHeadNone TheInstance = new ArrowHeadNone();

    public int getLength() { return 0; }

    protected void paintHead(Graphics g, Point start, Point end, Color lineColor) { }
}
