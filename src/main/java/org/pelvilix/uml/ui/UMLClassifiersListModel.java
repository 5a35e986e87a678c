package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The classifiers owned by the target namespace (the inner classes and interfaces of a classifier).
 */
public class UMLClassifiersListModel extends UMLOwnedElementListModel {

    public UMLClassifiersListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        super(container, property, showNone);
    }

    public boolean isProperClass(Object obj) {
        return obj instanceof Classifier;
    }

    public ModelElement createModelElement() {
        return ModelElementFactory.getInstance().createClass();
    }
}
