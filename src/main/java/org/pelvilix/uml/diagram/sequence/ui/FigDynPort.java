package org.pelvilix.uml.diagram.sequence.ui;

import org.tigris.gef.presentation.FigRect;

/**
 * The point on a lifeline where a link starts or ends. Its position is
 * the index of the link in the time order of the diagram; the object
 * fig places the port at the height of that position.
 */
public class FigDynPort extends FigRect {

    private int position;

    public FigDynPort(int position) {
        super(0, 0, FigActivation.WIDTH, 2);
        this.position = position;
        setLineWidth(0);
        setFilled(false);
    }

    public int getPosition() { return position; }
    public void setPosition(int p) { position = p; }
}
