package org.pelvilix.uml.diagram.layout;

/**
 * Datatype for elements that can be added to a {@link Layouter}
 * to be layouted.
 *
 */

public interface LayoutElement {
}
