// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Point;
import java.io.Serializable;

import org.tigris.gef.presentation.Fig;

/** Computes a point relative to a path fig (an edge), e.g. where a label goes. */
public abstract class PathConv implements Serializable {
    protected Fig _pathFigure;

    public PathConv(Fig pathFigure) { _pathFigure = pathFigure; }

    public Point getPoint() {
        Point p = new Point();
        stuffPoint(p);
        return p;
    }

    /** Sets res to the point. */
    public abstract void stuffPoint(Point res);

    /** Makes the point lie as close as possible to the given one. */
    public abstract void setClosestPoint(Point newPoint);
}
