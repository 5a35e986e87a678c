// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

/** Makes the fig of a node model object. */
public interface GraphNodeRenderer {
    Object getFigNodeFor(Object node, GraphController gc);
}
