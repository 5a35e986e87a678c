package org.pelvilix.uml.ui.behavior.common_behavior;

/**
 * The property panel of an instance: name, classifier, stereotype and namespace, as for a
 * component instance.
 */
public class PropPanelInstance extends PropPanelComponentInstance {
}
