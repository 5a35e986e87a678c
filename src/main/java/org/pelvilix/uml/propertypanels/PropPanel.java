package org.pelvilix.uml.propertypanels;

import javax.swing.ImageIcon;

import org.pelvilix.uml.ui.foundation.core.PropPanelNamespace;
import org.omg.uml.foundation.core.Attribute;

/**
 * The base of the property panels of namespaces in this package.
 */
public abstract class PropPanel extends PropPanelNamespace {

    public PropPanel(String name, ImageIcon icon) {
        super(name, icon);
    }

    /** Prepares the panel for an attribute just created for the target (see prepareNewElement). */
    protected void addAttribute(Attribute attribute) {
        prepareNewElement(attribute);
    }
}
