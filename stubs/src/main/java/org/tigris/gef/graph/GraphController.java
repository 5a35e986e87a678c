// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

/** Knows the presentations (figs) of the model objects shown on a diagram. */
public interface GraphController {
    Object presentationFor(Object referrer);
    boolean containsNode(Object node);
    boolean containsEdge(Object edge);
}
