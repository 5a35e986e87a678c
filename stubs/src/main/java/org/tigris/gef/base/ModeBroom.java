// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * The broom: dragging sweeps a line, at right angles to the drag's main direction, across the
 * drawing; the figs it meets are pushed ahead of it and end up in a row along it.
 */
public class ModeBroom extends ModeImpl {
    /** How far the broom reaches to each side of the press point. */
    protected static final int REACH = 100;
    protected int _startX, _startY, _pos;
    /** The direction of the sweep: 0 right, 1 left, 2 down, 3 up, -1 not yet known. */
    protected int _dir = -1;
    protected Vector _moved = new Vector();

    public ModeBroom() { }

    public ModeBroom(Editor par) { super(par); }

    public String instructions() { return "Drag to sweep figures into a row"; }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed()) return;
        _startX = me.getX();
        _startY = me.getY();
        _dir = -1;
        me.consume();
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed()) return;
        int dx = me.getX() - _startX, dy = me.getY() - _startY;
        if (_dir == -1 && Math.abs(dx) + Math.abs(dy) >= 4)
            _dir = Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? 0 : 1) : (dy > 0 ? 2 : 3);
        if (_dir != -1) sweep(_dir < 2 ? me.getX() : me.getY());
        editor.damageAll();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed()) return;
        if (_dir != -1) sweep(_dir < 2 ? me.getX() : me.getY());
        for (int i = 0; i < _moved.size(); i++) ((Fig) _moved.get(i)).endTrans();
        _moved.clear();
        _dir = -1;
        editor.damageAll();
        done();
        me.consume();
    }

    /** Moves the broom to pos and pushes the figs between its start and pos ahead of it. */
    protected void sweep(int pos) {
        _pos = pos;
        Object[] figs = editor.figs().toArray();
        for (int i = 0; i < figs.length; i++) {
            if (!(figs[i] instanceof Fig) || figs[i] instanceof FigEdge) continue;
            Fig f = (Fig) figs[i];
            Rectangle b = f.getBounds();
            boolean across = _dir < 2 ? b.y < _startY + REACH && b.y + b.height > _startY - REACH
                                      : b.x < _startX + REACH && b.x + b.width > _startX - REACH;
            int start = _dir < 2 ? _startX : _startY;
            int lead = _dir == 0 ? b.x : _dir == 1 ? b.x + b.width : _dir == 2 ? b.y : b.y + b.height;
            boolean ahead = _dir % 2 == 0 ? lead >= start && lead < pos : lead <= start && lead > pos;
            if (!across || !ahead) continue;
            if (_dir < 2) f.translate(pos - lead, 0); else f.translate(0, pos - lead);
            if (!_moved.contains(f)) _moved.add(f);
        }
    }

    public void paint(Graphics g) {
        if (_dir == -1) return;
        g.setColor(Color.black);
        if (_dir < 2) g.drawLine(_pos, _startY - REACH, _pos, _startY + REACH);
        else g.drawLine(_startX - REACH, _pos, _startX + REACH, _pos);
    }
}
