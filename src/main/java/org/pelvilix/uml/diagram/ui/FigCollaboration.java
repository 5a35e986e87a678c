package org.pelvilix.uml.diagram.ui;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.tigris.gef.base.Selection;

/**
 * A collaboration: a dashed ellipse around its name.
 */
public class FigCollaboration extends FigNodeModelElement {

    private static final Stroke DASHED = new BasicStroke(
        1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 5, 5 }, 0);

    public FigCollaboration() {
        hidePort();
        setBounds(10, 10, 120, 50);
    }

    public FigCollaboration(Object owner) {
        this();
        setOwner(owner);
    }

    /** Its rapid buttons add use cases; on class diagrams they add classes. */
    public Selection makeSelection() {
        return SelectionCollaboration.createSelectionCollaborationUseCase(this);
    }

    /** The ellipse needs room around the text. */
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        return new Dimension(d.width * 3 / 2, d.height * 3 / 2);
    }

    protected void paintShape(Graphics g) {
        g.setColor(getFillColor());
        g.fillOval(getX(), getY(), getWidth(), getHeight());
        g.setColor(getLineColor());
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setStroke(DASHED);
        g.drawOval(getX(), getY(), getWidth() - 1, getHeight() - 1);
        g2.setStroke(old);
    }
}
