// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Point;
import java.io.Serializable;

/** Moves points to the places the user may put things (e.g. a grid). */
public abstract class Guide implements Serializable {
    /** Moves p in place to the nearest allowed point. */
    public abstract void snap(Point p);
}
