// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/** A straight line between two points. */
public class FigLine extends Fig {

    protected int _x1, _y1, _x2, _y2;

    public FigLine() { this(0, 0, 0, 0); }

    public FigLine(int x1, int y1, int x2, int y2) {
        setShape(x1, y1, x2, y2);
        _filled = false;
    }

    public FigLine(int x1, int y1, int x2, int y2, Color lineColor) {
        this(x1, y1, x2, y2);
        _lineColor = lineColor;
    }

    public void setShape(int x1, int y1, int x2, int y2) {
        _x1 = x1; _y1 = y1; _x2 = x2; _y2 = y2;
        calcBounds();
    }

    public void setShape(Point p1, Point p2) { setShape(p1.x, p1.y, p2.x, p2.y); }

    public void calcBounds() {
        _x = Math.min(_x1, _x2);
        _y = Math.min(_y1, _y2);
        _w = Math.abs(_x2 - _x1);
        _h = Math.abs(_y2 - _y1);
    }

    public Point getFirstPoint() { return new Point(_x1, _y1); }

    public Point getLastPoint() { return new Point(_x2, _y2); }

    public Point[] getPoints() { return new Point[] { getFirstPoint(), getLastPoint() }; }

    public void setPoints(Point[] ps) { setShape(ps[0], ps[ps.length - 1]); }

    public void setBounds(int x, int y, int w, int h) {
        // scale the end points into the new bounds
        double sx = _w == 0 ? 1 : (double) w / _w, sy = _h == 0 ? 1 : (double) h / _h;
        _x1 = x + (int) Math.round((_x1 - _x) * sx);
        _x2 = x + (int) Math.round((_x2 - _x) * sx);
        _y1 = y + (int) Math.round((_y1 - _y) * sy);
        _y2 = y + (int) Math.round((_y2 - _y) * sy);
        calcBounds();
    }

    public void translate(int dx, int dy) {
        _x1 += dx; _x2 += dx; _y1 += dy; _y2 += dy;
        calcBounds();
        translateAnnotations();
    }

    public void paint(Graphics g) {
        if (!_displayed || _lineColor == null) return;
        Stroke old = setStroke(g);
        g.setColor(_lineColor);
        g.drawLine(_x1, _y1, _x2, _y2);
        resetStroke(g, old);
    }

    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        return new Line2D.Double(_x1, _y1, _x2, _y2).intersects(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
    }

    public boolean contains(int x, int y) {
        return Line2D.ptSegDist(_x1, _y1, _x2, _y2, x, y) <= Math.max(2, _lineWidth);
    }
}
