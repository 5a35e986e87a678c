/*
 * Places an annotation relative to a path figure, using the ratio and offset from its annotation
 * properties; setClosestPoint ignores its argument, so dragging has no effect on the position.
 */
package org.pelvilix.ui;

import java.awt.Point;

import org.tigris.gef.base.PathConv;
import org.tigris.gef.presentation.AnnotationProperties;
import org.tigris.gef.presentation.Fig;

public class PathConvAnnotation extends PathConv {
    
    private AnnotationProperties properties;
    
    public PathConvAnnotation(Fig pathFigure, AnnotationProperties properties) {
	super(pathFigure);
	this.properties = properties;
    }

    public void setClosestPoint(Point anotherPt) {
    }

    public void stuffPoint(Point retPt) {
            Point firstPt = _pathFigure.getFirstPoint();
	    Point lastPt = _pathFigure.getLastPoint();
	    Point diff = new Point(lastPt.x - firstPt.x, lastPt.y - firstPt.y);
	    Point l = new Point(diff.y, -diff.x);
	    double ll = Math.sqrt(Math.abs(diff.x * diff.x + diff.y * diff.y));
	    // Coincident endpoints give a zero length; using 1 avoids dividing by zero, and the offset
	    // term is then zero anyway because the normal is (0,0).
	    if (ll == 0) ll = 1;
            // The ratio picks a point on the line from the first point to the last, and the offset
            // moves it along the unit normal. For example, first (0,0), last (10,0), ratio 0.5 and
            // offset 5 give (5,-5).
            retPt.x = (int)(firstPt.x + properties.getRatio() * diff.x + properties.getOffset() * l.x / ll);
            retPt.y = (int)(firstPt.y + properties.getRatio() * diff.y + properties.getOffset() * l.y / ll);
    }
    
}
