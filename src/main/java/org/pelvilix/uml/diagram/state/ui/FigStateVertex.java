package org.pelvilix.uml.diagram.state.ui;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;

/**
 * Base of the figs of state vertices: states, pseudostates and final
 * states. Their outgoing and incoming transitions attach to the
 * outline of the shape.
 */
public abstract class FigStateVertex extends FigNodeModelElement {

    public FigStateVertex() { }
}
