package org.pelvilix.uml.diagram.deployment.ui;

import java.awt.Graphics;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.omg.uml.behavioralelements.commonbehavior.Instance;

/**
 * A component, or an instance of one: a box with two small bars on its
 * left side; the name of an instance is underlined.
 */
public class FigComponent extends FigNodeModelElement {

    public FigComponent() {
        hidePort();
        setBounds(10, 10, 110, 50);
    }

    public FigComponent(Object owner) {
        this();
        setOwner(owner);
    }

    public void setOwner(Object own) {
        super.setOwner(own);
        _name.setUnderline(own instanceof Instance);
    }

    protected void paintShape(Graphics g) {
        int x = getX() + 8, y = getY(), w = getWidth() - 8, h = getHeight();
        g.setColor(getFillColor());
        g.fillRect(x, y, w, h);
        g.setColor(getLineColor());
        g.drawRect(x, y, w - 1, h - 1);
        for (int i = 1; i <= 2; i++) {
            int by = y + i * h / 3 - 4;
            g.setColor(getFillColor());
            g.fillRect(x - 8, by, 16, 8);
            g.setColor(getLineColor());
            g.drawRect(x - 8, by, 16, 8);
        }
    }
}
