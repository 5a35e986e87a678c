// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.event;

import java.util.EventObject;
import java.util.Vector;

/** Tells that the selection of an editor changed; carries the selected figs. */
public class GraphSelectionEvent extends EventObject {
    protected Vector _selections;

    public GraphSelectionEvent(Object src, Vector selections) {
        super(src);
        _selections = selections;
    }

    public Vector getSelections() { return _selections; }
}
