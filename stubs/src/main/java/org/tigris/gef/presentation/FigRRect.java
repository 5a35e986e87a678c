// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;

/** A rectangle with rounded corners. */
public class FigRRect extends FigRect {

    protected int _radius = 16;

    public FigRRect() { }

    public FigRRect(int x, int y, int w, int h) { super(x, y, w, h); }

    public FigRRect(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        super(x, y, w, h, lineColor, fillColor);
    }

    public void paint(Graphics g) {
        if (!_displayed) return;
        if (_filled && _fillColor != null) {
            g.setColor(_fillColor);
            g.fillRoundRect(_x, _y, _w, _h, _radius, _radius);
        }
        if (_lineWidth > 0 && _lineColor != null) {
            Stroke old = setStroke(g);
            g.setColor(_lineColor);
            g.drawRoundRect(_x, _y, _w, _h, _radius, _radius);
            resetStroke(g, old);
        }
    }
}
