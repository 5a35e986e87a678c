package org.pelvilix.uml.diagram.layout;

import java.awt.Dimension;
import java.awt.Point;

/**
 * LayoutedNode is a layoutable node with a
 * size and location attribute.
 *
 */

public interface LayoutedNode {
    /**
     * Returns the size.
     * @return the size.
     */
    Dimension getSize();

    /**
     * Returns the location.
     * @return the location.
     */
    Point getLocation();

    /**
     * Sets the location.
     * @param a_location the new location.
     */
    void setLocation(Point a_location);
}
