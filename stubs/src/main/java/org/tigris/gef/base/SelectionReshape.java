// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

/** The selection of an edge: a handle on each point; inner points of a polyline can be dragged. */
public class SelectionReshape extends Selection {

    public SelectionReshape(Fig f) { super(f); }

    protected Point[] points() {
        return (_content instanceof FigEdge) ? ((FigEdge) _content).getPoints()
            : new Point[] { _content.getFirstPoint(), _content.getLastPoint() };
    }

    public void hitHandle(Rectangle r, Handle h) {
        h.index = -1;
        h.instructions = "Move object(s)";
        Point[] pts = points();
        int hs = getHandleSize();
        for (int i = 1; i + 1 < pts.length; i++) {
            if (new Rectangle(pts[i].x - hs / 2, pts[i].y - hs / 2, hs, hs).intersects(r)) {
                h.index = i;
                h.instructions = "Move the point";
                return;
            }
        }
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle h) {
        if (!(_content instanceof FigEdge)) return;
        Fig line = ((FigEdge) _content).getFig();
        if (!(line instanceof FigPoly)) return;
        damage();
        ((FigPoly) line).moveVertex(h, mX, mY, false);
        ((FigEdge) _content).computeRoute();
        damage();
    }

    public void paint(Graphics g) {
        g.setColor(Globals.getPrefs().getHandleColor());
        Point[] pts = points();
        int hs = getHandleSize();
        for (int i = 0; i < pts.length; i++) g.fillRect(pts[i].x - hs / 2, pts[i].y - hs / 2, hs, hs);
    }

    /** Edges attached at both ends do not move on their own. */
    public void translate(int dx, int dy) {
        if (_content instanceof FigEdge && ((FigEdge) _content).getSourceFigNode() != null
            && ((FigEdge) _content).getDestFigNode() != null) return;
        super.translate(dx, dy);
    }
}
