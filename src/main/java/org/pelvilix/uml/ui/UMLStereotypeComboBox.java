package org.pelvilix.uml.ui;

/**
 * The combo box choosing the stereotype of the target.
 */
public class UMLStereotypeComboBox extends StereotypeComboBox {

    public UMLStereotypeComboBox(UMLUserInterfaceContainer container) {
        super(container);
    }
}
