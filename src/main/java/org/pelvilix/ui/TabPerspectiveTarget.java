package org.pelvilix.ui;

/** Interface for the tabs of the perspective pane of the main window
 * (bird view, to-do list, ...): they follow the current target.
 */
public interface TabPerspectiveTarget {
    /**
     * Shows what belongs to the given target.
     */
    public void setTarget2(Target target);
    public void refresh();
}
