package org.pelvilix.uml.diagram.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationListener;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * Base class of the node figures that present a model element: a port
 * fig that edges attach to, a name and a stereotype text. Edits of the
 * texts and changes of owner or encloser are told to the presentation
 * listeners (the diagram's controller), which change the model; the
 * controller in turn sets the texts from the model.
 */
public abstract class FigNodeModelElement extends FigNode
    implements PresentationNotifier, PropertyChangeListener, MouseListener {

    public static final Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 11);
    public static final Font ITALIC_LABEL_FONT = LABEL_FONT.deriveFont(Font.ITALIC);
    public static final int MARGIN = 2;

    /** The fig edges attach to; it also gives the node its outline. */
    protected Fig _bigPort;
    protected FigText _name;
    protected FigText _stereo;

    private PresentationListeners listeners = new PresentationListeners();
    private boolean isAbstract = false;

    public FigNodeModelElement() {
        _bigPort = new FigRect(10, 10, 90, 40);
        _bigPort.setLineColor(Color.black);
        _bigPort.setFillColor(Color.white);
        _name = makeText("");
        _name.setFilled(false);
        _stereo = makeText("");
        _stereo.setDisplayed(false);
        addFig(_bigPort);
        addFig(_stereo);
        addFig(_name);
    }

    /** Turns the port into an invisible area, for figs that paint their own shape. */
    protected void hidePort() {
        _bigPort.setLineWidth(0);
        _bigPort.setFilled(false);
    }

    /** A borderless text of this fig whose edits reach textEdited. */
    protected FigText makeText(String s) {
        FigText t = new FigText(10, 10, 90, 18, true);
        t.setFont(LABEL_FONT);
        t.setTextColor(Color.black);
        t.setLineWidth(0);
        t.setFilled(false);
        t.setJustification(FigText.JUSTIFY_CENTER);
        t.setText(s);
        t.addPropertyChangeListener(this);
        return t;
    }

    public FigText getNameFig() { return _name; }
    public FigText getStereotypeFig() { return _stereo; }

    public String getName() { return _name.getText(); }

    /** Shows the given name and lays the fig out again. */
    public void setName(String n) {
        _name.setText(n == null ? "" : n);
        updateBounds();
    }

    /** Shows the stereotype, an empty one hides the stereotype text. */
    public void updateStereotypeText(String st) {
        boolean show = st != null && st.length() > 0;
        _stereo.setText(show ? "\u00AB" + st + "\u00BB" : "");
        _stereo.setDisplayed(show);
        updateBounds();
    }

    public boolean isAbstract() { return isAbstract; }

    /** Abstract elements show their name in italics. */
    public void isAbstract(boolean b) {
        isAbstract = b;
        _name.setFont(b ? ITALIC_LABEL_FONT : LABEL_FONT);
        updateBounds();
    }

    /** Whether the user may edit the name in place. */
    public boolean isEditable() { return _name.getEditable(); }

    /** Brings the shown parts in line with the display options; the base has none. */
    public void updateVisState() {
        updateBounds();
    }

    ////////////////////////////////////////////////////////////////
    // layout and drawing

    /** Stereotype and name one above the other, with a margin around them. */
    public Dimension getMinimumSize() {
        Dimension n = _name.getMinimumSize();
        int w = n.width, h = n.height;
        if (_stereo.isDisplayed()) {
            Dimension st = _stereo.getMinimumSize();
            w = Math.max(w, st.width);
            h += st.height;
        }
        return new Dimension(w + 4 * MARGIN, h + 4 * MARGIN);
    }

    /** The port fills the bounds; stereotype and name sit in the middle. */
    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        _bigPort.setBounds(x, y, w, h);
        Dimension n = _name.getMinimumSize();
        int th = n.height;
        Dimension st = _stereo.isDisplayed() ? _stereo.getMinimumSize() : new Dimension(0, 0);
        th += st.height;
        int ty = y + (h - th) / 2;
        _stereo.setBounds(x + MARGIN, ty, w - 2 * MARGIN, st.height);
        _name.setBounds(x + MARGIN, ty + st.height, w - 2 * MARGIN, n.height);
        layoutDone(old);
    }

    /** Ends a layout: new bounds of the group, edges following, listeners told. */
    protected void layoutDone(Rectangle old) {
        calcBounds();
        updateEdges();
        firePropChange("bounds", old, getBounds());
    }

    /** Draws the shape of the element beneath its parts; the base has its port as the shape. */
    protected void paintShape(Graphics g) { }

    public void paint(Graphics g) {
        paintShape(g);
        super.paint(g);
    }

    /** A double click on a text of this fig starts editing that text. */
    public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() >= 2 && !me.isConsumed()) {
            FigText ft = hitText(getFigs(), me.getX(), me.getY());
            if (ft != null) {
                ft.startTextEditor(me);
                me.consume();
            }
        }
    }

    public void mousePressed(MouseEvent me) { }
    public void mouseReleased(MouseEvent me) { }
    public void mouseEntered(MouseEvent me) { }
    public void mouseExited(MouseEvent me) { }

    /** The topmost shown, editable text at the point, looking into groups too. */
    protected FigText hitText(List figs, int x, int y) {
        for (int i = figs.size() - 1; i >= 0; i--) {
            Fig f = (Fig) figs.get(i);
            if (!f.isDisplayed()) continue;
            if (f instanceof FigGroup) {
                FigText ft = hitText(((FigGroup) f).getFigs(), x, y);
                if (ft != null) return ft;
            } else if (f instanceof FigText && ((FigText) f).getEditable() && f.contains(x, y)) {
                return (FigText) f;
            }
        }
        return null;
    }

    /** Lays the fig out at its current place, at least at its minimum size. */
    protected void updateBounds() {
        Dimension min = getMinimumSize();
        setBounds(getX(), getY(), Math.max(min.width, getWidth()), Math.max(min.height, getHeight()));
        damage();
    }

    public void setLineColor(Color c) {
        super.setLineColor(c);
        if (_bigPort != null) _bigPort.setLineColor(c);
    }

    public void setFillColor(Color c) {
        super.setFillColor(c);
        if (_bigPort != null) _bigPort.setFillColor(c);
    }

    public Color getLineColor() { return _bigPort == null ? super.getLineColor() : _bigPort.getLineColor(); }
    public Color getFillColor() { return _bigPort == null ? super.getFillColor() : _bigPort.getFillColor(); }

    ////////////////////////////////////////////////////////////////
    // owner, encloser and text edits

    public void setOwner(Object own) {
        Object old = getOwner();
        super.setOwner(own);
        // edges find the node's port by the model element
        if (own != null) bindPort(own, _bigPort);
        if (old != null && own != null && old != own) {
            fireOwnerChanged(event("ownerChanged", old, own));
        }
    }

    public void setEnclosingFig(Fig f) {
        Fig old = getEnclosingFig();
        super.setEnclosingFig(f);
        if (old != f) {
            fireEncloserChanged(event("encloserChanged", old, f));
        }
    }

    /** Texts of this fig report the end of an in-place edit as "editing" becoming false. */
    public void propertyChange(PropertyChangeEvent pve) {
        Object src = pve.getSource();
        if (src instanceof FigText && "editing".equals(pve.getPropertyName())
            && Boolean.FALSE.equals(pve.getNewValue())) {
            textEdited((FigText) src);
        }
    }

    /** Tells the listeners the user edited a text of this fig. */
    protected void textEdited(FigText ft) {
        if (ft == _name) {
            firePresentationChanged(event("nameChanged", null, ft.getText()));
        }
    }

    protected ArgoPresentationEvent event(String action, Object oldArg, Object newArg) {
        return PresentationListeners.event(this, action, oldArg, newArg);
    }

    /** An event that names one part of this fig (such as a compartment line) as its source. */
    protected ArgoPresentationEvent event(Object source, String action, Object oldArg, Object newArg) {
        return PresentationListeners.event(source, action, oldArg, newArg);
    }

    ////////////////////////////////////////////////////////////////
    // PresentationNotifier

    public void addPresentationListener(ArgoPresentationListener l) { listeners.add(l); }
    public void removePresentationListener(ArgoPresentationListener l) { listeners.remove(l); }
    public void firePresentationChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.presentationChanged(e); }
    public void fireEncloserChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.encloserChanged(e); }
    public void fireOwnerChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.ownerChanged(e); }

    public String toString() {
        return getClass().getName() + "[" + (_name == null ? "" : _name.getText()) + "]";
    }
}
