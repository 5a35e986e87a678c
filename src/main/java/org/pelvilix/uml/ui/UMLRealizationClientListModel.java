package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;

import org.omg.uml.foundation.core.Classifier;

/**
 * Client-dependency list that shows only the target classifier's abstractions. Targets that are
 * not classifiers yield no collection.
 */
public class UMLRealizationClientListModel extends UMLClientDependencyListModel {
    /**
     * Constructor.
     *
     * @param container the container widget
     * @param propertyName the Property name
     * @param buildCache whether to build the cache
     */
    public UMLRealizationClientListModel(
            UMLUserInterfaceContainer container,
            String propertyName,
            boolean buildCache) {
        super(container, propertyName, buildCache);
    }

    protected Collection getClientDependencies() {
        Collection col = null;
        Object target = getTarget();

        if (target instanceof Classifier) {
            Classifier clf = (Classifier) target;
            // Abstractions are used here as the client-side dependencies.
            col = ModelElementAccessory.getInstance().getAbstractions(clf);
        }

        // Stays null when the target is not a Classifier.
        return col;
    }
}
