// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

import java.util.EventListener;

/** Hears changes of a graph model. */
public interface GraphListener extends EventListener {
    void nodeAdded(GraphEvent e);
    void edgeAdded(GraphEvent e);
    void nodeRemoved(GraphEvent e);
    void edgeRemoved(GraphEvent e);
    void graphChanged(GraphEvent e);
}
