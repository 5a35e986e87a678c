package org.pelvilix.uml.diagram.state.ui;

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
}
