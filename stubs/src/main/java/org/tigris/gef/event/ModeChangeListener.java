// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.event;

import java.util.EventListener;

public interface ModeChangeListener extends EventListener {
    void modeChange(ModeChangeEvent mce);
}
