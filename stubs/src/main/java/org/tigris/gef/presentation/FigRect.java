// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;

/** A rectangle. */
public class FigRect extends Fig {

    public FigRect() { }

    public FigRect(int x, int y, int w, int h) { super(x, y, w, h); }

    public FigRect(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        super(x, y, w, h, lineColor, fillColor);
    }
}
