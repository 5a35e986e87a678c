// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;

/**
 * Creates a new fig: the press makes it (createNewItem), dragging sizes it, and the release
 * adds it to the drawing and selects it.
 */
public abstract class ModeCreate extends ModeImpl {

    protected Fig _newItem;
    protected int anchorX, anchorY;

    public ModeCreate() { }

    public ModeCreate(Editor par) { super(par); }

    public String instructions() { return "Drag to define the new figure"; }

    /** Makes the new fig at the snapped press point. */
    public abstract Fig createNewItem(MouseEvent me, int snapX, int snapY);

    protected Point snapped(MouseEvent me) {
        Point p = new Point(me.getX(), me.getY());
        editor.snap(p);
        return p;
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed()) return;
        Point p = snapped(me);
        anchorX = p.x;
        anchorY = p.y;
        _newItem = createNewItem(me, p.x, p.y);
        editor.damageAll();
        me.consume();
    }

    /** Stretches the new fig from the press point to (x, y). */
    protected void creationDrag(int x, int y) {
        if (_newItem == null) return;
        _newItem.setBounds(Math.min(anchorX, x), Math.min(anchorY, y), Math.abs(x - anchorX), Math.abs(y - anchorY));
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        Point p = snapped(me);
        creationDrag(p.x, p.y);
        editor.damageAll();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        Point p = snapped(me);
        creationDrag(p.x, p.y);
        editor.add(_newItem);
        editor.getSelectionManager().select(_newItem);
        _newItem = null;
        done();
        me.consume();
    }

    public void paint(Graphics g) {
        if (_newItem != null) _newItem.paint(g);
    }
}
