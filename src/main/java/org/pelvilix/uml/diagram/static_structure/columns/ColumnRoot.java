/*
 * Table column that shows and edits the root flag of generalizable elements and operations as a
 * Boolean. Reading and writing test the two types in the same order, and any other target shows
 * the string "N/A".
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Operation;

/**
 * Column for whether a classifier or an operation is a root.
 */
public class ColumnRoot extends ArgoColumnDescriptor {

    public ColumnRoot() {
        super("Root", Boolean.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof GeneralizableElement || target instanceof Operation;
    }

    public Object getValue(Object target) {
        if (target instanceof GeneralizableElement) return Boolean.valueOf(((GeneralizableElement) target).isRoot());
        if (target instanceof Operation) return Boolean.valueOf(((Operation) target).isRoot());
        return "N/A";
    }

    public void setValue(Object target, Object value) {
        // A non-Boolean value, null included, changes nothing, and neither does a target of
        // another type.
        if (!(value instanceof Boolean)) return;
        boolean b = ((Boolean) value).booleanValue();
        if (target instanceof GeneralizableElement) ((GeneralizableElement) target).setRoot(b);
        else if (target instanceof Operation) ((Operation) target).setRoot(b);
    }
}
