/*
 * Draws every pseudostate kind with one fig, choosing the shape at paint time from the owner's
 * current kind. The name is hidden, and the name and stereotype figs get zero height, so size
 * comes from the outer port alone: 60 by 8 for fork and join, 20 by 20 for the rest.
 */
package org.pelvilix.uml.diagram.state.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.SynchState;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;

/**
 * A pseudostate, drawn after its kind: a black dot for the initial
 * state, a diamond for choice and junction, a bar for fork and join, a
 * circled H for history; a synch state is a circle with a star.
 */
public class FigPseudostate extends FigStateVertex {

    public FigPseudostate() {
        hidePort();
        _name.setDisplayed(false);
        _name.setEditable(false);
        setBounds(10, 10, 20, 20);
    }

    /** A fork or join starts as a bar. */
    public FigPseudostate(Object owner) {
        this();
        setOwner(owner);
        // The kind is known only after setOwner, so the bar size is applied afterwards; the
        // no-argument constructor always starts square.
        if (isBar()) setBounds(10, 10, 60, 8);
    }

    private Object kind() {
        // Returns null for an owner that is not a Pseudostate. No kind test matches null, so such
        // an owner is painted by the synch-state test or the default dot.
        return getOwner() instanceof Pseudostate ? ((Pseudostate) getOwner()).getKind() : null;
    }

    private boolean isBar() {
        Object k = kind();
        return PseudostateKindEnum.PK_FORK.equals(k) || PseudostateKindEnum.PK_JOIN.equals(k);
    }

    public Dimension getMinimumSize() {
        return isBar() ? new Dimension(60, 8) : new Dimension(20, 20);
    }

    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        _bigPort.setBounds(x, y, w, h);
        _name.setBounds(x, y, w, 0);
        _stereo.setBounds(x, y, w, 0);
        layoutDone(old);
    }

    protected void paintShape(Graphics g) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        Object k = kind();
        g.setColor(getLineColor());
        // Bars are tested first. A kind that matches no test falls through to the black dot.
        if (isBar()) {
            g.fillRect(x, y, w, h);
        } else if (PseudostateKindEnum.PK_CHOICE.equals(k) || PseudostateKindEnum.PK_JUNCTION.equals(k)) {
            // The corners run top, right, bottom, left, and the -1 keeps them inside the area; a
            // 20 by 20 fig at (0,0) gives (10,0), (19,10), (10,19), (0,10).
            int[] xs = { x + w / 2, x + w - 1, x + w / 2, x };
            int[] ys = { y, y + h / 2, y + h - 1, y + h / 2 };
            g.setColor(getFillColor());
            g.fillPolygon(xs, ys, 4);
            g.setColor(getLineColor());
            g.drawPolygon(xs, ys, 4);
        } else if (PseudostateKindEnum.PK_SHALLOW_HISTORY.equals(k) || PseudostateKindEnum.PK_DEEP_HISTORY.equals(k)) {
            g.setColor(getFillColor());
            g.fillOval(x, y, w, h);
            g.setColor(getLineColor());
            g.drawOval(x, y, w - 1, h - 1);
            String s = PseudostateKindEnum.PK_DEEP_HISTORY.equals(k) ? "H*" : "H";
            // The text is centred from its font width, and the +4 lowers the baseline towards the
            // middle.
            g.drawString(s, x + w / 2 - g.getFontMetrics().stringWidth(s) / 2, y + h / 2 + 4);
        } else if (getOwner() instanceof SynchState) {
            g.setColor(getFillColor());
            g.fillOval(x, y, w, h);
            g.setColor(getLineColor());
            g.drawOval(x, y, w - 1, h - 1);
            g.drawString("*", x + w / 2 - g.getFontMetrics().stringWidth("*") / 2, y + h / 2 + 4);
        } else {
            // Fixed black, not the line colour.
            g.setColor(Color.black);
            g.fillOval(x, y, w, h);
        }
    }
}
