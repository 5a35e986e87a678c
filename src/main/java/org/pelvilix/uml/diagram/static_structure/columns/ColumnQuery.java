package org.pelvilix.uml.diagram.static_structure.columns;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.BehavioralFeature;

/**
 * Column for whether an operation is a query, that is leaves the state
 * of its owner unchanged.
 */
public class ColumnQuery extends ArgoColumnDescriptor {

    public ColumnQuery() {
        super("Query", Boolean.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof BehavioralFeature;
    }

    public Object getValue(Object target) {
        if (target instanceof BehavioralFeature) return Boolean.valueOf(((BehavioralFeature) target).isQuery());
        return "N/A";
    }

    public void setValue(Object target, Object value) {
        if (target instanceof BehavioralFeature && value instanceof Boolean) {
            ((BehavioralFeature) target).setQuery(((Boolean) value).booleanValue());
        }
    }
}
