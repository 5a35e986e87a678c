// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigSpline;

/** Drawing tool: each click adds a point the curve bends towards; a double click ends it. */
public class ModeCreateFigSpline extends ModeCreateFigPoly {
    public ModeCreateFigSpline() { }

    public ModeCreateFigSpline(Editor par) { super(par); }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        FigSpline s = new FigSpline(Color.black);
        s.addPoint(snapX, snapY);
        s.addPoint(snapX, snapY);
        return s;
    }
}
