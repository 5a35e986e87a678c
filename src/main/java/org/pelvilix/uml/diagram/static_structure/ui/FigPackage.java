/*
 * Draws a package as a folder: a tab sized to the stereotype and name at the upper left, over a
 * body that fills the rest of the bounds. setBounds recomputes tabHeight and tabWidth on each
 * layout, and paintShape reads them, so the drawn tab follows the last layout.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.base.Selection;

/**
 * A package: a folder with the name in a tab on its upper left; other
 * elements may be placed inside it.
 */
public class FigPackage extends FigNodeModelElement {

    /** Height of the tab. */
    protected int tabHeight = 20;
    /** Width of the tab. */
    protected int tabWidth = 50;

    public FigPackage() {
        hidePort();
        setBounds(10, 10, 160, 100);
    }

    public FigPackage(Object owner) {
        this();
        setOwner(owner);
    }

    public Selection makeSelection() {
        return new SelectionPackage(this);
    }

    public Dimension getMinimumSize() {
        Dimension n = super.getMinimumSize();
        // Reserves the tab plus 20 pixels of body and keeps the width at least 60; e.g. a 40x16
        // minimum with tabHeight 20 becomes 60x56.
        return new Dimension(Math.max(n.width, 60), n.height + tabHeight + 20);
    }

    /** Stereotype and name sit in the tab. */
    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        Dimension n = _name.getMinimumSize();
        int sh = _stereo.isDisplayed() ? _stereo.getMinimumSize().height : 0;
        tabHeight = n.height + sh + 2 * MARGIN;
        // The tab fits the wider of name and stereotype plus margins, capped at w but raised to at
        // least 50; e.g. with w 40 the min gives 40 and the max lifts it back to 50.
        tabWidth = Math.max(50, Math.min(w, Math.max(n.width, _stereo.getMinimumSize().width) + 4 * MARGIN));
        _bigPort.setBounds(x, y, w, h);
        _stereo.setBounds(x + MARGIN, y + MARGIN, tabWidth - 2 * MARGIN, sh);
        _name.setBounds(x + MARGIN, y + MARGIN + sh, tabWidth - 2 * MARGIN, n.height);
        layoutDone(old);
    }

    protected void paintShape(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.setColor(getFillColor());
        g.fillRect(x, y, tabWidth, tabHeight);
        g.fillRect(x, y + tabHeight, w, h - tabHeight);
        g.setColor(getLineColor());
        g.drawRect(x, y, tabWidth, tabHeight);
        g.drawRect(x, y + tabHeight, w - 1, h - tabHeight - 1);
    }
}
