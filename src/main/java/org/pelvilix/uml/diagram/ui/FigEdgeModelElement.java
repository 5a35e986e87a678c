package org.pelvilix.uml.diagram.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationListener;
import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigText;

/**
 * Base class of the edge figures that present a model element. Its
 * labels (name, stereotype and whatever a subclass adds) travel along
 * the edge; each is known under the annotation context the controller
 * uses for it ("name", "stereotype", "srcRole", ...), and adding or
 * removing that annotation shows or hides the label.
 */
public abstract class FigEdgeModelElement extends FigEdgePoly
    implements PresentationNotifier, PropertyChangeListener, MouseListener {

    protected FigText _name;
    protected FigText _stereo;

    /** The labels by annotation context. */
    private Hashtable labels = new Hashtable();
    private PresentationListeners listeners = new PresentationListeners();

    public FigEdgeModelElement() {
        _name = new FigEdgeText();
        _stereo = new FigEdgeText();
        addLabel("name", _name, 50, 10);
        addLabel("stereotype", _stereo, 50, 26);
        setBetweenNearestPoints(true);
    }

    public FigEdgeModelElement(Object owner) {
        this();
        setOwner(owner);
    }

    /** Puts a hidden label at percent of the way along the edge, offset pixels beside it. */
    protected void addLabel(String context, FigText label, int percent, int offset) {
        labels.put(context, label);
        label.setDisplayed(false);
        label.addPropertyChangeListener(this);
        addPathItem(label, new PathConvPercent(this, percent, offset));
    }

    /** The label known under the given annotation context, or null. */
    public FigText getLabel(String context) {
        return (FigText) labels.get(context);
    }

    public FigText getNameFig() { return _name; }

    /** Shows the given name; an empty name hides its label. */
    public void setName(String n) {
        _name.setText(n == null ? "" : n);
        _name.setDisplayed(n != null && n.length() > 0);
        damage();
    }

    public FigText getStereotypeFig() { return _stereo; }

    /** Shows the stereotype; an empty one hides its label. */
    public void setStereotype(String st) {
        boolean show = st != null && st.length() > 0;
        _stereo.setText(show ? "\u00AB" + st + "\u00BB" : "");
        _stereo.setDisplayed(show);
        damage();
    }

    public void updateStereotypeText(String st) {
        setStereotype(st);
    }

    /** Whether the user may edit the given label in place. */
    protected boolean canEdit(Fig f) {
        return true;
    }

    /** Brings the labels in line with the model after the owner changed. */
    protected void modelChanged() {
        updatePathItemLocations();
        damage();
    }

    public void setOwner(Object own) {
        Object old = getOwner();
        super.setOwner(own);
        if (old != own) modelChanged();
        if (old != null && own != null && old != own) {
            fireOwnerChanged(event("ownerChanged", old, own));
        }
    }

    ////////////////////////////////////////////////////////////////
    // annotations: the labels of this edge

    public void addAnnotation(Fig annotation, String type, String context) {
        FigText label = getLabel(context);
        if (label != null && (annotation == null || annotation == label)) {
            label.setDisplayed(true);
            updatePathItemLocations();
            damage();
        } else if (annotation != null) {
            super.addAnnotation(annotation, type, context);
        }
    }

    public void removeAnnotation(String context) {
        FigText label = getLabel(context);
        if (label != null) {
            label.setDisplayed(false);
            damage();
        } else {
            super.removeAnnotation(context);
        }
    }

    public boolean hasAnnotationForContext(String context) {
        FigText label = getLabel(context);
        if (label != null) return label.isDisplayed();
        return super.hasAnnotationForContext(context);
    }

    public void updateAnnotationPositions() {
        updatePathItemLocations();
        super.updateAnnotationPositions();
    }

    /** Tells the figs at both ends that this edge is now attached to them. */
    public void signalPortFigs() {
        if (getSourcePortFig() != null) getSourcePortFig().damage();
        if (getDestPortFig() != null) getDestPortFig().damage();
    }

    /**
     * Draws an edge from a node back to itself as a loop around the
     * node's upper right corner.
     */
    public void layoutSelfReference() {
        Fig node = getSourceFigNode();
        if (node == null) return;
        Rectangle r = node.getBounds();
        int d = Math.max(20, Math.min(r.width, r.height) / 3);
        FigPoly p = new FigPoly();
        p.setLineColor(getFig().getLineColor());
        p.addPoint(new Point(r.x + r.width - d, r.y));
        p.addPoint(new Point(r.x + r.width - d, r.y - d));
        p.addPoint(new Point(r.x + r.width + d, r.y - d));
        p.addPoint(new Point(r.x + r.width + d, r.y + d));
        p.addPoint(new Point(r.x + r.width, r.y + d));
        p.setFilled(false);
        p._isComplete = true;
        setFig(p);
        updatePathItemLocations();
        damage();
    }

    ////////////////////////////////////////////////////////////////
    // text edits

    /** A double click on a shown label starts editing it. */
    public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() < 2 || me.isConsumed()) return;
        for (Iterator it = labels.values().iterator(); it.hasNext();) {
            FigText label = (FigText) it.next();
            if (label.isDisplayed() && label.getEditable() && canEdit(label)
                && label.contains(me.getX(), me.getY())) {
                label.startTextEditor(me);
                me.consume();
                return;
            }
        }
    }

    public void mousePressed(MouseEvent me) { }
    public void mouseReleased(MouseEvent me) { }
    public void mouseEntered(MouseEvent me) { }
    public void mouseExited(MouseEvent me) { }

    public void propertyChange(PropertyChangeEvent pve) {
        Object src = pve.getSource();
        if (src instanceof FigText && "editing".equals(pve.getPropertyName())
            && Boolean.FALSE.equals(pve.getNewValue()) && canEdit((Fig) src)) {
            textEdited((FigText) src);
        }
    }

    /** The name label reports a new name, other labels a changed annotation. */
    protected void textEdited(FigText ft) {
        if (ft == _name) {
            firePresentationChanged(event("nameChanged", null, ft.getText()));
        } else {
            for (Iterator it = labels.keySet().iterator(); it.hasNext();) {
                Object context = it.next();
                if (labels.get(context) == ft) {
                    firePresentationChanged(event("annotationChanged", null, context));
                }
            }
        }
    }

    protected ArgoPresentationEvent event(String action, Object oldArg, Object newArg) {
        return PresentationListeners.event(this, action, oldArg, newArg);
    }

    ////////////////////////////////////////////////////////////////
    // PresentationNotifier

    public void addPresentationListener(ArgoPresentationListener l) { listeners.add(l); }
    public void removePresentationListener(ArgoPresentationListener l) { listeners.remove(l); }
    public void firePresentationChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.presentationChanged(e); }
    public void fireEncloserChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.encloserChanged(e); }
    public void fireOwnerChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.ownerChanged(e); }
}
