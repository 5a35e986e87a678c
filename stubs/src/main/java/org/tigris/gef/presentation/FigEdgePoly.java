// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Point;

/**
 * An edge drawn as a polyline: its bends stay where the user put them, and the end points
 * follow the port figs.
 */
public class FigEdgePoly extends FigEdge {

    public FigEdgePoly() { super(); }

    protected Fig makeEdgeFig() {
        FigPoly p = new FigPoly();
        p.setFilled(false);
        return p;
    }

    /** Gives the line the points, its bends included; the ends follow the port figs again. */
    public void setPoints(Point[] ps) {
        ((FigPoly) _fig).setPoints(ps);
        computeRoute();
    }

    public void computeRoute() {
        if (_sourcePortFig == null || _destPortFig == null) return;
        if (!(_fig instanceof FigPoly)) {
            FigPoly p = (FigPoly) makeEdgeFig();
            p.setLineColor(_fig.getLineColor());
            p.setDashed(_fig.getDashed());
            p.setLineWidth(_fig.getLineWidth());
            setFig(p);
        }
        FigPoly poly = (FigPoly) _fig;
        Point[] pts = poly.getPoints();
        // a loop from a node to itself keeps the shape it was given
        if (_sourcePortFig == _destPortFig && pts.length > 2) {
            updatePathItemLocations();
            return;
        }
        if (pts.length < 2) pts = new Point[] { _sourcePortFig.center(), _destPortFig.center() };
        Point next = pts.length > 2 ? pts[1] : _destPortFig.center();
        Point prev = pts.length > 2 ? pts[pts.length - 2] : _sourcePortFig.center();
        pts[0] = portPoint(_sourcePortFig, next);
        pts[pts.length - 1] = portPoint(_destPortFig, prev);
        poly.setPoints(pts);
        updatePathItemLocations();
    }
}
