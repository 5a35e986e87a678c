package org.pelvilix.ui;

import org.tigris.gef.presentation.Fig;

/** Interface for all tabs whose target is a figure.
 *
 */

public interface TabFigTarget {
    /**
     * Sets the figure this tab shows; refresh reloads from it.
     */
    public void setTarget(Fig t);
    public Fig getTarget();
    public void refresh();
    public boolean shouldBeEnabled();
}
