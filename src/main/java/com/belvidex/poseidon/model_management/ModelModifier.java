package com.belvidex.poseidon.model_management;

import org.tigris.gef.graph.GraphFactory;

/**
 * Interface to the package for creating, modifying and destroying elements
 * @modelguid {604C4C02-C88D-4E3B-8807-21C4C230D271}
 */
public interface ModelModifier extends GraphFactory {

    //==========================================================  
    // creation and destruction of nodes  
    //========================================================== 

    /**
     * Creates a new model.
     * @return The new model
     */
    public Object makeModel();

    /**
     * Adds the given element to the given model.
     * 
     * @param element
     *            The element
     * @param model
     *            The model
     * @param forRedo
     * @return true if the node can be added
     */
    public boolean addElementToModel(Object element, Object model, boolean forRedo);

    /**
     * Creates an edge between two nodes.
     * @param source
     *            The source node of the edge.
     * @param dest
     *            The destination node of the edge.
     * @param edgeclass
     *            The type of edge to create.
     * @return The new edge
     */
    public Object addElementToModel(Object source, Object dest, Class edgeclass);

    /**
     * The helper reports true only when a removal actually took place.
     */
    public boolean removeElementFromModel(Object element);

    public boolean removeElementFromView(Object element);

    /**
     * In the helper, an element that cannot be added may still be dragged onto the view.
     */
    public boolean dragElementToView(Object element, Object endNode, boolean addRelatedEdges);

}
