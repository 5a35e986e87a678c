// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

import java.io.Serializable;
import java.util.Vector;

/** The nodes, ports and edges of a graph, as model objects, and listeners to its changes. */
public interface GraphModel extends Serializable {
    Vector getNodes();
    Vector getEdges();
    Vector getPorts(Object nodeOrEdge);
    Object getOwner(Object port);
    Vector getInEdges(Object port);
    Vector getOutEdges(Object port);
    Object getSourcePort(Object edge);
    Object getDestPort(Object edge);
    void addGraphEventListener(GraphListener l);
    void removeGraphEventListener(GraphListener l);
}
