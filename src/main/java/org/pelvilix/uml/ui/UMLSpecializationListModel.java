/*
 * Lists the generalizations in which the target is parent, fetched through the accessory helper on
 * each size count and element lookup. Each row is then formatted as the child of its
 * generalization.
 */
package org.pelvilix.uml.ui;

import java.util.Collection;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The specializations of the target: each row shows the child of a generalization whose parent
 * is the target.
 */
public class UMLSpecializationListModel extends UMLModelElementListModel {

    private static final String NULL_TEXT = "null";

    public UMLSpecializationListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        super(container, property, showNone);
    }

    private Collection getSpecializations() {
        Collection specializations = null;
        Object target = getTarget();
        if (target instanceof GeneralizableElement) {
            // Stays null for targets that are not generalizable elements, which
            // recalcModelElementSize counts as zero rows.
            specializations = ModelElementAccessory.getSpecialization((GeneralizableElement) target);
        }
        return specializations;
    }

    protected int recalcModelElementSize() {
        Collection specializations = getSpecializations();
        return specializations == null ? 0 : specializations.size();
    }

    protected ModelElement getModelElementAt(int index) {
        return elementAtIndex(getSpecializations(), index);
    }

    public Object formatElement(ModelElement element) {
        // Rows that are not generalizations, or whose generalization has no child, show the fixed
        // text.
        Object formatted = NULL_TEXT;
        if (element instanceof Generalization) {
            GeneralizableElement child = ((Generalization) element).getChild();
            if (child != null) {
                // Formats the child, not the generalization, so each row names the specializing
                // element.
                formatted = super.formatElement(child);
            }
        }
        return formatted;
    }
}
