package org.pelvilix.uml.diagram.static_structure.ui;

import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;

/**
 * A link between two instances: a plain line with the underlined link
 * name.
 */
public class FigLink extends FigEdgeModelElement {

    public FigLink() {
        _name.setUnderline(true);
    }

    public FigLink(Object owner) {
        this();
        setOwner(owner);
    }
}
