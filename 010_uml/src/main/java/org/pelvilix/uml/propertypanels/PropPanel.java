package org.pelvilix.uml.propertypanels;

import javax.swing.ImageIcon;

import org.pelvilix.uml.ui.foundation.core.PropPanelNamespace;

/**
 * The base of the property panels of namespaces in this package.
 */
public abstract class PropPanel extends PropPanelNamespace {

    public PropPanel(String name, ImageIcon icon) {
        super(name, icon);
    }
}
