// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionResize;

/**
 * A figure on a diagram: keeps its bounds, colours, line width, owner and layer, paints itself
 * and can be hit, moved and resized. Subclasses paint the actual shape.
 */
public class Fig implements Serializable, Cloneable {

    protected int _x, _y, _w, _h;
    protected Color _lineColor = Color.black;
    protected Color _fillColor = Color.white;
    protected int _lineWidth = 1;
    protected boolean _filled = true;
    protected boolean _dashed = false;
    protected Object _owner;
    protected Layer _layer;
    /** the group (or node) this fig is part of, if any */
    protected Fig _group;
    protected Fig _enclosingFig;
    protected boolean _selected;
    protected boolean _displayed = true;
    protected boolean _resizable = true;

    // annotations: this fig may own annotations, or be an annotation of another fig
    protected Fig _annotationOwner;
    protected AnnotationStrategy _annotationStrategy;
    private Map _annotationContexts = new LinkedHashMap();

    private transient PropertyChangeSupport _changeSupport;

    ////////////////////////////////////////////////////////////////
    // constructors

    public Fig() { }

    public Fig(int x, int y, int w, int h) {
        _x = x; _y = y; _w = w; _h = h;
    }

    public Fig(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        this(x, y, w, h);
        _lineColor = lineColor;
        _fillColor = fillColor;
        _filled = fillColor != null;
    }

    ////////////////////////////////////////////////////////////////
    // owner and layer

    public Object getOwner() { return _owner; }

    public void setOwner(Object own) {
        Object old = _owner;
        _owner = own;
        firePropChange("owner", old, own);
    }

    public Layer getLayer() { return _layer; }

    public void setLayer(Layer lay) { _layer = lay; }

    public void setGroup(Fig g) { _group = g; }

    public Fig getEnclosingFig() { return _enclosingFig; }

    public void setEnclosingFig(Fig f) { _enclosingFig = f; }

    ////////////////////////////////////////////////////////////////
    // geometry

    public int getX() { return _x; }
    public int getY() { return _y; }
    public int getWidth() { return _w; }
    public int getHeight() { return _h; }
    public int getHalfHeight() { return _h / 2; }

    public Rectangle getBounds() { return new Rectangle(_x, _y, _w, _h); }

    public Rectangle getBounds(Rectangle r) {
        if (r == null) return getBounds();
        r.setBounds(_x, _y, _w, _h);
        return r;
    }

    /** The central bounds setter; subclasses override it to lay out their parts. */
    public void setBounds(int x, int y, int w, int h) {
        _x = x; _y = y; _w = w; _h = h;
    }

    public final void setBounds(Rectangle r) { setBounds(r.x, r.y, r.width, r.height); }

    public void setWidth(int w) { setBounds(_x, _y, w, _h); }
    public void setHeight(int h) { setBounds(_x, _y, _w, h); }
    public void setSize(int w, int h) { setBounds(_x, _y, w, h); }

    public void setLocation(int x, int y) { translate(x - _x, y - _y); }

    public void setLocation(Point p) { setLocation(p.x, p.y); }

    public Point getLocation() { return new Point(_x, _y); }

    /** Moves the fig by the given amounts; annotations move along. */
    public void translate(int dx, int dy) {
        setBounds(_x + dx, _y + dy, _w, _h);
        translateAnnotations();
    }

    public Point center() { return new Point(_x + _w / 2, _y + _h / 2); }

    /** Recomputes the bounds from the parts; a plain fig has nothing to do. */
    public void calcBounds() { }

    public Rectangle getTrapRect() { return getBounds(); }

    public java.awt.Dimension getMinimumSize() { return new java.awt.Dimension(0, 0); }

    public boolean isResizable() { return _resizable; }
    public void setResizable(boolean b) { _resizable = b; }

    ////////////////////////////////////////////////////////////////
    // hit testing

    public boolean contains(int x, int y) {
        return _x <= x && x <= _x + _w && _y <= y && y <= _y + _h;
    }

    public boolean contains(Point p) { return contains(p.x, p.y); }

    public boolean intersects(Rectangle r) {
        return r.intersects(new Rectangle(_x, _y, Math.max(_w, 1), Math.max(_h, 1)));
    }

    /** True when the fig is under the given rectangle (a click box). */
    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        if (_filled) return intersects(r);
        // unfilled: only the outline counts
        int cx = r.x + r.width / 2, cy = r.y + r.height / 2;
        Rectangle inner = new Rectangle(_x + r.width, _y + r.height, _w - 2 * r.width, _h - 2 * r.height);
        return intersects(r) && !inner.contains(cx, cy);
    }

    /** The fig to hit at the given point; groups answer with a part. */
    public Fig hitFig(Rectangle r) { return hit(r) ? this : null; }

    ////////////////////////////////////////////////////////////////
    // perimeter, used to route edges to the border of a node

    /** The point on the border of the bounds that lies towards anotherPt from the centre. */
    public Point connectionPoint(Point anotherPt) {
        Rectangle r = getBounds();
        int cx = r.x + r.width / 2, cy = r.y + r.height / 2;
        double dx = anotherPt.x - cx, dy = anotherPt.y - cy;
        if ((dx == 0 && dy == 0) || r.width == 0 || r.height == 0) return new Point(cx, cy);
        double sx = dx == 0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
        double sy = dy == 0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
        double s = Math.min(sx, sy);
        return new Point((int) Math.round(cx + dx * s), (int) Math.round(cy + dy * s));
    }

    /** Adds a point to a fig made of points; other figs have none. */
    public void addPoint(int x, int y) { }

    public Point getFirstPoint() { return new Point(_x, _y); }

    public Point getLastPoint() { return new Point(_x + _w, _y + _h); }

    ////////////////////////////////////////////////////////////////
    // style

    public Color getLineColor() { return _lineColor; }

    public void setLineColor(Color c) {
        Color old = _lineColor;
        _lineColor = c;
        firePropChange("lineColor", old, c);
    }

    public Color getFillColor() { return _fillColor; }

    public void setFillColor(Color c) {
        Color old = _fillColor;
        _fillColor = c;
        firePropChange("fillColor", old, c);
    }

    public boolean hasLineColor() { return true; }
    public boolean hasFillColor() { return true; }

    public int getLineWidth() { return _lineWidth; }

    public void setLineWidth(int w) {
        int old = _lineWidth;
        _lineWidth = Math.max(0, w);
        firePropChange("lineWidth", old, _lineWidth);
    }

    public boolean getFilled() { return _filled; }

    public void setFilled(boolean f) {
        boolean old = _filled;
        _filled = f;
        firePropChange("filled", old, f);
    }

    public boolean getDashed() { return _dashed; }

    public void setDashed(boolean d) {
        boolean old = _dashed;
        _dashed = d;
        firePropChange("dashed", old, d);
    }

    public boolean isSelected() { return _selected; }

    public void setSelected(boolean s) { _selected = s; }

    public boolean isDisplayed() { return _displayed; }

    public void setDisplayed(boolean d) {
        _displayed = d;
        damage();
    }

    public boolean isCopieable() { return true; }

    public boolean isCutable() { return true; }

    ////////////////////////////////////////////////////////////////
    // painting

    /** Paints the fig; a plain fig paints its bounds as a rectangle. */
    public void paint(Graphics g) {
        if (!_displayed) return;
        if (_filled && _fillColor != null) {
            g.setColor(_fillColor);
            g.fillRect(_x, _y, _w, _h);
        }
        if (_lineWidth > 0 && _lineColor != null) {
            Stroke old = setStroke(g);
            g.setColor(_lineColor);
            g.drawRect(_x, _y, _w, _h);
            resetStroke(g, old);
        }
    }

    public void print(Graphics g) { paint(g); }

    /** Sets the line width and dash of this fig on g and returns the former stroke. */
    protected Stroke setStroke(Graphics g) {
        if (!(g instanceof Graphics2D)) return null;
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        float lw = Math.max(1, _lineWidth);
        if (_dashed)
            g2.setStroke(new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {5f, 5f}, 0f));
        else
            g2.setStroke(new BasicStroke(lw));
        return old;
    }

    protected void resetStroke(Graphics g, Stroke old) {
        if (old != null && g instanceof Graphics2D) ((Graphics2D) g).setStroke(old);
    }

    /** Marks the area of this fig for repainting in every editor showing its layer. */
    public void damage() {
        Layer lay = _layer;
        if (lay == null && _group != null) lay = _group.getLayer();
        if (lay != null) lay.damaged(this);
    }

    public void redraw() {
        calcBounds();
        damage();
    }

    public void startTrans() { damage(); }

    /** Ends a change: repaints and tells the listeners; an annotation keeps its new place. */
    public void endTrans() {
        if (_annotationOwner != null && _annotationOwner._annotationStrategy != null
            && _annotationOwner._annotationStrategy.getAnnotationProperties(this) != null)
            _annotationOwner._annotationStrategy.storeAnnotationPosition(this);
        damage();
        firePropChange("bounds", null, getBounds());
    }

    ////////////////////////////////////////////////////////////////
    // selection

    /** The selection object that shows this fig as selected and lets it be dragged. */
    public Selection makeSelection() { return new SelectionResize(this); }

    /** What a right click on this fig offers: Actions and JMenus, none by default. */
    public java.util.Vector getPopUpActions(java.awt.event.MouseEvent me) { return new java.util.Vector(); }

    ////////////////////////////////////////////////////////////////
    // removal

    /** Removes the fig from its layer and from the diagram. */
    public void delete() {
        removeAllAnnotations();
        if (_layer != null) {
            Layer lay = _layer;
            damage();
            lay.remove(this);
        }
    }

    public void dispose() { delete(); }

    public void removeFromDiagram() { delete(); }

    ////////////////////////////////////////////////////////////////
    // annotations

    public Fig getAnnotationOwner() { return _annotationOwner; }

    public void setAnnotationOwner(Fig f) { _annotationOwner = f; }

    public boolean isAnnotation() { return _annotationOwner != null; }

    public AnnotationStrategy getAnnotationStrategy() {
        if (_annotationStrategy == null) _annotationStrategy = new NodeAnnotationStrategy();
        return _annotationStrategy;
    }

    public void setAnnotationStrategy(AnnotationStrategy s) { _annotationStrategy = s; }

    /**
     * Adds an annotation under a context name (e.g. "name", "srcMult"). The annotation fig may be
     * null when the context has no fig of its own yet; the context is then only registered.
     */
    public void addAnnotation(Fig annotation, String type, String context) {
        _annotationContexts.put(context, annotation);
        if (annotation != null) {
            AnnotationProperties props = "text".equals(type)
                ? new FigTextAnnotationProperties(true, 10, false, 0.5f) : new AnnotationProperties();
            getAnnotationStrategy().addAnnotation(this, annotation, props);
            getAnnotationStrategy().storeAnnotationPosition(annotation);
        }
    }

    public boolean hasAnnotationForContext(String context) {
        return _annotationContexts.containsKey(context);
    }

    public void removeAnnotation(String context) {
        Fig f = (Fig) _annotationContexts.remove(context);
        if (f != null) removeAnnotation(f);
    }

    public void removeAnnotation(Fig annotation) {
        if (_annotationStrategy != null) _annotationStrategy.removeAnnotation(annotation);
        annotation.setAnnotationOwner(null);
    }

    public void removeAllAnnotations() {
        if (_annotationStrategy == null) return;
        List all = new ArrayList(_annotationStrategy.getAllAnnotations());
        for (Iterator it = all.iterator(); it.hasNext();) removeAnnotation((Fig) it.next());
        _annotationContexts.clear();
    }

    /** Moves the annotations to their stored places relative to this fig. */
    public void updateAnnotationPositions() {
        if (_annotationStrategy != null) _annotationStrategy.translateAnnotations(this);
    }

    protected void translateAnnotations() {
        if (_annotationStrategy != null && !_annotationStrategy.getAllAnnotations().isEmpty())
            _annotationStrategy.translateAnnotations(this);
    }

    ////////////////////////////////////////////////////////////////
    // property change notification

    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (_changeSupport == null) _changeSupport = new PropertyChangeSupport(this);
        _changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (_changeSupport != null) _changeSupport.removePropertyChangeListener(l);
    }

    /** Tells this fig's listeners and the universal listeners (Globals) of a change. */
    public void firePropChange(String prop, Object oldValue, Object newValue) {
        if (oldValue != null && oldValue.equals(newValue)) return;
        PropertyChangeEvent pce = new PropertyChangeEvent(this, prop, oldValue, newValue);
        if (_changeSupport != null) _changeSupport.firePropertyChange(pce);
        Globals.fireUniversalPropertyChange(pce);
    }

    public void firePropChange(String prop, int oldValue, int newValue) {
        firePropChange(prop, Integer.valueOf(oldValue), Integer.valueOf(newValue));
    }

    public void firePropChange(String prop, boolean oldValue, boolean newValue) {
        firePropChange(prop, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /** A copy of this fig that is on no layer, in no group and not selected. */
    public Object clone() {
        try {
            Fig c = (Fig) super.clone();
            c._layer = null;
            c._group = null;
            c._selected = false;
            c._changeSupport = null;
            c._annotationOwner = null;
            c._annotationStrategy = null;
            c._annotationContexts = new LinkedHashMap();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return getClass().getName() + "[" + _x + "," + _y + "," + _w + "," + _h + "]";
    }
}
