// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Point;

/** Geometry for placing annotations along an edge. */
public class AnnotationHelper {

    /** The foot of the perpendicular from c onto the line p1-p2. */
    public static Point getNormPointOnEdge(Point c, Point p1, Point p2) {
        double t = getRatio(c, p1, p2);
        return new Point((int) Math.round(p1.x + t * (p2.x - p1.x)), (int) Math.round(p1.y + t * (p2.y - p1.y)));
    }

    /** How far along p1-p2 the foot of c lies: 0 at p1, 1 at p2. */
    public static double getRatio(Point c, Point p1, Point p2) {
        double dx = p2.x - p1.x, dy = p2.y - p1.y;
        double l2 = dx * dx + dy * dy;
        if (l2 == 0) return 0;
        return ((c.x - p1.x) * dx + (c.y - p1.y) * dy) / l2;
    }

    /** Signed distance of c from the line p1-p2 along the normal (dy, -dx). */
    public static double getNormOffset(Point c, Point p1, Point p2) {
        double dx = p2.x - p1.x, dy = p2.y - p1.y;
        double l = Math.sqrt(dx * dx + dy * dy);
        if (l == 0) return 0;
        return ((c.x - p1.x) * dy - (c.y - p1.y) * dx) / l;
    }

    /** The point of the edge's path that lies closest to c. */
    public static Point getClosestPoint(Point c, FigEdge edge) {
        Point[] pts = edge.getPoints();
        if (pts.length == 0) return edge.center();
        if (pts.length == 1) return new Point(pts[0]);
        Point best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i + 1 < pts.length; i++) {
            Point p1 = pts[i], p2 = pts[i + 1];
            double t = Math.max(0, Math.min(1, getRatio(c, p1, p2)));
            Point p = new Point((int) Math.round(p1.x + t * (p2.x - p1.x)), (int) Math.round(p1.y + t * (p2.y - p1.y)));
            double d = p.distance(c);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }
}
