// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigText;
import org.tigris.gef.presentation.Handle;

/**
 * The default mode: a click selects the fig under the mouse (Shift, or Ctrl/Cmd, toggles it),
 * a drag on a fig or a handle moves or resizes it (through ModeModify), a drag on empty space
 * selects the figs within a rubber band, and a double click edits a text in place.
 */
public class ModeSelect extends ModeImpl {

    /** Set by the application: on a Mac the Cmd key toggles the selection. */
    public static boolean isMacintoshUser = false;

    protected Point _selectAnchor;
    protected Rectangle _selectRect;
    protected boolean _toggle;

    public ModeSelect() { }

    public ModeSelect(Editor par) { super(par); }

    public String instructions() { return "Select objects, drag to move or resize them"; }

    protected Rectangle hitRect(int x, int y) { return new Rectangle(x - 3, y - 3, 6, 6); }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed() || editor == null) return;
        int x = me.getX(), y = me.getY();
        SelectionManager sm = editor.getSelectionManager();
        if (me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me)) {
            showPopup(me);
            return;
        }
        _toggle = me.isShiftDown() || (isMacintoshUser ? me.isMetaDown() : me.isControlDown());
        boolean plain = (me.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && !me.isPopupTrigger();
        Rectangle r = hitRect(x, y);
        if (plain && !_toggle) {
            Handle h = new Handle(-1);
            Selection s = sm.hitHandle(r, h);
            if (s != null && h.index != -1) {
                ModeModify mm = new ModeModify(editor);
                editor.getModeManager().push(mm);
                mm.startDrag(s, h, x, y);
                me.consume();
                return;
            }
        }
        Fig under = editor.hit(r);
        if (under == null) {
            if (!plain) return;
            if (!_toggle) sm.deselectAll();
            _selectAnchor = new Point(x, y);
            _selectRect = new Rectangle(x, y, 0, 0);
            me.consume();
            return;
        }
        if (_toggle) sm.toggle(under);
        else if (!sm.containsFig(under)) sm.select(under);
        if (plain && sm.containsFig(under)) {
            ModeModify mm = new ModeModify(editor);
            editor.getModeManager().push(mm);
            mm.startDrag(sm.findSelectionFor(under), new Handle(-1), x, y);
            me.consume();
        }
    }

    /** A right click selects the fig under the mouse and shows the actions it offers. */
    protected void showPopup(MouseEvent me) {
        Fig under = editor.hit(hitRect(me.getX(), me.getY()));
        if (under == null) return;
        if (!editor.getSelectionManager().containsFig(under)) editor.getSelectionManager().select(under);
        Vector actions = under.getPopUpActions(me);
        me.consume();
        if (actions.isEmpty() || editor.getJComponent() == null) return;
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < actions.size(); i++) {
            Object a = actions.get(i);
            if (a instanceof JMenu) popup.add((JMenu) a);
            else if (a instanceof Action) popup.add((Action) a);
        }
        double s = editor.getScale();
        popup.show(editor.getJComponent(), (int) (me.getX() * s), (int) (me.getY() * s));
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _selectAnchor == null) return;
        Rectangle old = new Rectangle(_selectRect);
        _selectRect.setFrameFromDiagonal(_selectAnchor, me.getPoint());
        old.add(_selectRect);
        editor.damagedDiagramRect(old);
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || _selectAnchor == null) return;
        _selectRect.setFrameFromDiagonal(_selectAnchor, me.getPoint());
        Vector picked = new Vector();
        List figs = editor.figs();
        for (int i = 0; i < figs.size(); i++) {
            Fig f = (Fig) figs.get(i);
            if (f.isDisplayed() && _selectRect.contains(f.getBounds())) picked.add(f);
        }
        SelectionManager sm = editor.getSelectionManager();
        if (_toggle) sm.addToSelection(picked); else sm.select(picked);
        Rectangle old = _selectRect;
        _selectAnchor = null;
        _selectRect = null;
        editor.damagedDiagramRect(old);
        me.consume();
    }

    /** A double click on a text of a fig opens the text editor on it. */
    public void mouseClicked(MouseEvent me) {
        if (me.isConsumed() || me.getClickCount() != 2 || editor == null) return;
        Rectangle r = hitRect(me.getX(), me.getY());
        Fig under = editor.hit(r);
        FigText ft = findText(under, r);
        if (ft != null && ft.getEditable()) {
            ft.startTextEditor(me);
            me.consume();
        }
    }

    private FigText findText(Fig f, Rectangle r) {
        if (f == null) return null;
        if (f instanceof FigText) return (FigText) f;
        if (f instanceof FigEdge) {
            Fig part = ((FigEdge) f).hitFig(r);
            return part == f ? null : findText(part, r);
        }
        if (f instanceof FigGroup) {
            Vector figs = ((FigGroup) f).getFigs();
            for (int i = figs.size() - 1; i >= 0; i--) {
                Fig part = (Fig) figs.get(i);
                if (!part.isDisplayed() || !part.hit(r)) continue;
                FigText t = findText(part, r);
                if (t != null) return t;
            }
        }
        return null;
    }

    public void paint(Graphics g) {
        if (_selectRect == null) return;
        g.setColor(Globals.getPrefs().getRubberbandColor());
        g.drawRect(_selectRect.x, _selectRect.y, _selectRect.width, _selectRect.height);
    }
}
