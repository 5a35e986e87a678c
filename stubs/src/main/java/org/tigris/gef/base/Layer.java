// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

/** One layer of a drawing; the editors showing it are told when its figs need repainting. */
public abstract class Layer implements Serializable {

    protected String _name = "";
    protected boolean _hidden = false;
    protected boolean _alwaysOnTop = false;
    protected transient Vector _editors = new Vector();

    public Layer() { }

    public Layer(String name) { _name = name; }

    public String getName() { return _name; }

    public void setName(String name) { _name = name; }

    public boolean isHidden() { return _hidden; }

    public boolean getAlwaysOnTop() { return _alwaysOnTop; }

    public void setAlwaysOnTop(boolean b) { _alwaysOnTop = b; }

    ////////////////////////////////////////////////////////////////
    // contents; a plain layer holds none

    public Vector getContents() { return new Vector(); }

    public void add(Fig f) { }

    public void remove(Fig f) { }

    public void removeAll() { }

    public Fig hit(Rectangle r) { return null; }

    /** Paints f last (on top of the others); a layer without figs has nothing to do. */
    public void bringToFront(Fig f) { }

    /** Paints f first (below the others). */
    public void sendToBack(Fig f) { }

    public Fig presentationFor(Object obj) { return null; }

    public Rectangle calcDrawingArea() { return new Rectangle(); }

    public abstract void paint(Graphics g);

    ////////////////////////////////////////////////////////////////
    // editors

    public Vector getEditors() {
        if (_editors == null) _editors = new Vector();
        return _editors;
    }

    public void addEditor(Editor ed) {
        if (!getEditors().contains(ed)) getEditors().add(ed);
    }

    public void removeEditor(Editor ed) { getEditors().remove(ed); }

    /** Repaints the area of the fig in every editor showing this layer. */
    public void damaged(Fig f) {
        Object[] eds = getEditors().toArray();
        for (int i = 0; i < eds.length; i++) ((Editor) eds[i]).damaged(f);
    }

    public void damageAll() { refreshEditors(); }

    /** Repaints every editor showing this layer. */
    public void refreshEditors() {
        Object[] eds = getEditors().toArray();
        for (int i = 0; i < eds.length; i++) ((Editor) eds[i]).damageAll();
    }

    public String toString() { return getClass().getName() + "[" + _name + "]"; }
}
