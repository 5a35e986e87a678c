// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

/** A graph model that nodes and edges can be added to, removed from and connected in. */
public interface MutableGraphModel extends GraphModel {
    boolean canAddNode(Object node);
    boolean canAddEdge(Object edge);
    void addNode(Object node);
    void addEdge(Object edge);
    void addNodeRelatedEdges(Object node);
    boolean containsNode(Object node);
    boolean containsEdge(Object edge);
    void removeNode(Object node);
    void removeEdge(Object edge);
    boolean canConnect(Object fromPort, Object toPort);
    Object connect(Object fromPort, Object toPort);
    Object connect(Object fromPort, Object toPort, Class edgeClass);
    boolean canDragNode(Object node);
}
