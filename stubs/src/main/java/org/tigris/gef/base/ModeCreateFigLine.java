// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigLine;

/** Drawing tool: drag to draw a line. */
public class ModeCreateFigLine extends ModeCreate {
    public ModeCreateFigLine() { }

    public ModeCreateFigLine(Editor par) { super(par); }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        return new FigLine(snapX, snapY, snapX, snapY, Color.black);
    }

    protected void creationDrag(int x, int y) {
        if (_newItem != null) ((FigLine) _newItem).setShape(anchorX, anchorY, x, y);
    }
}
