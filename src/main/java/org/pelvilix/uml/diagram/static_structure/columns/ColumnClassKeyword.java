/*
 * Table column that shows a classifier's abstract and leaf flags as one keyword and writes them
 * back.
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import com.belvidex.poseidon.uml.model_management.MUmlClassKeyword;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.Classifier;

/**
 * Column for the keyword of a class: abstract, final (a leaf) or none.
 */
public class ColumnClassKeyword extends ArgoColumnDescriptor {

    public ColumnClassKeyword() {
        super("Keyword", MUmlClassKeyword.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof Classifier;
    }

    public Object getValue(Object target) {
        if (!(target instanceof Classifier)) return "N/A";
        Classifier c = (Classifier) target;
        // Abstract is tested first, so a classifier flagged both abstract and leaf shows as
        // ABSTRACT.
        if (c.isAbstract()) return MUmlClassKeyword.ABSTRACT;
        if (c.isLeaf()) return MUmlClassKeyword.FINAL;
        return MUmlClassKeyword.NONE;
    }

    public void setValue(Object target, Object value) {
        // Targets that are not classifiers and values of another type are ignored.
        if (!(target instanceof Classifier) || !(value instanceof MUmlClassKeyword)) return;
        Classifier c = (Classifier) target;
        // Both flags are written each time, so choosing FINAL clears abstract and NONE clears
        // both.
        c.setAbstract(MUmlClassKeyword.ABSTRACT.equals(value));
        c.setLeaf(MUmlClassKeyword.FINAL.equals(value));
    }
}
