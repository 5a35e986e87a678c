// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

/** Makes new graph models, nodes and edges (used by the creation modes). */
public interface GraphFactory {
    GraphModel makeGraphModel();
    Object makeNode();
    Object makeEdge();
}
