package org.pelvilix.uml.diagram.ui;

import java.awt.Color;

import org.tigris.gef.presentation.ArrowHead;
import org.tigris.gef.presentation.ArrowHeadTriangle;

/**
 * A generalization: a line from the child to the parent with a hollow
 * triangle at the parent.
 */
public class FigGeneralization extends FigEdgeModelElement {

    public FigGeneralization() {
        ArrowHead arrow = new ArrowHeadTriangle();
        arrow.setFillColor(Color.white);
        setDestArrowHead(arrow);
    }

    public FigGeneralization(Object owner) {
        this();
        setOwner(owner);
    }
}
