// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.Handle;

/** Moves the selected figs, or drags one handle of a selection, while the mouse is dragged. */
public class ModeModify extends ModeImpl {

    protected Selection _selection;
    protected Handle _curHandle = new Handle(-1);
    protected int _startX, _startY, _anchorX, _anchorY;
    protected Point _startLoc;
    protected boolean _moved;

    public ModeModify() { }

    public ModeModify(Editor par) { super(par); }

    public String instructions() {
        return _curHandle.instructions != null ? _curHandle.instructions : "Move object(s)";
    }

    /** Starts a drag at (x, y) of the given handle of s (index -1: move the selection). */
    public void startDrag(Selection s, Handle h, int x, int y) {
        _selection = s;
        _curHandle = h;
        _startX = x;
        _startY = y;
        Fig c = s.getContent();
        _startLoc = new Point(c.getX(), c.getY());
        Rectangle b = c.getBounds();
        int[][] anchors = { {b.x + b.width, b.y + b.height}, {b.x, b.y + b.height}, {b.x, b.y + b.height},
                            {b.x + b.width, b.y}, {b.x, b.y}, {b.x + b.width, b.y}, {b.x, b.y}, {b.x, b.y} };
        if (h.index >= 0 && h.index < 8) { _anchorX = anchors[h.index][0]; _anchorY = anchors[h.index][1]; }
        else { _anchorX = x; _anchorY = y; }
        editor.getSelectionManager().startTrans();
        Globals.showStatus(instructions());
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _selection == null) return;
        SelectionManager sm = editor.getSelectionManager();
        if (_curHandle.index == -1) {
            Fig c = _selection.getContent();
            Point p = new Point(_startLoc.x + me.getX() - _startX, _startLoc.y + me.getY() - _startY);
            editor.snap(p);
            int dx = p.x - c.getX(), dy = p.y - c.getY();
            if (dx != 0 || dy != 0) {
                sm.translate(dx, dy);
                _moved = true;
            }
        } else {
            Point p = new Point(me.getX(), me.getY());
            editor.snap(p);
            _selection.dragHandle(p.x, p.y, _anchorX, _anchorY, _curHandle);
            _moved = true;
        }
        editor.damageAll();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed()) return;
        if (_moved) editor.getSelectionManager().endTrans();
        if (_moved && _curHandle.index == -1) {
            // each moved node is enclosed by the topmost other node of the layer around it, or by none
            Object[] figs = editor.getLayerManager().getActiveLayer().getContents().toArray();
            for (Object m : editor.getSelectionManager().getFigs()) {
                if (!(m instanceof FigNode)) continue;
                Fig encloser = null;
                for (Object f : figs) {
                    if (f != m && f instanceof FigNode && ((Fig) f).getBounds().contains(((Fig) m).getBounds())) encloser = (Fig) f;
                }
                ((Fig) m).setEnclosingFig(encloser);
            }
        }
        done();
        me.consume();
    }
}
