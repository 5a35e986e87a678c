// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

import java.util.Vector;

/** Keeps the listeners of a mutable graph model and tells them of changes. */
public abstract class MutableGraphSupport implements MutableGraphModel {

    protected transient Vector _graphListeners = new Vector();

    public void addGraphEventListener(GraphListener l) {
        if (_graphListeners == null) _graphListeners = new Vector();
        if (!_graphListeners.contains(l)) _graphListeners.add(l);
    }

    public void removeGraphEventListener(GraphListener l) {
        if (_graphListeners != null) _graphListeners.remove(l);
    }

    /** No node can be dragged unless a subclass says so. */
    public boolean canDragNode(Object node) { return false; }

    private Object[] listeners() {
        return _graphListeners == null ? new Object[0] : _graphListeners.toArray();
    }

    public void fireNodeAdded(Object node) {
        GraphEvent e = new GraphEvent(this, node);
        Object[] ls = listeners();
        for (int i = 0; i < ls.length; i++) ((GraphListener) ls[i]).nodeAdded(e);
    }

    public void fireEdgeAdded(Object edge) {
        GraphEvent e = new GraphEvent(this, edge);
        Object[] ls = listeners();
        for (int i = 0; i < ls.length; i++) ((GraphListener) ls[i]).edgeAdded(e);
    }

    public void fireNodeRemoved(Object node) {
        GraphEvent e = new GraphEvent(this, node);
        Object[] ls = listeners();
        for (int i = 0; i < ls.length; i++) ((GraphListener) ls[i]).nodeRemoved(e);
    }

    public void fireEdgeRemoved(Object edge) {
        GraphEvent e = new GraphEvent(this, edge);
        Object[] ls = listeners();
        for (int i = 0; i < ls.length; i++) ((GraphListener) ls[i]).edgeRemoved(e);
    }

}
