package org.pelvilix.uml.diagram.sequence.ui;

import java.awt.Color;

import org.tigris.gef.presentation.FigRect;

/**
 * An activation: the narrow box on a lifeline while the object is
 * busy, from the position of one link to that of another. An
 * activation that starts "from the beginning" starts under the object;
 * one that has no end runs on to the end of the lifeline.
 */
public class FigActivation extends FigRect {

    public static final int WIDTH = 12;

    private int fromPosition, toPosition;
    private boolean fromTheBeg, end;

    public FigActivation(int from, int to, boolean fromTheBeg, boolean end) {
        super(0, 0, WIDTH, 10);
        setLineColor(Color.black);
        setFillColor(Color.white);
        this.fromPosition = from;
        this.toPosition = to;
        this.fromTheBeg = fromTheBeg;
        this.end = end;
    }

    public int getFromPosition() { return fromPosition; }
    public void setFromPosition(int p) { fromPosition = p; }
    public int getToPosition() { return toPosition; }
    public void setToPosition(int p) { toPosition = p; }
    public boolean isFromTheBeg() { return fromTheBeg; }
    public void setFromTheBeg(boolean b) { fromTheBeg = b; }
    public boolean isEnd() { return end; }
    public void setEnd(boolean b) { end = b; }

    /** The activation of an active object, which runs from before the first link. */
    public boolean isActiveActivation() { return fromPosition < 0; }
}
