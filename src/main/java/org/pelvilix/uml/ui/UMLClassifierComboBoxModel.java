package org.pelvilix.uml.ui;

/**
 * The combo box model choosing the classifier of the target.
 */
public class UMLClassifierComboBoxModel extends UMLComboBoxModel {

    public UMLClassifierComboBoxModel(UMLUserInterfaceContainer container, String filter,
            String property, String get, String set, boolean allowVoid, Class elementType,
            boolean addElementsFromProfile) {
        super(container, filter, get, set, allowVoid, elementType, addElementsFromProfile);
    }
}
