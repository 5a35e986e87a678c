// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps annotations of an edge at a fraction (ratio) along the line from its first to its last
 * point, shifted sideways by an offset.
 */
public class EdgeAnnotationStrategy extends AnnotationStrategy {

    public EdgeAnnotationStrategy() { }

    public void storeAnnotationPosition(Fig annotation) {
        Fig owner = annotation.getAnnotationOwner();
        AnnotationProperties ap = getAnnotationProperties(annotation);
        if (owner == null || ap == null) return;
        if (owner instanceof FigEdge && ((FigEdge) owner).getNumPoints() < 2) return;
        Point p1 = owner.getFirstPoint(), p2 = owner.getLastPoint();
        if (p1.equals(p2)) return;
        Point c = annotation.center();
        if (!ap.hasFixedRatio()) ap.setRatio(AnnotationHelper.getRatio(c, p1, p2), false);
        if (!ap.hasFixedOffset()) ap.setOffset(AnnotationHelper.getNormOffset(c, p1, p2), false);
        drawConnectingLine(annotation);
    }

    public void translateAnnotations(Fig owner) {
        if (owner instanceof FigEdge && ((FigEdge) owner).getNumPoints() < 2) return;
        Point p1 = owner.getFirstPoint(), p2 = owner.getLastPoint();
        double dx = p2.x - p1.x, dy = p2.y - p1.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0) return;
        for (Iterator it = new ArrayList(annotations.keySet()).iterator(); it.hasNext();) {
            Fig a = (Fig) it.next();
            AnnotationProperties ap = getAnnotationProperties(a);
            int cx = (int) Math.round(p1.x + ap.getRatio() * dx + ap.getOffset() * dy / len);
            int cy = (int) Math.round(p1.y + ap.getRatio() * dy - ap.getOffset() * dx / len);
            a.damage();
            a.setLocation(cx - a.getWidth() / 2, cy - a.getHeight() / 2);
            a.damage();
            drawConnectingLine(a);
        }
    }
}
