/*
 * Table column for the visibility of any feature, attributes and operations alike. Reading goes
 * through MMVisibility.getMMVisibilityFor and writing through set on the chosen value. Targets
 * that are not features show "N/A", and a write with any other target or value type changes
 * nothing.
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import com.belvidex.poseidon.uml.model_management.MMVisibility;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.Feature;

/**
 * Column for the visibility of an attribute or an operation.
 */
public class ColumnFeatureVisibility extends ArgoColumnDescriptor {

    public ColumnFeatureVisibility() {
        super("Visibility", MMVisibility.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof Feature;
    }

    public Object getValue(Object target) {
        if (!(target instanceof Feature)) return "N/A";
        return MMVisibility.getMMVisibilityFor((Feature) target);
    }

    public void setValue(Object target, Object value) {
        if (target instanceof Feature && value instanceof MMVisibility) {
            ((MMVisibility) value).set((Feature) target);
        }
    }
}
