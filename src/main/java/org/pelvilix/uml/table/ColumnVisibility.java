package org.pelvilix.uml.table;

import javax.jmi.reflect.RefEnum;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.datatypes.VisibilityKind;

/**
 * Column descriptor for Visibility.
 */
public class ColumnVisibility 
	extends ArgoColumnDescriptor {

    /**
     * Constructor.
     */
    public ColumnVisibility() {
        // VisibilityKind is declared as the column type, matching what setValue accepts.
        super("Visibility", VisibilityKind.class, true);
    }

    /**
     * Returns visibility for a model element.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#getValue(java.lang.Object)
     */
    public Object getValue(Object target) {
        // "N/A" marks both non-model elements and elements with no visibility set.
        if (!(target instanceof ModelElement)) {
            return "N/A";
        }
        ModelElement me = (ModelElement) target;
        // Reading gives the enum's string form, while writing needs a VisibilityKind instance.
        RefEnum visibility  = me.getVisibility();

        // If the visibility isn't set...
        if (visibility == null || visibility.toString() == null) {
            return "N/A";
        }

        // Here the visibility is set correctly
        return visibility.toString();
    }

    /**
     * Set the visibility of a model element.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#setValue(java.lang.Object,
     *      java.lang.Object)
     */
    public void setValue(Object target, Object value) {
        if (!(target instanceof ModelElement)) {
            return;
        }
        // Only VisibilityKind values are applied; strings or other types are ignored.
        if (!(value instanceof VisibilityKind)) {
            return;
        }
        ModelElement me = (ModelElement) target;
        VisibilityKind visibility = (VisibilityKind) value;

        me.setVisibility(visibility);
    }
}
