package org.pelvilix.ui;

/** Interface for all tabs whose target is a model element (or any other
 * object that is not a figure).
 */
public interface TabModelTarget {
    /**
     * Sets the object this tab shows; refresh reloads from it.
     */
    public void setTarget(Object target);
    public Object getTarget();
    public void refresh();
    public boolean shouldBeEnabled();
}
