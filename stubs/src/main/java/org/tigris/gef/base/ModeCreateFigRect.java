// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigRect;

/** Drawing tool: drag to draw a FigRect. */
public class ModeCreateFigRect extends ModeCreate {
    public ModeCreateFigRect() { }

    public ModeCreateFigRect(Editor par) { super(par); }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        return new FigRect(snapX, snapY, 0, 0, Color.black, Color.white);
    }
}
