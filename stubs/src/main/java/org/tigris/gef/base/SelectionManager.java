// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/** The selected figs of an editor, each shown through its Selection object. */
public class SelectionManager implements Serializable, MouseListener, MouseMotionListener, KeyListener {

    protected Vector _selections = new Vector();
    protected transient Editor _editor;
    protected transient Vector _listeners = new Vector();

    public SelectionManager(Editor ed) { _editor = ed; }

    /** The Selection objects. */
    public Vector selections() { return _selections; }

    /** The selected figs. */
    public Vector getFigs() {
        Vector v = new Vector();
        for (int i = 0; i < _selections.size(); i++) v.add(((Selection) _selections.get(i)).getContent());
        return v;
    }

    public int size() { return _selections.size(); }

    public boolean containsFig(Fig f) { return findSelectionFor(f) != null; }

    public Selection findSelectionFor(Fig f) {
        for (int i = 0; i < _selections.size(); i++) {
            Selection s = (Selection) _selections.get(i);
            if (s.getContent() == f) return s;
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////
    // changing the selection

    protected void addFig(Fig f) {
        if (f == null || containsFig(f)) return;
        Selection s = f.makeSelection();
        if (s == null) return;
        _selections.add(s);
        f.setSelected(true);
        s.damage();
    }

    protected void removeSelection(Selection s) {
        s.damage();
        _selections.remove(s);
        s.getContent().setSelected(false);
    }

    /** Selects only f. */
    public void select(Fig f) {
        clear();
        addFig(f);
        fireSelectionChanged();
    }

    /** Selects only the given figs. */
    public void select(Collection figs) {
        clear();
        for (Iterator it = figs.iterator(); it.hasNext();) addFig((Fig) it.next());
        fireSelectionChanged();
    }

    /** Adds the given figs to the selection. */
    public void addToSelection(Collection figs) {
        for (Iterator it = figs.iterator(); it.hasNext();) addFig((Fig) it.next());
        fireSelectionChanged();
    }

    public void deselect(Fig f) {
        Selection s = findSelectionFor(f);
        if (s == null) return;
        removeSelection(s);
        fireSelectionChanged();
    }

    public void toggle(Fig f) {
        Selection s = findSelectionFor(f);
        if (s != null) removeSelection(s); else addFig(f);
        fireSelectionChanged();
    }

    public void deselectAll() {
        if (_selections.isEmpty()) return;
        clear();
        fireSelectionChanged();
    }

    private void clear() {
        Object[] ss = _selections.toArray();
        for (int i = 0; i < ss.length; i++) removeSelection((Selection) ss[i]);
    }

    /** Removes the selected figs from the diagram. */
    public void delete() {
        Vector figs = getFigs();
        deselectAll();
        for (int i = 0; i < figs.size(); i++) ((Fig) figs.get(i)).delete();
    }

    ////////////////////////////////////////////////////////////////
    // moving and reshaping

    public void translate(int dx, int dy) {
        Object[] ss = _selections.toArray();
        for (int i = 0; i < ss.length; i++) ((Selection) ss[i]).translate(dx, dy);
    }

    public void startTrans() {
        Object[] ss = _selections.toArray();
        for (int i = 0; i < ss.length; i++) ((Selection) ss[i]).startTrans();
    }

    public void endTrans() {
        Object[] ss = _selections.toArray();
        for (int i = 0; i < ss.length; i++) ((Selection) ss[i]).endTrans();
    }

    /** The selection one of whose handles lies under r, with h set; null when none. */
    public Selection hitHandle(Rectangle r, Handle h) {
        for (int i = _selections.size() - 1; i >= 0; i--) {
            Selection s = (Selection) _selections.get(i);
            if (!s.hit(r)) continue;
            h.index = -1;
            s.hitHandle(r, h);
            if (h.index != -1) return s;
        }
        h.index = -1;
        return null;
    }

    public Rectangle getBounds() {
        Rectangle r = null;
        for (int i = 0; i < _selections.size(); i++) {
            Rectangle b = ((Selection) _selections.get(i)).getBounds();
            if (r == null) r = b; else r.add(b);
        }
        return r == null ? new Rectangle() : r;
    }

    public void paint(Graphics g) {
        Object[] ss = _selections.toArray();
        for (int i = 0; i < ss.length; i++) ((Selection) ss[i]).paint(g);
    }

    ////////////////////////////////////////////////////////////////
    // listeners

    public void addGraphSelectionListener(GraphSelectionListener l) {
        if (_listeners == null) _listeners = new Vector();
        if (!_listeners.contains(l)) _listeners.add(l);
    }

    public void removeGraphSelectionListener(GraphSelectionListener l) {
        if (_listeners != null) _listeners.remove(l);
    }

    protected void fireSelectionChanged() {
        if (_listeners == null) return;
        GraphSelectionEvent e = new GraphSelectionEvent(_editor, getFigs());
        Object[] ls = _listeners.toArray();
        for (int i = 0; i < ls.length; i++) ((GraphSelectionListener) ls[i]).selectionChanged(e);
    }

    ////////////////////////////////////////////////////////////////
    // events go to the selections first (for buttons on them)

    private Selection[] sels() {
        Object[] ss = _selections.toArray();
        Selection[] res = new Selection[ss.length];
        for (int i = 0; i < ss.length; i++) res[i] = (Selection) ss[i];
        return res;
    }

    public void mouseClicked(MouseEvent me) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !me.isConsumed(); i++)
            if (ss[i].contains(me.getX(), me.getY())) ss[i].mouseClicked(me);
    }

    public void mousePressed(MouseEvent me) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !me.isConsumed(); i++)
            if (ss[i].contains(me.getX(), me.getY())) ss[i].mousePressed(me);
    }

    public void mouseReleased(MouseEvent me) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !me.isConsumed(); i++) ss[i].mouseReleased(me);
    }

    public void mouseEntered(MouseEvent me) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length; i++) ss[i].mouseEntered(me);
    }

    public void mouseExited(MouseEvent me) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length; i++) ss[i].mouseExited(me);
    }

    public void mouseDragged(MouseEvent me) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !me.isConsumed(); i++) ss[i].mouseDragged(me);
    }

    public void mouseMoved(MouseEvent me) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !me.isConsumed(); i++) ss[i].mouseMoved(me);
    }

    /** Keys go to the selections; arrow keys move the selected figs. */
    public void keyPressed(KeyEvent ke) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !ke.isConsumed(); i++) ss[i].keyPressed(ke);
        if (ke.isConsumed() || ss.length == 0) return;
        int d = ke.isShiftDown() ? 1 : 8, dx = 0, dy = 0;
        switch (ke.getKeyCode()) {
            case KeyEvent.VK_LEFT: dx = -d; break;
            case KeyEvent.VK_RIGHT: dx = d; break;
            case KeyEvent.VK_UP: dy = -d; break;
            case KeyEvent.VK_DOWN: dy = d; break;
            default: return;
        }
        translate(dx, dy);
        endTrans();
        ke.consume();
    }

    public void keyReleased(KeyEvent ke) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !ke.isConsumed(); i++) ss[i].keyReleased(ke);
    }

    public void keyTyped(KeyEvent ke) {
        Selection[] ss = sels();
        for (int i = 0; i < ss.length && !ke.isConsumed(); i++) ss[i].keyTyped(ke);
    }
}
