// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import org.tigris.gef.base.Layer;

/** A fig made of other figs, painted in the order they were added. */
public class FigGroup extends Fig {

    protected Vector _figs = new Vector();

    public FigGroup() { }

    public FigGroup(Vector figs) {
        for (int i = 0; i < figs.size(); i++) addFig((Fig) figs.get(i));
    }

    public void addFig(Fig f) {
        _figs.add(f);
        f.setGroup(this);
        calcBounds();
    }

    public void removeFig(Fig f) {
        _figs.remove(f);
        f.setGroup(null);
        calcBounds();
    }

    public void removeAll() {
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setGroup(null);
        _figs.clear();
    }

    public Vector getFigs() { return _figs; }

    /** The bounds are those of the displayed parts. */
    public void calcBounds() {
        Rectangle r = null;
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            if (!f.isDisplayed()) continue;
            if (r == null) r = f.getBounds(); else r.add(f.getBounds());
        }
        if (r != null) { _x = r.x; _y = r.y; _w = r.width; _h = r.height; }
    }

    /** Scales the parts into the new bounds. */
    public void setBounds(int x, int y, int w, int h) {
        double sx = _w == 0 ? 1 : (double) w / _w, sy = _h == 0 ? 1 : (double) h / _h;
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            f.setBounds(x + (int) Math.round((f.getX() - _x) * sx), y + (int) Math.round((f.getY() - _y) * sy),
                        (int) Math.round(f.getWidth() * sx), (int) Math.round(f.getHeight() * sy));
        }
        _x = x; _y = y; _w = w; _h = h;
    }

    public void translate(int dx, int dy) {
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).translate(dx, dy);
        _x += dx; _y += dy;
        translateAnnotations();
    }

    public void setLayer(Layer lay) {
        super.setLayer(lay);
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setLayer(lay);
    }

    public void setLineColor(Color c) {
        super.setLineColor(c);
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setLineColor(c);
    }

    public void setFillColor(Color c) {
        super.setFillColor(c);
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setFillColor(c);
    }

    public void setFilled(boolean b) {
        super.setFilled(b);
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setFilled(b);
    }

    public void setLineWidth(int w) {
        super.setLineWidth(w);
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setLineWidth(w);
    }

    public void paint(Graphics g) {
        if (!_displayed) return;
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            if (f.isDisplayed()) f.paint(g);
        }
    }

    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        return hitFig(r) != null;
    }

    /** The topmost displayed part under r. */
    public Fig hitFig(Rectangle r) {
        for (int i = _figs.size() - 1; i >= 0; i--) {
            Fig f = (Fig) _figs.get(i);
            if (f.isDisplayed() && f.hit(r)) return f;
        }
        return null;
    }

    /** Copies the parts too; fields of subclasses that named a part name its copy. */
    public Object clone() {
        FigGroup c = (FigGroup) super.clone();
        c._figs = new Vector();
        java.util.IdentityHashMap copies = new java.util.IdentityHashMap();
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            Fig fc = (Fig) f.clone();
            fc.setGroup(c);
            c._figs.add(fc);
            copies.put(f, fc);
        }
        for (Class k = getClass(); k != null && k != FigGroup.class; k = k.getSuperclass()) {
            java.lang.reflect.Field[] fs = k.getDeclaredFields();
            for (int i = 0; i < fs.length; i++) {
                if (java.lang.reflect.Modifier.isStatic(fs[i].getModifiers()) || !Fig.class.isAssignableFrom(fs[i].getType())) continue;
                try {
                    fs[i].setAccessible(true);
                    Object v = fs[i].get(c);
                    if (copies.containsKey(v)) fs[i].set(c, copies.get(v));
                } catch (Exception e) {
                    // a field that cannot be set keeps the original part
                }
            }
        }
        return c;
    }

    public boolean contains(int x, int y) {
        return hit(new Rectangle(x - 1, y - 1, 2, 2)) || super.contains(x, y);
    }
}
