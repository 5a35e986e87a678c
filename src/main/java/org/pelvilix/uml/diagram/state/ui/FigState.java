package org.pelvilix.uml.diagram.state.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.tigris.gef.presentation.FigText;

/**
 * A state: a box with rounded corners, its name on top and beneath a
 * line its body: entry, exit and do actions and internal transitions.
 * An edit of the body is told to the controller, which parses it into
 * the state.
 */
public class FigState extends FigStateVertex {

    /** Radius of the corners. */
    protected static final int ARC = 16;

    protected FigText _internal;
    /** Where the body starts below the top. */
    private int bodyTop = -1;

    public FigState() {
        hidePort();
        _internal = makeText("");
        _internal.setJustification(FigText.JUSTIFY_LEFT);
        addFig(_internal);
        setBounds(10, 10, 90, 50);
    }

    public FigState(Object owner) {
        this();
        setOwner(owner);
    }

    public FigText getInternalFig() { return _internal; }

    public void updateStateBodyText(String s) {
        _internal.setText(s == null ? "" : s);
        updateBounds();
    }

    protected void textEdited(FigText ft) {
        if (ft == _internal) {
            firePresentationChanged(event("internalStateBodyChanged", null, ft.getText()));
        } else {
            super.textEdited(ft);
        }
    }

    public Dimension getMinimumSize() {
        if (_internal == null) return super.getMinimumSize();
        Dimension n = super.getMinimumSize();
        Dimension b = _internal.getMinimumSize();
        return new Dimension(Math.max(n.width, b.width + 4 * MARGIN), n.height + b.height + 2 * MARGIN);
    }

    /** Stereotype and name on top, the body beneath. */
    public void setBounds(int x, int y, int w, int h) {
        if (_internal == null) {
            super.setBounds(x, y, w, h);
            return;
        }
        Rectangle old = getBounds();
        _bigPort.setBounds(x, y, w, h);
        int cy = y + MARGIN;
        int sh = _stereo.isDisplayed() ? _stereo.getMinimumSize().height : 0;
        _stereo.setBounds(x + MARGIN, cy, w - 2 * MARGIN, sh);
        cy += sh;
        int nh = _name.getMinimumSize().height;
        _name.setBounds(x + MARGIN, cy, w - 2 * MARGIN, nh);
        cy += nh + MARGIN;
        bodyTop = cy - y;
        _internal.setBounds(x + 2 * MARGIN, cy + MARGIN, w - 4 * MARGIN,
                            Math.max(_internal.getMinimumSize().height, y + h - cy - 2 * MARGIN));
        layoutDone(old);
    }

    protected void paintShape(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.setColor(getFillColor());
        g.fillRoundRect(x, y, w, h, ARC, ARC);
        g.setColor(getLineColor());
        g.drawRoundRect(x, y, w - 1, h - 1, ARC, ARC);
        if (bodyTop > 0) g.drawLine(x, y + bodyTop, x + w - 1, y + bodyTop);
    }
}
