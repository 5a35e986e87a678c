// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

/** The layers of one editor, painted bottom to top; new figs go to the active layer. */
public class LayerManager implements Serializable {

    protected Vector _layers = new Vector();
    protected Layer _activeLayer;
    protected transient Editor _editor;

    public LayerManager(Editor ed) { _editor = ed; }

    public Editor getEditor() { return _editor; }

    public Vector getLayers() { return _layers; }

    /** Adds a layer on top; a layer that holds figs becomes the active one. */
    public void addLayer(Layer lay) {
        _layers.add(lay);
        if (_editor != null) lay.addEditor(_editor);
        if (lay instanceof LayerDiagram && !lay.getAlwaysOnTop()) _activeLayer = lay;
        else if (_activeLayer == null) _activeLayer = lay;
        damageAll();
    }

    public void removeAllLayers() {
        for (int i = 0; i < _layers.size(); i++) if (_editor != null) ((Layer) _layers.get(i)).removeEditor(_editor);
        _layers.clear();
        _activeLayer = null;
    }

    /** Puts newLayer where oldLayer was; the active layer follows. */
    public void replaceLayer(Layer oldLayer, Layer newLayer) {
        int i = _layers.indexOf(oldLayer);
        if (i < 0) { addLayer(newLayer); return; }
        if (_editor != null) oldLayer.removeEditor(_editor);
        _layers.set(i, newLayer);
        if (_editor != null) newLayer.addEditor(_editor);
        if (_activeLayer == oldLayer) _activeLayer = newLayer;
        damageAll();
    }

    public Layer findLayerNamed(String name) {
        for (int i = 0; i < _layers.size(); i++) {
            Layer l = (Layer) _layers.get(i);
            if (name.equals(l.getName())) return l;
        }
        return null;
    }

    public Layer getActiveLayer() { return _activeLayer; }

    /** The figs of the active layer. */
    public Vector getContents() {
        return _activeLayer == null ? new Vector() : _activeLayer.getContents();
    }

    public void add(Fig f) { if (_activeLayer != null) _activeLayer.add(f); }

    public void remove(Fig f) {
        for (int i = 0; i < _layers.size(); i++) {
            Layer l = (Layer) _layers.get(i);
            if (l.getContents().contains(f)) l.remove(f);
        }
    }

    public void bringToFront(Fig f) { if (_activeLayer != null) _activeLayer.bringToFront(f); }

    public void sendToBack(Fig f) { if (_activeLayer != null) _activeLayer.sendToBack(f); }

    /** The topmost fig under r: always-on-top layers first, then the active layer. */
    public Fig hit(Rectangle r) {
        for (int i = _layers.size() - 1; i >= 0; i--) {
            Layer l = (Layer) _layers.get(i);
            if (l.getAlwaysOnTop() && !l.isHidden()) {
                Fig f = l.hit(r);
                if (f != null) return f;
            }
        }
        return _activeLayer == null ? null : _activeLayer.hit(r);
    }

    /** Paints the layers bottom to top; always-on-top layers come last. */
    public void paint(Graphics g) {
        for (int i = 0; i < _layers.size(); i++) {
            Layer l = (Layer) _layers.get(i);
            if (!l.getAlwaysOnTop()) l.paint(g);
        }
        for (int i = 0; i < _layers.size(); i++) {
            Layer l = (Layer) _layers.get(i);
            if (l.getAlwaysOnTop()) l.paint(g);
        }
    }

    private void damageAll() { if (_editor != null) _editor.damageAll(); }
}
