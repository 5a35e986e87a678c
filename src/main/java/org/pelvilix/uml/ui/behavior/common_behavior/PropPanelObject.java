package org.pelvilix.uml.ui.behavior.common_behavior;

/**
 * The property panel of an object: name, classifier, stereotype and namespace, as for a component
 * instance.
 */
public class PropPanelObject extends PropPanelComponentInstance {
}
