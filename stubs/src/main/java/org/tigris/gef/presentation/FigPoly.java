// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/** A polyline (or, when filled and closed, a polygon) through a list of points. */
public class FigPoly extends Fig {

    protected int _npoints = 0;
    protected int[] _xpoints = new int[4];
    protected int[] _ypoints = new int[4];
    /** true once the user finished drawing the polyline */
    public boolean _isComplete = false;
    protected boolean _selfLoop = false;

    public FigPoly() { _filled = false; }

    public FigPoly(Color lineColor) {
        this();
        _lineColor = lineColor;
    }

    /** A polyline starting at the given point. */
    public FigPoly(int x, int y) {
        this();
        addPoint(x, y);
    }

    public Object clone() {
        FigPoly c = (FigPoly) super.clone();
        c._xpoints = _xpoints.clone();
        c._ypoints = _ypoints.clone();
        return c;
    }

    public int getNumPoints() { return _npoints; }

    public Point getPoint(int i) { return new Point(_xpoints[i], _ypoints[i]); }

    public Point[] getPoints() {
        Point[] res = new Point[_npoints];
        for (int i = 0; i < _npoints; i++) res[i] = new Point(_xpoints[i], _ypoints[i]);
        return res;
    }

    public void setPoints(Point[] ps) {
        _npoints = 0;
        for (int i = 0; i < ps.length; i++) addPoint(ps[i].x, ps[i].y);
    }

    public void addPoint(int x, int y) {
        if (_npoints == _xpoints.length) {
            int[] nx = new int[_npoints * 2], ny = new int[_npoints * 2];
            System.arraycopy(_xpoints, 0, nx, 0, _npoints);
            System.arraycopy(_ypoints, 0, ny, 0, _npoints);
            _xpoints = nx; _ypoints = ny;
        }
        _xpoints[_npoints] = x;
        _ypoints[_npoints] = y;
        _npoints++;
        calcBounds();
    }

    public void addPoint(Point p) { addPoint(p.x, p.y); }

    public void setPoint(int i, int x, int y) {
        _xpoints[i] = x;
        _ypoints[i] = y;
        calcBounds();
    }

    public void removePoint(int i) {
        if (i < 0 || i >= _npoints) return;
        System.arraycopy(_xpoints, i + 1, _xpoints, i, _npoints - i - 1);
        System.arraycopy(_ypoints, i + 1, _ypoints, i, _npoints - i - 1);
        _npoints--;
        calcBounds();
    }

    /** Moves the vertex the handle names to (x, y). */
    public void moveVertex(Handle h, int x, int y, boolean ov) {
        if (h.index < 0 || h.index >= _npoints) return;
        setPoint(h.index, x, y);
    }

    public void setSelfLoop(boolean b) { _selfLoop = b; }

    public Point getFirstPoint() { return _npoints == 0 ? new Point(_x, _y) : getPoint(0); }

    public Point getLastPoint() { return _npoints == 0 ? new Point(_x, _y) : getPoint(_npoints - 1); }

    public void calcBounds() {
        if (_npoints == 0) { _w = 0; _h = 0; return; }
        int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE, maxx = Integer.MIN_VALUE, maxy = Integer.MIN_VALUE;
        for (int i = 0; i < _npoints; i++) {
            minx = Math.min(minx, _xpoints[i]); maxx = Math.max(maxx, _xpoints[i]);
            miny = Math.min(miny, _ypoints[i]); maxy = Math.max(maxy, _ypoints[i]);
        }
        _x = minx; _y = miny; _w = maxx - minx; _h = maxy - miny;
    }

    public void setBounds(int x, int y, int w, int h) {
        double sx = _w == 0 ? 1 : (double) w / _w, sy = _h == 0 ? 1 : (double) h / _h;
        for (int i = 0; i < _npoints; i++) {
            _xpoints[i] = x + (int) Math.round((_xpoints[i] - _x) * sx);
            _ypoints[i] = y + (int) Math.round((_ypoints[i] - _y) * sy);
        }
        calcBounds();
    }

    public void translate(int dx, int dy) {
        for (int i = 0; i < _npoints; i++) { _xpoints[i] += dx; _ypoints[i] += dy; }
        calcBounds();
        translateAnnotations();
    }

    public void paint(Graphics g) {
        if (!_displayed || _npoints == 0) return;
        if (_filled && _fillColor != null && _npoints > 2) {
            g.setColor(_fillColor);
            g.fillPolygon(_xpoints, _ypoints, _npoints);
        }
        if (_lineWidth > 0 && _lineColor != null) {
            Stroke old = setStroke(g);
            g.setColor(_lineColor);
            g.drawPolyline(_xpoints, _ypoints, _npoints);
            resetStroke(g, old);
        }
    }

    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        if (_filled && _npoints > 2 && new Polygon(_xpoints, _ypoints, _npoints).intersects(r)) return true;
        for (int i = 0; i + 1 < _npoints; i++)
            if (new Line2D.Double(_xpoints[i], _ypoints[i], _xpoints[i + 1], _ypoints[i + 1])
                    .intersects(r.x - 1, r.y - 1, r.width + 2, r.height + 2)) return true;
        return _npoints == 1 && r.contains(_xpoints[0], _ypoints[0]);
    }

    public boolean contains(int x, int y) { return hit(new Rectangle(x - 2, y - 2, 4, 4)); }
}
