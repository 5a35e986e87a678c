// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/** An ellipse within its bounds. */
public class FigCircle extends Fig {

    public FigCircle() { }

    public FigCircle(int x, int y, int w, int h) { super(x, y, w, h); }

    public FigCircle(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        super(x, y, w, h, lineColor, fillColor);
    }

    public void paint(Graphics g) {
        if (!_displayed) return;
        if (_filled && _fillColor != null) {
            g.setColor(_fillColor);
            g.fillOval(_x, _y, _w, _h);
        }
        if (_lineWidth > 0 && _lineColor != null) {
            Stroke old = setStroke(g);
            g.setColor(_lineColor);
            g.drawOval(_x, _y, _w, _h);
            resetStroke(g, old);
        }
    }

    public boolean contains(int x, int y) {
        if (_w <= 0 || _h <= 0) return false;
        double rx = _w / 2.0, ry = _h / 2.0;
        double dx = (x - (_x + rx)) / rx, dy = (y - (_y + ry)) / ry;
        return dx * dx + dy * dy <= 1.0;
    }

    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        return contains(r.x + r.width / 2, r.y + r.height / 2) || (intersects(r) && !_filled);
    }

    /** The point on the ellipse towards anotherPt. */
    public Point connectionPoint(Point anotherPt) {
        double rx = _w / 2.0, ry = _h / 2.0;
        double cx = _x + rx, cy = _y + ry;
        double dx = anotherPt.x - cx, dy = anotherPt.y - cy;
        if ((dx == 0 && dy == 0) || rx == 0 || ry == 0) return new Point((int) cx, (int) cy);
        double s = 1.0 / Math.sqrt((dx * dx) / (rx * rx) + (dy * dy) / (ry * ry));
        return new Point((int) Math.round(cx + dx * s), (int) Math.round(cy + dy * s));
    }
}
