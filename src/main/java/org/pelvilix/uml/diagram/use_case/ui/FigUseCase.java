package org.pelvilix.uml.diagram.use_case.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.presentation.FigText;

/**
 * A use case: an ellipse around its name, optionally with a compartment
 * that lists the extension points. An edit of that compartment is told
 * to the controller, which parses it into the extension points.
 */
public class FigUseCase extends FigNodeModelElement {

    protected FigText _epText;
    private boolean extensionPointVisible = false;
    /** Where the extension point compartment starts below the top. */
    private int epTop = -1;

    public FigUseCase() {
        hidePort();
        _epText = makeText("");
        _epText.setJustification(FigText.JUSTIFY_LEFT);
        _epText.setDisplayed(false);
        addFig(_epText);
        setBounds(10, 10, 100, 40);
    }

    public FigUseCase(Object owner) {
        this();
        setOwner(owner);
    }

    public boolean isExtensionPointVisible() { return extensionPointVisible; }

    public void setExtensionPointVisible(boolean b) {
        extensionPointVisible = b;
        _epText.setDisplayed(b);
        updateBounds();
    }

    /** A right click offers to show or hide the extension point compartment. */
    public Vector getPopUpActions(MouseEvent me) {
        Vector actions = super.getPopUpActions(me);
        actions.add(ActionCompartmentDisplay.get(extensionPointVisible,
            ActionCompartmentDisplay.COMPARTMENT_EXTENSION_POINT));
        return actions;
    }

    /** Shows the extension points, one a line. */
    public void updateExtensionPointText(String s) {
        if (s.endsWith("\n")) s = s.substring(0, s.length() - 1);
        _epText.setText(s);
        updateBounds();
    }

    protected void textEdited(FigText ft) {
        if (ft == _epText) {
            firePresentationChanged(event("epCompartmentChanged", null, ft.getText()));
        } else {
            super.textEdited(ft);
        }
    }

    /** The ellipse needs room around the text. */
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        int w = d.width, h = d.height;
        if (extensionPointVisible) {
            Dimension ep = _epText.getMinimumSize();
            w = Math.max(w, ep.width);
            h += ep.height + 2 * MARGIN;
        }
        return new Dimension(w * 3 / 2, h * 3 / 2);
    }

    public void setBounds(int x, int y, int w, int h) {
        if (_epText == null || !extensionPointVisible) {
            epTop = -1;
            super.setBounds(x, y, w, h);
            return;
        }
        Rectangle old = getBounds();
        _bigPort.setBounds(x, y, w, h);
        Dimension n = _name.getMinimumSize();
        int sh = _stereo.isDisplayed() ? _stereo.getMinimumSize().height : 0;
        Dimension ep = _epText.getMinimumSize();
        int ty = y + (h - sh - n.height - ep.height - 2 * MARGIN) / 2;
        _stereo.setBounds(x + w / 8, ty, w * 3 / 4, sh);
        _name.setBounds(x + w / 8, ty + sh, w * 3 / 4, n.height);
        epTop = ty + sh + n.height + MARGIN - y;
        _epText.setBounds(x + w / 6, y + epTop + MARGIN, w * 2 / 3, ep.height);
        layoutDone(old);
    }

    protected void paintShape(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.setColor(getFillColor());
        g.fillOval(x, y, w, h);
        g.setColor(getLineColor());
        g.drawOval(x, y, w - 1, h - 1);
        if (epTop >= 0) {
            // the chord of the ellipse at the compartment's top
            double dy = (epTop - h / 2.0) / (h / 2.0);
            int half = (int) (w / 2.0 * Math.sqrt(Math.max(0, 1 - dy * dy)));
            g.drawLine(x + w / 2 - half, y + epTop, x + w / 2 + half, y + epTop);
        }
    }
}
