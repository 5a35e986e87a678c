// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.io.Serializable;

/** Which handle of a selection (or vertex of a polygon) is meant; -1 means none (move). */
public class Handle implements Serializable {
    public int index;
    public String instructions;

    public Handle(int index) { this.index = index; }
}
