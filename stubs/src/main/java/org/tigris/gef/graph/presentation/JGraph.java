// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph.presentation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.presentation.Fig;

/**
 * A Swing component showing an Editor: a scroll pane around a drawing panel that paints the
 * editor at its scale and hands mouse and key events to it.
 */
public class JGraph extends JPanel {

    protected Editor _editor;
    protected JScrollPane _scroll;
    protected DrawingPane _drawingPane;
    protected Dimension _drawingSize = new Dimension(3000, 2500);

    /** The panel the drawing is painted on; the text editors are laid over it. */
    protected class DrawingPane extends JPanel {
        DrawingPane() {
            super(null);
            setBackground(java.awt.Color.white);
            setFocusable(true);
            setOpaque(true);
        }

        public Dimension getPreferredSize() {
            double s = _editor.getScale();
            return new Dimension((int) Math.ceil(_drawingSize.width * s), (int) Math.ceil(_drawingSize.height * s));
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            double s = _editor.getScale();
            g2.scale(s, s);
            _editor.paint(g2);
            g2.dispose();
        }
    }

    public JGraph() {
        super(new BorderLayout());
        _editor = new Editor();
        _drawingPane = new DrawingPane();
        _editor.setJComponent(_drawingPane);
        _drawingPane.addMouseListener(_editor);
        _drawingPane.addMouseMotionListener(_editor);
        _drawingPane.addKeyListener(_editor);
        _scroll = new JScrollPane(_drawingPane);
        _scroll.getVerticalScrollBar().setUnitIncrement(16);
        _scroll.getHorizontalScrollBar().setUnitIncrement(16);
        add(_scroll, BorderLayout.CENTER);
    }

    public Editor getEditor() { return _editor; }

    /** A graph that is shown makes its editor the current one. */
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) Globals.curEditor(_editor);
    }

    /** Shows the diagram in this graph's editor. */
    public void setDiagram(Diagram d) {
        _editor.setDiagram(d);
        Globals.curEditor(_editor);
        _drawingPane.revalidate();
        _drawingPane.repaint();
    }

    ////////////////////////////////////////////////////////////////
    // zoom and size

    public double getScale() { return _editor.getScale(); }

    /** Zooms the view; with updateDiagram the diagram keeps the new scale too. */
    public void setScale(double s, boolean updateDiagram) {
        _editor.setScale(s);
        if (updateDiagram && _editor.getDiagram() != null) _editor.getDiagram().setScale(s);
        _drawingPane.revalidate();
        repaint();
    }

    public void setDrawingSize(int w, int h) {
        _drawingSize = new Dimension(w, h);
        _drawingPane.revalidate();
    }

    public Dimension getDrawingSize(Dimension d) {
        if (d == null) return new Dimension(_drawingSize);
        d.setSize(_drawingSize);
        return d;
    }

    public int getViewWidth() { return _scroll.getViewport().getExtentSize().width; }

    public int getViewHeight() { return _scroll.getViewport().getExtentSize().height; }

    /** The part of the drawing that is visible, in drawing coordinates. */
    public Rectangle getVisibleRect() {
        JViewport vp = _scroll.getViewport();
        Rectangle r = vp.getViewRect();
        double s = _editor.getScale();
        return new Rectangle((int) (r.x / s), (int) (r.y / s), (int) (r.width / s), (int) (r.height / s));
    }

    /** Scrolls so the given area of the drawing (drawing coordinates) is visible. */
    public void scrollRectToVisible(int x, int y, int w, int h) {
        double s = _editor.getScale();
        _drawingPane.scrollRectToVisible(new Rectangle((int) (x * s), (int) (y * s), (int) (w * s), (int) (h * s)));
    }

    ////////////////////////////////////////////////////////////////
    // selection

    public void select(Fig f) { _editor.getSelectionManager().select(f); }

    /** Selects the figs of the list that this graph shows. */
    public void select(List figs) {
        List shown = _editor.figs();
        java.util.Vector v = new java.util.Vector();
        for (int i = 0; i < figs.size(); i++) if (shown.contains(figs.get(i))) v.add(figs.get(i));
        _editor.getSelectionManager().select(v);
    }

    public void deselect(Fig f) { _editor.getSelectionManager().deselect(f); }

    public void addGraphSelectionListener(GraphSelectionListener l) {
        _editor.getSelectionManager().addGraphSelectionListener(l);
    }

    public void removeGraphSelectionListener(GraphSelectionListener l) {
        _editor.getSelectionManager().removeGraphSelectionListener(l);
    }

    public void addModeChangeListener(ModeChangeListener l) { _editor.getModeManager().addModeChangeListener(l); }

    public void removeModeChangeListener(ModeChangeListener l) { _editor.getModeManager().removeModeChangeListener(l); }

    ////////////////////////////////////////////////////////////////
    // mouse listeners hear the drawing, in drawing coordinates

    public synchronized void addMouseListener(MouseListener l) {
        if (_drawingPane == null) super.addMouseListener(l); else _drawingPane.addMouseListener(l);
    }

    public synchronized void removeMouseListener(MouseListener l) {
        if (_drawingPane == null) super.removeMouseListener(l); else _drawingPane.removeMouseListener(l);
    }

    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        if (_drawingPane == null) super.addMouseMotionListener(l); else _drawingPane.addMouseMotionListener(l);
    }

    public synchronized void removeMouseMotionListener(MouseMotionListener l) {
        if (_drawingPane == null) super.removeMouseMotionListener(l); else _drawingPane.removeMouseMotionListener(l);
    }
}
