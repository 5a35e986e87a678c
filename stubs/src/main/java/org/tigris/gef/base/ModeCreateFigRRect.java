// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigRRect;

/** Drawing tool: drag to draw a FigRRect. */
public class ModeCreateFigRRect extends ModeCreate {
    public ModeCreateFigRRect() { }

    public ModeCreateFigRRect(Editor par) { super(par); }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        return new FigRRect(snapX, snapY, 0, 0, Color.black, Color.white);
    }
}
