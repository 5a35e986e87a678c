package org.pelvilix.uml.diagram.ui;

import java.awt.Color;

import org.tigris.gef.presentation.ArrowHead;
import org.tigris.gef.presentation.ArrowHeadTriangle;
import org.tigris.gef.presentation.FigEdgeLine;

/**
 * Custom implementation of FigEdgeLine to render an edge
 * with a red arrow callout.
 */
public class FigRedArrowEdge extends FigEdgeLine {

    static final long serialVersionUID = -2094146244090391544L;

    /**
     * Gives the edge a red line and a red-filled triangle at its destination end.
     */
    public FigRedArrowEdge() {
        super();
        _fig.setLineColor(Color.red);
        ArrowHead dstArrowHead = new ArrowHeadTriangle();
        dstArrowHead.setFillColor(Color.red);
        setDestArrowHead(dstArrowHead);
        setBetweenNearestPoints(true);
    }
    
    /**
     * Creates a new FigRedArrowEdge on the given object.
     * 
     * @param obj
     *            The object.
     */
    public FigRedArrowEdge(Object obj) {
        // Calls this() first, so the red styling is in place before the owner is set.
        this();
        setOwner(obj);
    }
}
