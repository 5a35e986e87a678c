package com.belvidex.poseidon.ui;

import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.UIManager;

import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;

/**
 * A single text line inside a compartment of a fig.
 */
public class CompartmentTextLine extends FigText implements MouseMotionListener{
    
    /**
     * the minimum height of these lines
     */
    public static final int LINEHEIGHT = 17;
    
    /**
     * the owning (and referenced) fig of this text line
     */
    protected Fig _refFig = null;
    
    /**
     * if the text is highlighted, i.e. selected or not
     */
    protected boolean _isHighlighted = false;
    
    /**
     * visibility, name, type and stereotype filters.
     */
    private boolean showVisibility = true;
    private boolean showName = true;
    private boolean showType = true;
    private boolean showStereotype = true;
    /**
     * @param x int the x position
     * @param y int the y position
     * @param w int the width of the text
     * @param h int the height of the text
     * @param owningFig Fig the owning figure of this text line
     */
    public CompartmentTextLine(int x, int y, int w, int h, Fig owningFig){
        // Margins are 2 pixels at the sides and none above or below, so lines stack tightly at
        // LINEHEIGHT.
        super(x, y, w, h, true);
        
        this.setBotMargin(0);
        this.setTopMargin(0);
        this.setLeftMargin(2);
        this.setRightMargin(2);
        
        this.setAllowsTab(false);
        
        this._refFig = owningFig;
	this.setFilled(true);
        
        if(this._refFig == null) {
            LogManager.log.warn(getClass().toString() + ": Cannot create with null compartment fig");
        } else {
            // Fill and line colors are read from the owning fig on every call, so the line follows
            // its changes.
            this.setFillColor(this._refFig.getFillColor());            
        }
        this.setTextFilled(false);
        // The highlight fill color is fixed here from the fill color at construction;
        // setHighlighted only switches it on or off.
        this.setTextFillColor(this.getSelectionColor());
        this.setTextColor(UIManager.getColor("Tree.selectionForeground"));
    }
    
    
    public Selection makeSelection() {
        return new CompartmentSelectionResize(this);
    }
    
    /**
     * The requested width is ignored; the line width is always set to zero.
     */
    public void setLineWidth(int w) {
        super.setLineWidth(0);;
    }
    
    /**
     * The line width is always reported as one
     * @return int value for line width
     */
    public int getLineWidth() {
        return 1;
    }
    
    /**
     * @return false
     */
    public boolean hasFillColor() {
        return false;
    }

    /**
     * @return false
     */
    public boolean hasLineColor() {
        return false;
    }


    /**
     * the text line is always filled
     * @return true
     */
    public boolean getFilled() {
        return true;
    }
    
    /**
     * Provides the fill colour of the referenced fig.
     *
     * @return the fill colour of this object.
     */
    public Color getFillColor() {
        return this._refFig == null ? super.getFillColor() : this._refFig.getFillColor();
    }
    
    
    /** 
     * set the fill color.
     *
     *@param c the fill color
     */
    public void setFillColor(Color c) {
        super.setFillColor(c);
        // calculate the selection color
        this.getSelectionColor();
        
        // now also calculate the textselection color
        this.getSelectionTextColor();
    }
    
    /**
     * The minimum height required to display this CompartmentTextLine
     * @return the height of a single line object
     */
    public int getMinimumHeight() {
        // Never less than 17 pixels, even for an empty or small-font text.
        return Math.max(super.getMinimumHeight(), LINEHEIGHT);
    }
    
    
    /**
     * returns the line color which is the same as the lineColor
     * from the referenced Fig
     *
     * @return the color of the line
     */    
    public Color getLineColor() {
        return this._refFig == null ? super.getLineColor() : this._refFig.getLineColor();
    }

    
    /**
     * calculates the selection color from the fill color.
     *
     * @return Color
     */
    public Color getSelectionColor() {
        Color selectionColor = null;
        Color fillColor = this.getFillColor();
        // When the fill already equals the tree selection color, a brighter shade is used so the
        // highlight stays visible.
        if(fillColor.equals(UIManager.getColor("Tree.selectionBackground")))
            selectionColor = fillColor.brighter();
        else
            selectionColor = UIManager.getColor("Tree.selectionBackground");

        return selectionColor;
    }
    
    
    /**
     * calculates the text color used when selected
     *
     * @return Color
     */
    public Color getSelectionTextColor() {
        Color selectionTextColor = null;
        // A white fill gets black selected text; any other fill uses the tree selection
        // foreground.
        if( !this.getFillColor().equals(Color.white))
            selectionTextColor = UIManager.getColor("Tree.selectionForeground");
        else
            selectionTextColor = Color.black;
            
        return selectionTextColor;
    }
    
    public void setHighlighted(boolean highlight) {
        this._isHighlighted = highlight;
        
        if(this._isHighlighted) {
            this.setTextFilled(true);
        } else {
            this.setTextFilled(false);
        }
    }
    
    
    /**
     * returns whether this text line is drawn
     * highligted or not
     *
     * @return boolean value representing the "drawing highlited" state
     */
    public boolean isHighlighted() {
        return this._isHighlighted;
    }
    
    
    /**
     * provides an answer wether the CompartmentTextLine is resizable or not
     * @return true
     */
    public boolean isResizable()
    {
        return true;
    }

    /**
     * @return true if this fig can be cut (removed from the Diagram)
     */
    public boolean isCutable()
    {
	return false;
    }
    
    // draws the text two pixels above the given baseline
    protected void drawString(Graphics g, String s, int xStart, int yStart)
    {
        g.drawString(s, xStart, yStart-2);
    }
    
    /**
     * Return true if the text should show the modifier visibility.
     * @return boolean value representing the visibility should be shown
     */
    public boolean shouldShowVisibility()
    {
	return showVisibility;
    }
    
    /**
     * Set if the text should show the modifier visibility.
     * @param showIt set a boolean value if this should be shown
     */
    public void setShowVisibility(boolean showIt)
    {
        this.showVisibility = showIt;
    }
    
    /**
     * Return the state of the label "name should be shown"
     * @return boolean value is the label name should be shown
     */
    public boolean shouldShowName()
    {
	return showName;
    }
    
    /**
     * 
     * set the show name flag
     * 
     * @param showIt set to true if name should be shown
     */
    public void setShowName(boolean showIt)
    {
	this.showName = showIt;
    }
    
    /**
     * @return boolean value if the type part of the label
     *              should be shown or not
     */
    public boolean shouldShowType()
    {
	return showType;
    }
    
    /**
     * set the value if the type part of the label should be shown
     * @param showIt boolean value
     */
    public void setShowType(boolean showIt)
    {
	this.showType = showIt;
    }
    
    /**
     * Returns if the <<stereotype>> part of the label 
     * should be shown
     * @return boolean value if the stereotype part should be shown
     */
    public boolean shouldShowStereotype()
    {
        return this.showStereotype;
    }
    
    /**
     * Sets if the stereotype part should be shown
     * @param showIt boolean value if <<Stereotype>> should be shown
     */
    public void setShowStereotype(boolean showIt)
    {
        this.showStereotype = showIt;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        // Consumed so dragging over the text does not reach other listeners.
        e.consume();
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
    }
    
}
