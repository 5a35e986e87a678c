/*
 * Table column that shows and edits the leaf flag of generalizable elements and operations as a
 * Boolean, testing the two types in the same order when reading and writing. Other targets show
 * the string "N/A".
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Operation;

/**
 * Column for whether a classifier or an operation is a leaf.
 */
public class ColumnLeaf extends ArgoColumnDescriptor {

    public ColumnLeaf() {
        super("Leaf", Boolean.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof GeneralizableElement || target instanceof Operation;
    }

    public Object getValue(Object target) {
        if (target instanceof GeneralizableElement) return Boolean.valueOf(((GeneralizableElement) target).isLeaf());
        if (target instanceof Operation) return Boolean.valueOf(((Operation) target).isLeaf());
        return "N/A";
    }

    public void setValue(Object target, Object value) {
        // A value that is not a Boolean, null included, leaves the target unchanged, and so does a
        // target of neither type.
        if (!(value instanceof Boolean)) return;
        boolean b = ((Boolean) value).booleanValue();
        if (target instanceof GeneralizableElement) ((GeneralizableElement) target).setLeaf(b);
        else if (target instanceof Operation) ((Operation) target).setLeaf(b);
    }
}
