// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/** A smooth curve from its first to its last point, drawn towards the points in between. */
public class FigSpline extends FigPoly {

    public FigSpline() { }

    public FigSpline(Color lineColor) { super(lineColor); }

    /** Curves from the middle of one side of the polyline to the middle of the next. */
    public void paint(Graphics g) {
        if (!_displayed || _npoints < 3 || !(g instanceof Graphics2D)) { super.paint(g); return; }
        if (_lineWidth <= 0 || _lineColor == null) return;
        GeneralPath p = new GeneralPath();
        p.moveTo(_xpoints[0], _ypoints[0]);
        for (int i = 1; i < _npoints - 1; i++)
            p.quadTo(_xpoints[i], _ypoints[i], (_xpoints[i] + _xpoints[i + 1]) / 2f, (_ypoints[i] + _ypoints[i + 1]) / 2f);
        p.lineTo(_xpoints[_npoints - 1], _ypoints[_npoints - 1]);
        Stroke old = setStroke(g);
        g.setColor(_lineColor);
        ((Graphics2D) g).draw(p);
        resetStroke(g, old);
    }
}
