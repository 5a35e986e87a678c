/*
 * Table column that shows the type of a structural feature as text through NameGenerator. It sets
 * the type from a typed name resolved by the current project's findType.
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import com.belvidex.poseidon.uml.diagram.NameGenerator;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.uml.UMLProject;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.StructuralFeature;

/**
 * Column for the type of an attribute; a typed name sets the type of
 * that name, which the project makes when it has none.
 */
public class ColumnType extends ArgoColumnDescriptor {

    public ColumnType() {
        super("Type", String.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof StructuralFeature;
    }

    public Object getValue(Object target) {
        if (!(target instanceof StructuralFeature)) return "N/A";
        return NameGenerator.getInstance().generateClassifierRef(((StructuralFeature) target).getType());
    }

    public void setValue(Object target, Object value) {
        if (!(target instanceof StructuralFeature) || value == null) return;
        // Blanks around the name are dropped, so " String " is looked up as "String"; null or
        // blank input changes nothing.
        String name = value.toString().trim();
        if (name.length() == 0) return;
        Object type = ((UMLProject) ArgoRegistry.getInstance().getProject()).findType(name);
        // A lookup that yields no classifier leaves the feature's type unchanged.
        if (type instanceof Classifier) ((StructuralFeature) target).setType((Classifier) type);
    }
}
