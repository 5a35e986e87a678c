package org.pelvilix.uml.diagram.layout;

import java.awt.Dimension;

/**
 * Interface of something that contains layoutable elements.
 *
 */
public interface LayoutContainer
{
    /**
     * Adds the element given as parameter.
     *
     * @param  a_element           the element to add.
     */
    public void addElement(LayoutElement a_element);

    /**
     * Removes the element given as parameter.
     *
     * @param  a_element           the element to remove.
     */
    public void removeElement(LayoutElement a_element);

    /**
     * Gets the elements.
     *
     * @return the elements contained by the container.
     */
    public LayoutElement[] getElements();

    /**
     * This method sets the size of the container.
     */
    public void setSize(Dimension a_size);
}
