package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;

import org.omg.uml.foundation.core.Classifier;

/**
 * Supplier-dependency list that shows only the realizations of the target classifier. Targets that
 * are not classifiers yield no collection at all.
 */
public class UMLRealizationSupplierListModel extends UMLSupplierDependencyListModel {
    /**
     * Constructor.
     *
     * @param container the container widget
     * @param propertyName the Property name
     * @param fillInitialList whether to fill the list initially
     */
    public UMLRealizationSupplierListModel(
            UMLUserInterfaceContainer container,
            String propertyName,
            boolean fillInitialList) {
        super(container, propertyName, fillInitialList);
    }

    protected Collection getSupplierDependencies() {
        Collection col = null;
        Object target = getTarget();

        if (target instanceof Classifier) {
            Classifier clf = (Classifier) target;
            // Realizations are used here as the supplier-side dependencies.
            col = ModelElementAccessory.getInstance().getRealizations(clf);
        }

        // Stays null when the target is not a Classifier.
        return col;
    }
}
