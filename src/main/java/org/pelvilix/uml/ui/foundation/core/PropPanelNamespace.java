package org.pelvilix.uml.ui.foundation.core;

import javax.swing.ImageIcon;

/**
 * The base of the property panels of namespaces.
 */
public abstract class PropPanelNamespace extends PropPanelModelElement {

    public PropPanelNamespace(String name, ImageIcon icon) {
        super(name, icon);
    }
}
