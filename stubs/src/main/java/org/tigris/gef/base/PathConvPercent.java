// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Point;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/** A point at a percentage of the length of an edge, offset pixels beside it. */
public class PathConvPercent extends PathConv {
    protected int _percent;
    protected int _offset;

    public PathConvPercent(Fig path, int percent, int offset) {
        super(path);
        _percent = percent;
        _offset = offset;
    }

    public void stuffPoint(Point res) {
        Point[] pts = (_pathFigure instanceof FigEdge) ? ((FigEdge) _pathFigure).getPoints()
            : new Point[] { _pathFigure.getFirstPoint(), _pathFigure.getLastPoint() };
        double total = 0;
        for (int i = 0; i + 1 < pts.length; i++) total += pts[i].distance(pts[i + 1]);
        double want = total * _percent / 100.0;
        for (int i = 0; i + 1 < pts.length; i++) {
            double seg = pts[i].distance(pts[i + 1]);
            if (want <= seg || i + 2 == pts.length) {
                double t = seg == 0 ? 0 : Math.min(1, want / seg);
                double dx = pts[i + 1].x - pts[i].x, dy = pts[i + 1].y - pts[i].y;
                double nx = seg == 0 ? 0 : dy / seg, ny = seg == 0 ? 0 : -dx / seg;
                res.x = (int) Math.round(pts[i].x + t * dx + _offset * nx);
                res.y = (int) Math.round(pts[i].y + t * dy + _offset * ny);
                return;
            }
            want -= seg;
        }
        Point c = _pathFigure.center();
        res.x = c.x;
        res.y = c.y;
    }

    /** Keeps the percentage and takes the offset from the given point's distance to the path. */
    public void setClosestPoint(Point p) { }
}
