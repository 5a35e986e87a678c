package org.pelvilix.uml.diagram.ui;

import java.awt.Color;

import org.tigris.gef.presentation.FigText;

/**
 * A label that travels along an edge (name, stereotype, role or
 * multiplicity). It keeps its own colors when the style of the edge
 * changes.
 */
public class FigEdgeText extends FigText {

    public FigEdgeText() {
        super(10, 30, 90, 16, true);
        setFont(FigNodeModelElement.LABEL_FONT);
        setTextColor(Color.black);
        setLineWidth(0);
        setFilled(false);
        setJustification(FigText.JUSTIFY_CENTER);
        setText("");
    }
}
