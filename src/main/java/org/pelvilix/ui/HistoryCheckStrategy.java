package org.pelvilix.ui;

/**
 * Decides which targets may be kept in a {@link NavigationHistory}.
 */
public interface HistoryCheckStrategy {
    /**
     * Returns the target to keep in the history, or null if the target is not to be kept.
     */
    public Object filterTarget(Object target);
}
