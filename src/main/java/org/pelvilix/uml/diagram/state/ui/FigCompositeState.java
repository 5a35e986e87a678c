package org.pelvilix.uml.diagram.state.ui;

import org.tigris.gef.presentation.Fig;

/**
 * A composite state: a state large enough to hold the figs of its
 * substates.
 */
public class FigCompositeState extends FigState {

    public FigCompositeState() {
        setBounds(10, 10, 200, 140);
    }

    public FigCompositeState(Object owner) {
        this();
        setOwner(owner);
    }

    /** The figs enclosed in this state move along with it, unless selected (those move themselves). */
    public void translate(int dx, int dy) {
        super.translate(dx, dy);
        if (getLayer() == null) return;
        for (Object f : getLayer().getContents().toArray()) {
            if (((Fig) f).getEnclosingFig() == this && !((Fig) f).isSelected()) ((Fig) f).translate(dx, dy);
        }
    }
}
