// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Keeps annotations of a node at a fixed distance from the node's corner. */
public class NodeAnnotationStrategy extends AnnotationStrategy {

    private Map offsets = new HashMap();

    public NodeAnnotationStrategy() { }

    public void storeAnnotationPosition(Fig annotation) {
        Fig owner = annotation.getAnnotationOwner();
        if (owner == null) return;
        offsets.put(annotation, new Point(annotation.getX() - owner.getX(), annotation.getY() - owner.getY()));
        drawConnectingLine(annotation);
    }

    public void translateAnnotations(Fig owner) {
        for (Iterator it = new ArrayList(annotations.keySet()).iterator(); it.hasNext();) {
            Fig a = (Fig) it.next();
            Point d = (Point) offsets.get(a);
            if (d == null) continue;
            a.damage();
            a.setLocation(owner.getX() + d.x, owner.getY() + d.y);
            a.damage();
            drawConnectingLine(a);
        }
    }

    public void removeAnnotation(Fig annotation) {
        super.removeAnnotation(annotation);
        offsets.remove(annotation);
    }
}
