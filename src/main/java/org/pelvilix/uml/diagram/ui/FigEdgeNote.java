package org.pelvilix.uml.diagram.ui;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;

/**
 * The dashed line that connects a note to the element it comments.
 */
public class FigEdgeNote extends FigEdgePoly {

    public FigEdgeNote() {
        setBetweenNearestPoints(true);
        _fig.setDashed(true);
    }

    public void setFig(Fig f) {
        super.setFig(f);
        _fig.setDashed(true);
    }
}
