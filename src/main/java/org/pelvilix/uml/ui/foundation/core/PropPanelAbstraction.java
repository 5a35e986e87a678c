package org.pelvilix.uml.ui.foundation.core;

/**
 * The property panel of an abstraction (a realization, for instance): that of a dependency, its
 * suppliers and clients.
 */
public class PropPanelAbstraction extends PropPanelDependency {
}
