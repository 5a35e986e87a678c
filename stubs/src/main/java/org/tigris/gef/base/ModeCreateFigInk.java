// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigPoly;

/** Drawing tool: a free-hand line following the dragged mouse. */
public class ModeCreateFigInk extends ModeCreate {
    public ModeCreateFigInk() { }

    public ModeCreateFigInk(Editor par) { super(par); }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        FigPoly p = new FigPoly(Color.black);
        p.addPoint(me.getX(), me.getY());
        return p;
    }

    protected void creationDrag(int x, int y) { }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        FigPoly p = (FigPoly) _newItem;
        java.awt.Point last = p.getLastPoint();
        if (Math.abs(last.x - me.getX()) + Math.abs(last.y - me.getY()) >= 3) p.addPoint(me.getX(), me.getY());
        editor.damageAll();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        ((FigPoly) _newItem)._isComplete = true;
        super.mouseReleased(me);
    }
}
