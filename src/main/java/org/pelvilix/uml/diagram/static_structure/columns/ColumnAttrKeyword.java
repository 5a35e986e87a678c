/*
 * Table column that maps two properties of a structural feature, owner scope and changeability,
 * onto one AttrKeyword and back. getValue combines the two flags into one of four keywords.
 * setValue splits the chosen keyword back into both flags and always writes both, so the keyword
 * alone decides the result.
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import com.belvidex.poseidon.uml.model_management.AttrKeyword;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.StructuralFeature;
import org.omg.uml.foundation.datatypes.ChangeableKindEnum;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;

/**
 * Column for the keyword of an attribute: static (classifier scope),
 * final (frozen) or both.
 */
public class ColumnAttrKeyword extends ArgoColumnDescriptor {

    public ColumnAttrKeyword() {
        super("Keyword", AttrKeyword.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof StructuralFeature;
    }

    public Object getValue(Object target) {
        if (!(target instanceof StructuralFeature)) return "N/A";
        StructuralFeature f = (StructuralFeature) target;
        boolean isStatic = ScopeKindEnum.SK_CLASSIFIER.equals(f.getOwnerScope());
        // Only CK_FROZEN counts as final; any other changeability reads as not final.
        boolean isFinal = ChangeableKindEnum.CK_FROZEN.equals(f.getChangeability());
        if (isStatic && isFinal) return AttrKeyword.STATIC_FINAL;
        if (isStatic) return AttrKeyword.STATIC;
        if (isFinal) return AttrKeyword.FINAL;
        return AttrKeyword.NONE;
    }

    public void setValue(Object target, Object value) {
        if (!(target instanceof StructuralFeature) || !(value instanceof AttrKeyword)) return;
        StructuralFeature f = (StructuralFeature) target;
        boolean isStatic = AttrKeyword.STATIC.equals(value) || AttrKeyword.STATIC_FINAL.equals(value);
        boolean isFinal = AttrKeyword.FINAL.equals(value) || AttrKeyword.STATIC_FINAL.equals(value);
        // Choosing NONE resets scope to instance and changeability to changeable; STATIC_FINAL
        // gives classifier scope and frozen.
        f.setOwnerScope(isStatic ? ScopeKindEnum.SK_CLASSIFIER : ScopeKindEnum.SK_INSTANCE);
        f.setChangeability(isFinal ? ChangeableKindEnum.CK_FROZEN : ChangeableKindEnum.CK_CHANGEABLE);
    }
}
