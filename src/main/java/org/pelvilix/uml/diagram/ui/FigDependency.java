package org.pelvilix.uml.diagram.ui;

import org.tigris.gef.presentation.ArrowHeadGreater;
import org.tigris.gef.presentation.Fig;

/**
 * A dependency: a dashed line from the client to the supplier with an
 * open arrow at the supplier.
 */
public class FigDependency extends FigEdgeModelElement {

    public FigDependency() {
        setDestArrowHead(new ArrowHeadGreater());
    }

    public FigDependency(Object owner) {
        this();
        setOwner(owner);
    }

    public void setFig(Fig f) {
        super.setFig(f);
        _fig.setDashed(true);
    }
}
