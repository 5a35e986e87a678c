package org.pelvilix.uml.propertypanels;

import javax.swing.ImageIcon;

import org.pelvilix.uml.ui.StereotypeComboBox;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;

/**
 * The base of the property panels of this package; it names the fields of the model element
 * panels as these panels use them.
 */
public abstract class AbstractPropPanel extends PropPanelModelElement {

    protected static ImageIcon associationIcon = _associationIcon;
    protected static ImageIcon dependencyIcon = _dependencyIcon;

    protected UMLTextField nameField;
    protected StereotypeComboBox stereotypeField;

    public AbstractPropPanel(String name, ImageIcon icon) {
        super(name, icon);
        nameField = _nameField;
        stereotypeField = _stereotypeBox;
    }
}
