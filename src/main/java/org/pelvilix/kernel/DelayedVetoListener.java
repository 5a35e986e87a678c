package org.pelvilix.kernel;

import java.beans.PropertyChangeEvent;

/**
 * Listener for vetoable property changes that are delivered with a delay.
 */
public interface DelayedVetoListener {

    /**
     * Deferred counterpart of VetoableChangeListener.
     *
     * @param mee the event
     * 
     */
    public void delayedVetoableChange( PropertyChangeEvent mee );

} /* end interface DelayedVetoListener */
