/*
 * Base graph model that keeps the presentation controller and drag helper for its subclasses. The
 * containment, removal and connect methods here do nothing: contains checks give false and connect
 * gives null.
 */
package org.pelvilix.ui;

import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.graph.MutableGraphSupport;

public abstract class ArgoGraphModel
extends MutableGraphSupport
implements MutableGraphModel
{
	protected ArgoPresentationController controller = null;
	/**
	 * Stays null until setDragHelper is called.
	 */
	protected ArgoDragElementHelper dragHelper = null;
	
	public void setController(ArgoPresentationController controller)
	{
		this.controller = controller;
	}
	
	/** 
	 * Get the presentation controller
	 */
	public ArgoPresentationController getController() { return controller; }
	
	public ArgoDragElementHelper getDragHelper()
	{
		return this.dragHelper;
	}
	
	public void setDragHelper(ArgoDragElementHelper dragHelper)
	{
		this.dragHelper = dragHelper;
	}
	
    public boolean containsNode(Object node)
    {
        return false;
    }    

    public void removeNode(Object node)
    {
    }

    public boolean containsEdge(Object edge)
    {
        return false;
    }

    public void removeEdge(Object edge)
    {
    }

    public Object connect(Object fromP, Object toP)
    {
        return null;
    }
    
}
