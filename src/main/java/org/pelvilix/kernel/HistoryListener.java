package org.pelvilix.kernel;

import java.util.EventListener;

/**
 * Listener protocol for objects that are interested in project history changes.
 */
public interface HistoryListener extends EventListener {

    /**
     * Called when the project history has changed.
     */
    public void historyChanged(HistoryEvent event);

}
