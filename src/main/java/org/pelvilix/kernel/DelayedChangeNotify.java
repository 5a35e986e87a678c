package org.pelvilix.kernel;

import java.beans.PropertyChangeEvent;

/**
 * Defers listener.delayedVetoableChange(event) until run is called, on whatever thread runs it.
 */
public class DelayedChangeNotify implements Runnable {

    DelayedVetoListener listener;
    PropertyChangeEvent event;

    public DelayedChangeNotify(DelayedVetoListener l,
			       PropertyChangeEvent e) {
	listener = l;
	event = e;
    }

    /**
     * Passes the change event to
     *   delayedVetoableChange(event)
     * of the listener.
     */
    public void run() {
	listener.delayedVetoableChange(event);
    }

}
