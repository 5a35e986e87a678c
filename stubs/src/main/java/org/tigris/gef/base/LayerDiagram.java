// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/** A layer holding figs, painted back to front in the order of its list. */
public class LayerDiagram extends Layer {

    protected Vector _contents = new Vector();

    public LayerDiagram() { this("Diagram"); }

    public LayerDiagram(String name) { super(name); }

    public Vector getContents() { return _contents; }

    public void add(Fig f) {
        if (f == null) return;
        if (!_contents.contains(f)) _contents.add(f);
        f.setLayer(this);
        f.damage();
    }

    public void remove(Fig f) {
        f.damage();
        _contents.remove(f);
        Object[] eds = getEditors().toArray();
        for (int i = 0; i < eds.length; i++) ((Editor) eds[i]).getSelectionManager().deselect(f);
    }

    public void removeAll() {
        for (Iterator it = new ArrayList(_contents).iterator(); it.hasNext();) remove((Fig) it.next());
    }

    public int indexOf(Fig f) { return _contents.indexOf(f); }

    public void bringToFront(Fig f) {
        if (_contents.remove(f)) { _contents.add(f); f.damage(); }
    }

    public void sendToBack(Fig f) {
        if (_contents.remove(f)) { _contents.add(0, f); f.damage(); }
    }

    /** The topmost fig under r; nodes and other figs win over edges drawn below them. */
    public Fig hit(Rectangle r) {
        for (int i = _contents.size() - 1; i >= 0; i--) {
            Fig f = (Fig) _contents.get(i);
            if (!(f instanceof FigEdge) && f.isDisplayed() && f.hit(r)) return f;
        }
        for (int i = _contents.size() - 1; i >= 0; i--) {
            Fig f = (Fig) _contents.get(i);
            if (f instanceof FigEdge && f.isDisplayed() && f.hit(r)) return f;
        }
        return null;
    }

    /** The fig whose owner is obj, or null. */
    public Fig presentationFor(Object obj) {
        for (int i = 0; i < _contents.size(); i++) {
            Fig f = (Fig) _contents.get(i);
            if (f.getOwner() == obj) return f;
        }
        return null;
    }

    public Rectangle calcDrawingArea() {
        Rectangle r = null;
        for (int i = 0; i < _contents.size(); i++) {
            Fig f = (Fig) _contents.get(i);
            if (!f.isDisplayed()) continue;
            if (r == null) r = f.getBounds(); else r.add(f.getBounds());
        }
        return r == null ? new Rectangle() : r;
    }

    public void paint(Graphics g) {
        if (_hidden) return;
        Rectangle clip = g.getClipBounds();
        Object[] figs = _contents.toArray();
        for (int i = 0; i < figs.length; i++) {
            Fig f = (Fig) figs[i];
            if (!f.isDisplayed()) continue;
            if (clip != null) {
                Rectangle b = f.getBounds();
                b.grow(f.getLineWidth() + 2, f.getLineWidth() + 2);
                if (!clip.intersects(b)) continue;
            }
            f.paint(g);
        }
    }
}
