// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.event;

import java.util.EventObject;

/** Tells that the mode of an editor changed. */
public class ModeChangeEvent extends EventObject {
    public ModeChangeEvent(Object src) { super(src); }
}
