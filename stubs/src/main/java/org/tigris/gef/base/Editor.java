// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigTextEditor;

/**
 * Edits one drawing: keeps its layers, selection, modes and guide, paints it at its scale and
 * hands the user's mouse and key events (turned into drawing coordinates) to the selections and
 * then to the modes.
 */
public class Editor implements Serializable, MouseListener, MouseMotionListener, KeyListener {

    protected LayerManager _layerManager;
    protected SelectionManager _selectionManager;
    protected ModeManager _modeManager;
    protected Guide _guide = new GuideGrid(8);
    protected double _scale = 1.0;
    protected Diagram _diagram;
    protected transient JComponent _jComponent;
    protected transient FigTextEditor _activeTextEditor;

    public Editor() {
        _layerManager = new LayerManager(this);
        _selectionManager = new SelectionManager(this);
        _modeManager = new ModeManager(this);
        LayerGrid grid = new LayerGrid();
        _layerManager.addLayer(grid);
        _layerManager.addLayer(new LayerDiagram("Diagram"));
        Vector modes = new Vector();
        modes.add(new ModeSelect(this));
        modes.add(new ModeDragScroll(this));
        _modeManager.setModes(modes);
        Globals.curEditor(this);
    }

    public LayerManager getLayerManager() { return _layerManager; }

    public SelectionManager getSelectionManager() { return _selectionManager; }

    public ModeManager getModeManager() { return _modeManager; }

    public Guide getGuide() { return _guide; }

    /** Moves p to the nearest point the guide allows. */
    public void snap(Point p) { if (_guide != null) _guide.snap(p); }

    public JComponent getJComponent() { return _jComponent; }

    public void setJComponent(JComponent c) { _jComponent = c; }

    public void setActiveTextEditor(FigTextEditor te) { _activeTextEditor = te; }

    ////////////////////////////////////////////////////////////////
    // the diagram shown

    public Diagram getDiagram() { return _diagram; }

    /** Shows the diagram's layer in place of the current drawing layer. */
    public void setDiagram(Diagram d) {
        _selectionManager.deselectAll();
        _diagram = d;
        Layer lay = d.getLayer();
        if (lay != null) _layerManager.replaceLayer(_layerManager.getActiveLayer(), lay);
        damageAll();
    }

    /** The graph model of the active layer, if it shows one. */
    public GraphModel getGraphModel() {
        Layer lay = _layerManager.getActiveLayer();
        if (lay instanceof LayerPerspective) return ((LayerPerspective) lay).getGraphModel();
        return null;
    }

    ////////////////////////////////////////////////////////////////
    // figs

    public void add(Fig f) { _layerManager.add(f); }

    public void remove(Fig f) {
        _selectionManager.deselect(f);
        _layerManager.remove(f);
    }

    public List figs() { return _layerManager.getContents(); }

    public Fig hit(Rectangle r) { return _layerManager.hit(r); }

    public Fig hit(int x, int y) { return hit(new Rectangle(x - 2, y - 2, 4, 4)); }

    public Fig hit(int x, int y, int w, int h) { return hit(new Rectangle(x, y, w, h)); }

    ////////////////////////////////////////////////////////////////
    // modes

    /** The current mode. */
    public Mode mode() { return _modeManager.current(); }

    /** Makes m the current mode (select mode: the default one). */
    public void mode(Mode m) {
        _modeManager.popToBase();
        if (m != null && !(m instanceof ModeSelect)) {
            m.setEditor(this);
            _modeManager.push(m);
            m.start();
        } else {
            Globals.showStatus("");
        }
        damageAll();
    }

    /** Called by a mode that is done: it leaves unless it is sticky (temporary modes always leave). */
    public void finishMode(Mode m) {
        if (!Globals.getSticky() || m instanceof ModeModify) _modeManager.pop(m);
        Mode cur = mode();
        Globals.showStatus(cur == null || cur instanceof ModeSelect ? "" : cur.instructions());
        damageAll();
    }

    ////////////////////////////////////////////////////////////////
    // scale and repainting

    public double getScale() { return _scale; }

    public void setScale(double s) {
        if (s <= 0) return;
        _scale = s;
        if (_jComponent != null) {
            _jComponent.revalidate();
            _jComponent.repaint();
        }
    }

    /** Repaints the given area of the component (in screen pixels). */
    public void damaged(Rectangle r) {
        if (_jComponent != null) _jComponent.repaint(r.x, r.y, r.width, r.height);
    }

    public void damaged(int x, int y, int w, int h) { damaged(new Rectangle(x, y, w, h)); }

    /** Repaints the given area of the drawing (in drawing coordinates). */
    public void damagedDiagramRect(Rectangle r) {
        damaged((int) Math.floor((r.x - 4) * _scale), (int) Math.floor((r.y - 4) * _scale),
                (int) Math.ceil((r.width + 8) * _scale) + 2, (int) Math.ceil((r.height + 8) * _scale) + 2);
    }

    public void damaged(Fig f) {
        Rectangle r = f.getBounds();
        int g = f.getLineWidth() + 10;
        r.grow(g, g);
        damagedDiagramRect(r);
        // the selection handles around the fig
        if (_selectionManager.containsFig(f)) damagedDiagramRect(_selectionManager.findSelectionFor(f).getBounds());
    }

    public void damageAll() {
        if (_jComponent != null) _jComponent.repaint();
    }

    /** Paints layers, selections and the modes' feedback; g is in drawing coordinates. */
    public void paint(Graphics g) {
        _layerManager.paint(g);
        _selectionManager.paint(g);
        _modeManager.paint(g);
    }

    ////////////////////////////////////////////////////////////////
    // events

    /** Turns the event's point into drawing coordinates, in place. */
    protected void translateMouseEvent(MouseEvent me) {
        if (_scale == 1.0) return;
        int x = (int) Math.round(me.getX() / _scale), y = (int) Math.round(me.getY() / _scale);
        me.translatePoint(x - me.getX(), y - me.getY());
    }

    public void mousePressed(MouseEvent me) {
        Globals.curEditor(this);
        if (_jComponent != null) _jComponent.requestFocusInWindow();
        translateMouseEvent(me);
        _selectionManager.mousePressed(me);
        _modeManager.mousePressed(me);
    }

    public void mouseReleased(MouseEvent me) {
        translateMouseEvent(me);
        _selectionManager.mouseReleased(me);
        _modeManager.mouseReleased(me);
    }

    public void mouseClicked(MouseEvent me) {
        translateMouseEvent(me);
        _selectionManager.mouseClicked(me);
        _modeManager.mouseClicked(me);
    }

    public void mouseEntered(MouseEvent me) {
        Globals.curEditor(this);
        translateMouseEvent(me);
        _selectionManager.mouseEntered(me);
        _modeManager.mouseEntered(me);
    }

    public void mouseExited(MouseEvent me) {
        translateMouseEvent(me);
        _selectionManager.mouseExited(me);
        _modeManager.mouseExited(me);
    }

    public void mouseDragged(MouseEvent me) {
        translateMouseEvent(me);
        _selectionManager.mouseDragged(me);
        _modeManager.mouseDragged(me);
    }

    public void mouseMoved(MouseEvent me) {
        translateMouseEvent(me);
        _selectionManager.mouseMoved(me);
        _modeManager.mouseMoved(me);
    }

    public void keyPressed(KeyEvent ke) {
        _selectionManager.keyPressed(ke);
        _modeManager.keyPressed(ke);
    }

    public void keyReleased(KeyEvent ke) {
        _selectionManager.keyReleased(ke);
        _modeManager.keyReleased(ke);
    }

    public void keyTyped(KeyEvent ke) {
        _selectionManager.keyTyped(ke);
        _modeManager.keyTyped(ke);
    }
}
