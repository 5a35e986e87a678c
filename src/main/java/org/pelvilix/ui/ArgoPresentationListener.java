package org.pelvilix.ui;

/**
 * Listener for changes of presentations (figures) on a diagram.
 */
public interface ArgoPresentationListener {
    public void presentationChanged(ArgoPresentationEvent presentationEvent);
}
