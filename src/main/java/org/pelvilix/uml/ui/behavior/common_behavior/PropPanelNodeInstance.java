package org.pelvilix.uml.ui.behavior.common_behavior;

/**
 * The property panel of a node instance: name, classifier, stereotype and namespace, as for a component
 * instance.
 */
public class PropPanelNodeInstance extends PropPanelComponentInstance {
}
