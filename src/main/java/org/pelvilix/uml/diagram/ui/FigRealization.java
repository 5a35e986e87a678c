package org.pelvilix.uml.diagram.ui;

import java.awt.Color;

import org.tigris.gef.presentation.ArrowHead;
import org.tigris.gef.presentation.ArrowHeadTriangle;
import org.tigris.gef.presentation.Fig;

/**
 * Class to display graphics Fig for a UML Realization.
 */
public class FigRealization extends FigEdgeModelElement {

    ////////////////////////////////////////////////////////////////
    // contructors

    /** 
     * Creates a realization edge with a hollow triangle at the destination.
     */
    public FigRealization() {
        // A triangle head at the destination end; the white fill is what makes it hollow.
        ArrowHead arrow = new ArrowHeadTriangle();
        arrow.setFillColor(Color.white);
        setDestArrowHead(arrow);
        setBetweenNearestPoints(true);
        // The stereotype stays empty, because setStereotype and updateStereotypeText below ignore
        // any new value.
        _stereo.setText("");
    }

    public FigRealization(Object owner) {
        // The arrow head and empty stereotype are set up before the owner is attached.
        this();
        setOwner(owner);
    }

    /**
     * Sets the line fig and makes it dashed.
     */
    public void setFig(Fig f) {
        super.setFig(f);
        // Dashing comes after super.setFig so it applies to the line fig just installed.
        _fig.setDashed(true);
    }

    /**
     * Does nothing.
     */
    public void setStereotype(String st) {
    }

    
    /*
     * Does nothing.
     */
    public void updateStereotypeText(String txt) {
        // so, don't allow any stereotype on a realization
    }
    
    /**
     * @see org.pelvilix.uml.diagram.ui.FigEdgeModelElement#canEdit(org.tigris.gef.presentation.Fig)
     */
    protected boolean canEdit(Fig f) {
        return false;
    }
    /*
     * @see org.tigris.gef.presentation.Fig#modelChanged()
     */
    protected void modelChanged() {
        // do nothing
        
    }

} /* end class FigRealization */
