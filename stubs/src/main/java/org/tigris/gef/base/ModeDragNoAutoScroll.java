// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

/** Like ModeDragScroll, but without auto-scrolling at the border of the view. */
public class ModeDragNoAutoScroll extends ModeDragScroll {
    public ModeDragNoAutoScroll(Editor par) {
        super(par);
        _autoScroll = false;
    }
}
