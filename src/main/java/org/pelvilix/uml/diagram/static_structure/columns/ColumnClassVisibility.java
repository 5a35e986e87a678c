/*
 * Table column that reads a classifier's visibility through MUmlClassVisibility.VisibilityFor and
 * writes it by calling set on the chosen value, so the mapping to the model lives in that type.
 * Other targets show "N/A", and a write with a mismatched target or value is ignored.
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import com.belvidex.poseidon.uml.model_management.MUmlClassVisibility;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.Classifier;

/**
 * Column for the visibility of a class: public or package.
 */
public class ColumnClassVisibility extends ArgoColumnDescriptor {

    public ColumnClassVisibility() {
        super("Visibility", MUmlClassVisibility.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof Classifier;
    }

    public Object getValue(Object target) {
        if (!(target instanceof Classifier)) return "N/A";
        return MUmlClassVisibility.VisibilityFor((Classifier) target);
    }

    public void setValue(Object target, Object value) {
        if (target instanceof Classifier && value instanceof MUmlClassVisibility) {
            ((MUmlClassVisibility) value).set((Classifier) target);
        }
    }
}
