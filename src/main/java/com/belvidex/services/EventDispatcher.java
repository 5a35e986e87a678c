package com.belvidex.services;

import java.util.List;

/**
 * Dispatches events
 *
 */

public interface EventDispatcher {
    /**
     * @param context associated with making the event occur
     * @param events to be dispatched
     */
    public abstract void dispatchEvent(Object context, List events, int priority);
}
