/*
 * Reads the first stereotype of a model element through the accessory singleton and returns its
 * name. Objects that are not model elements get "N/A"; an element with no stereotype, or with an
 * unnamed one, gets an empty string.
 */
package org.pelvilix.uml.table;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Stereotype;

/**
 * The name of the (first) stereotype of a model element.
 */
public class ColumnStereotype extends ArgoColumnDescriptor {

    public ColumnStereotype() {
        super("Stereotype", String.class, false);
    }

    public Object getValue(Object target) {
        if (!(target instanceof ModelElement)) {
            return "N/A";
        }
        Stereotype stereotype =
            ModelElementAccessory.getInstance().getFirstStereotype((ModelElement) target);
        if (stereotype == null || stereotype.getName() == null) {
            return "";
        }
        return stereotype.getName();
    }
}
