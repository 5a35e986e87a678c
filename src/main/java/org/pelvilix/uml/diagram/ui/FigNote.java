/*
 * Draws a comment as a sheet with a folded upper right corner, holding one left-aligned, editable
 * text. Each layout goes through setBounds, which places the port and an inset text, then
 * recomputes the group bounds, moves the attached edges and reports the new bounds. When an
 * in-place edit of the text ends, propertyChange sends the text to the presentation listeners as a
 * "nameChanged" event, and the listener changes the model.
 */
package org.pelvilix.uml.diagram.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationListener;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * A note: a comment shown as a sheet with a folded corner. The text is
 * the comment's name; an edit of it is told to the listeners as a new
 * name.
 */
public class FigNote extends FigNode implements PresentationNotifier, PropertyChangeListener {

    /** Size of the folded corner. */
    protected static final int FOLD = 10;

    /**
     * Edges attach to this rectangle once setOwner binds it; its colors are the note's colors,
     * though paint draws the sheet itself.
     */
    protected FigRect _bigPort;
    protected FigText _text;
    private PresentationListeners listeners = new PresentationListeners();

    /**
     * The text starts two pixels inside the port (12,12 against 10,10), the same inset setBounds
     * keeps; the closing setBounds lays both parts out together.
     */
    public FigNote() {
        _bigPort = new FigRect(10, 10, 90, 40);
        _bigPort.setLineColor(Color.black);
        _bigPort.setFillColor(new Color(255, 255, 204));
        _text = new FigText(12, 12, 80, 36, true);
        _text.setFont(FigNodeModelElement.LABEL_FONT);
        _text.setTextColor(Color.black);
        _text.setLineWidth(0);
        _text.setFilled(false);
        _text.setJustification(FigText.JUSTIFY_LEFT);
        _text.setText("");
        _text.addPropertyChangeListener(this);
        addFig(_bigPort);
        addFig(_text);
        setBounds(10, 10, 90, 40);
    }

    /** A note for a comment on the given element; the comment becomes the owner when registered. */
    public FigNote(Object annotated) {
        this();
    }

    public String getNoteText() { return _text.getText(); }

    /**
     * The note grows to fit a longer text but never shrinks below its current size.
     */
    public void setNoteText(String s) {
        _text.setText(s == null ? "" : s);
        Dimension min = getMinimumSize();
        setBounds(getX(), getY(), Math.max(min.width, getWidth()), Math.max(min.height, getHeight()));
        damage();
    }

    public void setOwner(Object own) {
        super.setOwner(own);
        if (own != null) bindPort(own, _bigPort);
    }

    public Dimension getMinimumSize() {
        Dimension t = _text.getMinimumSize();
        // Example: a text needing 40 by 16 gives max(60, 40+10+4) = 60 wide and max(30, 16+4) = 30
        // high.
        return new Dimension(Math.max(60, t.width + FOLD + 4), Math.max(30, t.height + 4));
    }

    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        _bigPort.setBounds(x, y, w, h);
        // The text leaves FOLD plus 4 pixels free on the right so it stays clear of the folded
        // corner; at a width of 90 the text is 76 wide.
        _text.setBounds(x + 2, y + 2, w - FOLD - 4, h - 4);
        calcBounds();
        updateEdges();
        firePropChange("bounds", old, getBounds());
    }

    /**
     * These go only to the port, and paint reads them back, so they decide the colors of the drawn
     * sheet; the defaults cover calls made while the port is still null.
     */
    public void setLineColor(Color c) { if (_bigPort != null) _bigPort.setLineColor(c); }
    public Color getLineColor() { return _bigPort == null ? Color.black : _bigPort.getLineColor(); }
    public void setFillColor(Color c) { if (_bigPort != null) _bigPort.setFillColor(c); }
    public Color getFillColor() { return _bigPort == null ? Color.white : _bigPort.getFillColor(); }

    /** The sheet, with its upper right corner folded down. */
    public void paint(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // Five corners: top left, the start of the fold on the top edge, the right edge FOLD below
        // the top, bottom right, bottom left.
        int[] xs = { x, x + w - FOLD, x + w, x + w, x };
        int[] ys = { y, y, y + FOLD, y + h, y + h };
        g.setColor(getFillColor());
        g.fillPolygon(xs, ys, 5);
        g.setColor(getLineColor());
        g.drawPolygon(xs, ys, 5);
        // These two lines draw the inner edges of the fold, making a small triangle in the corner.
        g.drawLine(x + w - FOLD, y, x + w - FOLD, y + FOLD);
        g.drawLine(x + w - FOLD, y + FOLD, x + w, y + FOLD);
        // Only the text is painted over the sheet; the port rectangle itself is not drawn.
        _text.paint(g);
    }

    public void propertyChange(PropertyChangeEvent pve) {
        if (pve.getSource() == _text && "editing".equals(pve.getPropertyName())
            && Boolean.FALSE.equals(pve.getNewValue())) {
            // The old argument is null; the new one is the edited text.
            firePresentationChanged(PresentationListeners.event(this, "nameChanged", null, _text.getText()));
        }
    }

    public void addPresentationListener(ArgoPresentationListener l) { listeners.add(l); }
    public void removePresentationListener(ArgoPresentationListener l) { listeners.remove(l); }
    public void firePresentationChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.presentationChanged(e); }
    /**
     * PresentationListeners passes encloser and owner events only to listeners that are
     * presentation controllers.
     */
    public void fireEncloserChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.encloserChanged(e); }
    public void fireOwnerChanged(ArgoPresentationEvent e) { if (listeners != null) listeners.ownerChanged(e); }
}
