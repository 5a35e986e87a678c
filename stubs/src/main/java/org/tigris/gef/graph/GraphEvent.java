// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.graph;

import java.util.EventObject;

/** Tells a GraphListener that a node or edge (the argument) was added, removed or changed. */
public class GraphEvent extends EventObject {
    protected Object _arg;

    public GraphEvent(Object src, Object arg) {
        super(src);
        _arg = arg;
    }

    public Object getArg() { return _arg; }
}
