// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.tigris.gef.base.Layer;
import org.tigris.gef.base.PathConv;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionReshape;

/**
 * An edge of a graph: a line fig routed between a source and a destination port fig of two
 * nodes, with arrow heads at its ends and labels (path items) that travel along it.
 */
public abstract class FigEdge extends Fig {

    /** the line of the edge */
    protected Fig _fig;
    protected Fig _sourcePortFig, _destPortFig;
    protected FigNode _sourceFigNode, _destFigNode;
    protected ArrowHead _arrowHeadStart = ArrowHeadNone.TheInstance;
    protected ArrowHead _arrowHeadEnd = ArrowHeadNone.TheInstance;
    protected boolean _useNearest = false;
    /** labels along the edge: pairs of Fig and PathConv */
    protected Vector _pathItems = new Vector();

    private static class PathItem implements java.io.Serializable {
        Fig fig; PathConv conv;
        PathItem(Fig f, PathConv c) { fig = f; conv = c; }
    }

    public FigEdge() {
        _fig = makeEdgeFig();
        _fig.setGroup(this);
        _filled = false;
    }

    /** Makes the line fig of a new edge. */
    protected abstract Fig makeEdgeFig();

    public Fig getFig() { return _fig; }

    public void setFig(Fig f) {
        if (f == null) return;
        Color lc = _fig == null ? null : _fig.getLineColor();
        damage();
        _fig = f;
        _fig.setGroup(this);
        _fig.setLayer(_layer);
        if (lc != null && f.getLineColor() == null) f.setLineColor(lc);
        calcBounds();
        updatePathItemLocations();
        damage();
    }

    ////////////////////////////////////////////////////////////////
    // ends

    public Fig getSourcePortFig() { return _sourcePortFig; }
    public Fig getDestPortFig() { return _destPortFig; }
    public FigNode getSourceFigNode() { return _sourceFigNode; }
    public FigNode getDestFigNode() { return _destFigNode; }

    public void setSourcePortFig(Fig f) { _sourcePortFig = f; }
    public void setDestPortFig(Fig f) { _destPortFig = f; }

    public void setSourceFigNode(FigNode fn) {
        if (_sourceFigNode != null && _sourceFigNode != _destFigNode) _sourceFigNode.removeFigEdge(this);
        _sourceFigNode = fn;
        if (fn != null) fn.addFigEdge(this);
    }

    public void setDestFigNode(FigNode fn) {
        if (_destFigNode != null && _destFigNode != _sourceFigNode) _destFigNode.removeFigEdge(this);
        _destFigNode = fn;
        if (fn != null) fn.addFigEdge(this);
    }

    /** Whether the ends attach at the nearest points of the port figs' outlines. */
    public void setBetweenNearestPoints(boolean b) { _useNearest = b; }

    /** Lays the line out between the two port figs. */
    public abstract void computeRoute();

    /** The end point on the given port fig, towards the given point. */
    protected Point portPoint(Fig portFig, Point towards) {
        if (portFig == null) return towards;
        return _useNearest ? portFig.connectionPoint(towards) : portFig.center();
    }

    ////////////////////////////////////////////////////////////////
    // points

    public Point[] getPoints() {
        if (_fig instanceof FigPoly) return ((FigPoly) _fig).getPoints();
        return new Point[] { _fig.getFirstPoint(), _fig.getLastPoint() };
    }

    public int getNumPoints() { return getPoints().length; }

    public Point getPoint(int i) { return getPoints()[i]; }

    public Point getFirstPoint() { return getPoints()[0]; }

    public Point getLastPoint() { Point[] p = getPoints(); return p[p.length - 1]; }

    ////////////////////////////////////////////////////////////////
    // arrow heads

    public void setSourceArrowHead(ArrowHead a) { _arrowHeadStart = a == null ? ArrowHeadNone.TheInstance : a; damage(); }

    public void setDestArrowHead(ArrowHead a) { _arrowHeadEnd = a == null ? ArrowHeadNone.TheInstance : a; damage(); }

    ////////////////////////////////////////////////////////////////
    // labels along the edge

    public void addPathItem(Fig f, PathConv conv) {
        _pathItems.add(new PathItem(f, conv));
        f.setGroup(this);
        f.setLayer(_layer);
        updatePathItemLocations();
    }

    public void removePathItem(Fig f) {
        for (int i = 0; i < _pathItems.size(); i++)
            if (((PathItem) _pathItems.get(i)).fig == f) { _pathItems.remove(i); return; }
    }

    /** Puts every label at the place its PathConv gives. */
    public void updatePathItemLocations() {
        for (int i = 0; i < _pathItems.size(); i++) {
            PathItem pi = (PathItem) _pathItems.get(i);
            Point p = pi.conv.getPoint();
            pi.fig.damage();
            pi.fig.setLocation(p.x - pi.fig.getWidth() / 2, p.y - pi.fig.getHeight() / 2);
            pi.fig.damage();
        }
        calcBounds();
        translateAnnotations();
    }

    ////////////////////////////////////////////////////////////////
    // geometry

    public void calcBounds() {
        if (_fig == null) return;
        _fig.calcBounds();
        Rectangle r = _fig.getBounds();
        r.grow(8, 8); // room for the arrow heads
        for (int i = 0; i < _pathItems.size(); i++) {
            Fig f = ((PathItem) _pathItems.get(i)).fig;
            if (f.isDisplayed()) r.add(f.getBounds());
        }
        _x = r.x; _y = r.y; _w = r.width; _h = r.height;
    }

    public Point center() { return _fig.center(); }

    public void setBounds(int x, int y, int w, int h) { translate(x - _x, y - _y); }

    public void translate(int dx, int dy) {
        _fig.translate(dx, dy);
        updatePathItemLocations();
        translateAnnotations();
    }

    public void setLayer(Layer lay) {
        super.setLayer(lay);
        if (_fig != null) _fig.setLayer(lay);
        for (int i = 0; i < _pathItems.size(); i++) ((PathItem) _pathItems.get(i)).fig.setLayer(lay);
    }

    ////////////////////////////////////////////////////////////////
    // style

    public Color getLineColor() { return _fig.getLineColor(); }

    public void setLineColor(Color c) { _fig.setLineColor(c); super.setLineColor(c); }

    public int getLineWidth() { return _fig.getLineWidth(); }

    public void setLineWidth(int w) { _fig.setLineWidth(w); super.setLineWidth(w); }

    public boolean getDashed() { return _fig.getDashed(); }

    public void setDashed(boolean d) { _fig.setDashed(d); super.setDashed(d); }

    public boolean hasFillColor() { return false; }

    ////////////////////////////////////////////////////////////////
    // painting and hitting

    public void paint(Graphics g) {
        if (!_displayed) return;
        _fig.paint(g);
        Point[] pts = getPoints();
        if (pts.length >= 2) {
            _arrowHeadStart.paint(g, pts[1], pts[0], getLineColor());
            _arrowHeadEnd.paint(g, pts[pts.length - 2], pts[pts.length - 1], getLineColor());
        }
        for (int i = 0; i < _pathItems.size(); i++) {
            Fig f = ((PathItem) _pathItems.get(i)).fig;
            if (f.isDisplayed()) f.paint(g);
        }
    }

    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        if (_fig.hit(r)) return true;
        return hitFig(r) != null && hitFig(r) != this;
    }

    /** The label under r, or this edge when its line is hit. */
    public Fig hitFig(Rectangle r) {
        for (int i = _pathItems.size() - 1; i >= 0; i--) {
            Fig f = ((PathItem) _pathItems.get(i)).fig;
            if (f.isDisplayed() && f.hit(r)) return f;
        }
        return _fig.hit(r) ? this : null;
    }

    public boolean contains(int x, int y) { return hit(new Rectangle(x - 2, y - 2, 4, 4)); }

    /** A copy with its own line, attached to no node and without labels. */
    public Object clone() {
        FigEdge c = (FigEdge) super.clone();
        c._fig = (Fig) _fig.clone();
        c._fig.setGroup(c);
        c._pathItems = new Vector();
        c._sourceFigNode = null;
        c._destFigNode = null;
        c._sourcePortFig = null;
        c._destPortFig = null;
        return c;
    }

    /** Annotations of an edge travel along it. */
    public AnnotationStrategy getAnnotationStrategy() {
        if (_annotationStrategy == null) _annotationStrategy = new EdgeAnnotationStrategy();
        return _annotationStrategy;
    }

    public Selection makeSelection() { return new SelectionReshape(this); }

    /** Detaches the edge from its nodes and removes it. */
    public void delete() {
        if (_sourceFigNode != null) _sourceFigNode.removeFigEdge(this);
        if (_destFigNode != null) _destFigNode.removeFigEdge(this);
        super.delete();
    }
}
