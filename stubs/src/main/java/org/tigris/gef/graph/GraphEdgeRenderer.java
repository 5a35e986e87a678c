// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

/** Makes the fig of an edge model object. */
public interface GraphEdgeRenderer {
    Object getFigEdgeFor(Object edge, GraphController gc);
}
