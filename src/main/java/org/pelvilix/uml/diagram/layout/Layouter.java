package org.pelvilix.uml.diagram.layout;

import java.awt.Dimension;

/**
 * Layouter holds layout elements and supports layouting them by
 * a layout function.
 */

public interface Layouter {
    /**
     * Adds the element given as parameter.
     *
     * @param  a_element  the element to add.
     */
    void addElement(LayoutElement a_element);

    /**
     * Removes the element given as parameter.
     *
     * @param  a_element the element to remove.
     */
    void removeElement(LayoutElement a_element);

    /**
     * Gets the elements.
     *
     * @return the elements contained by the layouter.
     */
    LayoutElement[] getElements();

    /**
     * Gets the element at index position specified by the given parameter.
     *
     * @param  a_index the index position.
     * @return the element.
     */
    LayoutElement getElement(int a_index);

    /**
     * This method is called if the contained elements have
     * to be layouted.
     */
    void layout();

    /**
     * Gets the layout result size.
     *
     * @return the size of the layout result.
     */
    Dimension getLayoutSize();
}
