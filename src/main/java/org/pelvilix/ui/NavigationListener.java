package org.pelvilix.ui;

/**
 * Listener for a user interface that navigates from one element to another.
 */
public interface NavigationListener {
    /**
     * Makes the given element the one shown.
     */
    public void navigateTo(Object element);
}
