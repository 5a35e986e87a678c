/*
 * Table column that folds an operation's abstract flag, leaf flag and owner scope into one
 * OperKeyword and splits it back. getValue gives abstract precedence over the others; setValue
 * writes all three properties every time.
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import com.belvidex.poseidon.uml.model_management.OperKeyword;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;

/**
 * Column for the keyword of an operation: static (classifier scope),
 * final (a leaf), both, or abstract.
 */
public class ColumnOperKeyword extends ArgoColumnDescriptor {

    public ColumnOperKeyword() {
        super("Keyword", OperKeyword.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof Operation;
    }

    public Object getValue(Object target) {
        if (!(target instanceof Operation)) return "N/A";
        Operation op = (Operation) target;
        // An abstract operation shows ABSTRACT whatever its scope or leaf flag.
        if (op.isAbstract()) return OperKeyword.ABSTRACT;
        boolean isStatic = ScopeKindEnum.SK_CLASSIFIER.equals(op.getOwnerScope());
        if (isStatic && op.isLeaf()) return OperKeyword.STATIC_FINAL;
        if (isStatic) return OperKeyword.STATIC;
        if (op.isLeaf()) return OperKeyword.FINAL;
        return OperKeyword.NONE;
    }

    public void setValue(Object target, Object value) {
        // A wrong target or value type leaves the operation unchanged.
        if (!(target instanceof Operation) || !(value instanceof OperKeyword)) return;
        Operation op = (Operation) target;
        boolean isStatic = OperKeyword.STATIC.equals(value) || OperKeyword.STATIC_FINAL.equals(value);
        // Because all three are set, choosing ABSTRACT also clears leaf and sets instance scope,
        // and STATIC_FINAL gives a non-abstract leaf of classifier scope.
        op.setAbstract(OperKeyword.ABSTRACT.equals(value));
        op.setLeaf(OperKeyword.FINAL.equals(value) || OperKeyword.STATIC_FINAL.equals(value));
        op.setOwnerScope(isStatic ? ScopeKindEnum.SK_CLASSIFIER : ScopeKindEnum.SK_INSTANCE);
    }
}
