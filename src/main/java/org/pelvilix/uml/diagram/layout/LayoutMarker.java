package org.pelvilix.uml.diagram.layout;

/**
 * LayoutMarker objects (LM) have no special behavior
 * or state. They are used to indicate some hints and constraints
 * of the layout.
 */
public interface LayoutMarker {
}
