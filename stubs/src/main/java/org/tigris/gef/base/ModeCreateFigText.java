// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;

/** Drawing tool: click (or drag a box) to place a text, which is then edited in place. */
public class ModeCreateFigText extends ModeCreate {
    public ModeCreateFigText() { }

    public ModeCreateFigText(Editor par) { super(par); }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        FigText t = new FigText(snapX, snapY, 90, 20, true);
        t.setLineWidth(0);
        t.setFilled(false);
        t.setTextColor(Color.black);
        return t;
    }

    protected void creationDrag(int x, int y) {
        if (_newItem == null) return;
        _newItem.setBounds(Math.min(anchorX, x), Math.min(anchorY, y), Math.max(90, Math.abs(x - anchorX)), Math.abs(y - anchorY));
    }

    public void mouseReleased(MouseEvent me) {
        FigText t = (FigText) _newItem;
        super.mouseReleased(me);
        if (t != null) t.startTextEditor(me);
    }
}
