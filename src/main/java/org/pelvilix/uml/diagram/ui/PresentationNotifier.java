package org.pelvilix.uml.diagram.ui;

import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationListener;

/**
 * Classes that extend this interface are supposed to notify
 * listeners about the changings of the presentation of the fig.
 */
public interface PresentationNotifier {
    /**
     * This method is supposed to notify all the presentation
     * listeners about changings in the presentation of the object
     *
     * @param event event that describes the changings in the presentation of the object
     */
    void firePresentationChanged(ArgoPresentationEvent event);
    /**
     * These are counterparts of firePresentationChanged, for a change of the fig's encloser or of
     * its owner.
     */
    void fireEncloserChanged(ArgoPresentationEvent event);
    void fireOwnerChanged(ArgoPresentationEvent event);
    /**
     * Adds a ArgoPresentationListener to the list of listeners.
     */
    void addPresentationListener(ArgoPresentationListener listener);
    /**
     * Removes a listener that was added with addPresentationListener.
     */
    void removePresentationListener(ArgoPresentationListener listener);
}
