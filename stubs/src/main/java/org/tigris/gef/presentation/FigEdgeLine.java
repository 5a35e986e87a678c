// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Point;

/** An edge drawn as one straight line between its ports. */
public class FigEdgeLine extends FigEdge {

    public FigEdgeLine() { super(); }

    protected Fig makeEdgeFig() { return new FigLine(0, 0, 0, 0); }

    public void computeRoute() {
        if (_sourcePortFig == null || _destPortFig == null) return;
        Point p1 = portPoint(_sourcePortFig, _destPortFig.center());
        Point p2 = portPoint(_destPortFig, _sourcePortFig.center());
        if (_fig instanceof FigLine) ((FigLine) _fig).setShape(p1, p2);
        else if (_fig instanceof FigPoly) {
            FigPoly p = (FigPoly) _fig;
            p.setPoints(new Point[] { p1, p2 });
        }
        updatePathItemLocations();
    }
}
