/*
 * Narrows an owned-element list to entries that are Generalization instances, and refuses creation
 * by returning null from the factory method.
 */
package org.pelvilix.uml.ui;

import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;

public class UMLGeneralizationsListModel extends UMLOwnedElementListModel {

    public UMLGeneralizationsListModel(UMLUserInterfaceContainer container, String title, boolean hasTitle) {
        super(container, title, hasTitle);
    }

    public boolean isProperClass(Object o) {
        return o instanceof Generalization;
    }

    public ModelElement createModelElement() {
        // The user cannot create generalizations from here
        return null;
    }
}
