// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

/** Drawing tool: each click adds a corner; a double click ends the polygon. */
public class ModeCreateFigPoly extends ModeCreate {
    private final Handle _handle = new Handle(-1);

    public ModeCreateFigPoly() { }

    public ModeCreateFigPoly(Editor par) { super(par); }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        FigPoly p = new FigPoly(Color.black);
        p.addPoint(snapX, snapY);
        p.addPoint(snapX, snapY);
        return p;
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed()) return;
        if (_newItem == null) { super.mousePressed(me); return; }
        me.consume();
    }

    public void mouseMoved(MouseEvent me) { mouseDragged(me); }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        FigPoly p = (FigPoly) _newItem;
        Point s = snapped(me);
        _handle.index = p.getNumPoints() - 1;
        p.moveVertex(_handle, s.x, s.y, true);
        editor.damageAll();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        FigPoly p = (FigPoly) _newItem;
        Point s = snapped(me);
        if (me.getClickCount() >= 2) {
            if (p.getNumPoints() > 2) p.removePoint(p.getNumPoints() - 1);
            p._isComplete = true;
            editor.add(p);
            editor.getSelectionManager().select(p);
            _newItem = null;
            done();
        } else {
            p.addPoint(s.x, s.y);
            editor.damageAll();
        }
        me.consume();
    }
}
