package org.pelvilix.ui;

import java.io.Serializable;

import org.tigris.gef.graph.GraphController;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphNodeRenderer;

/**
 * Makes the figures of model elements for one kind of diagram.
 */
public abstract class ArgoPresentationRenderer
    implements GraphNodeRenderer, GraphEdgeRenderer, Serializable {

    /**
     * Returns the node figure for the given element, or null if it is not drawn as a node.
     */
    public abstract Object getFigNodeFor(Object node, GraphController gc);

    /**
     * Returns the edge figure for the given element, or null if it is not drawn as an edge.
     */
    public abstract Object getFigEdgeFor(Object edge, GraphController gc);

    /**
     * A node figure is tried first, then an edge figure.
     */
    public Object getPresentationFor(Object owner, GraphController gc) {
        Object presentation = getFigNodeFor(owner, gc);
        if (presentation == null) {
            presentation = getFigEdgeFor(owner, gc);
        }
        return presentation;
    }
}
