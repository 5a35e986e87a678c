/*
 * Table column that shows an operation's return type as text and sets it from a typed name.
 * getValue reads the return parameter the accessory finds and renders its type through
 * NameGenerator. setValue resolves the name in the current project, then updates or creates that
 * parameter.
 */
package org.pelvilix.uml.diagram.static_structure.columns;

import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.uml.UMLProject;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;

/**
 * Column for the return type of an operation.
 */
public class ColumnReturn extends ArgoColumnDescriptor {

    public ColumnReturn() {
        super("Return", String.class, true);
    }

    public boolean isEditable(Object target) {
        return target instanceof Operation;
    }

    public Object getValue(Object target) {
        if (!(target instanceof Operation)) return "N/A";
        Parameter ret = ModelElementAccessory.getInstance().getReturnParameter((Operation) target);
        // An operation without a return parameter shows "void".
        return ret == null ? "void" : NameGenerator.getInstance().generateClassifierRef(ret.getType());
    }

    public void setValue(Object target, Object value) {
        if (!(target instanceof Operation) || value == null) return;
        // Blanks around the name are dropped, so " int " is looked up as "int"; blank input then
        // stops at the next check.
        String name = value.toString().trim();
        if (name.length() == 0) return;
        Operation op = (Operation) target;
        Object type = ((UMLProject) ArgoRegistry.getInstance().getProject()).findType(name);
        // The name is resolved before anything changes, so a name that yields no classifier leaves
        // the operation as it was, with no return parameter added.
        if (!(type instanceof Classifier)) return;
        Parameter ret = ModelElementAccessory.getInstance().getReturnParameter(op);
        if (ret == null) {
            // A missing return parameter is created here, given the return kind and appended to
            // the operation, so the type can then be set on it.
            ret = ModelElementFactory.getInstance().createRawParameter();
            ret.setName("return");
            ret.setKind(ParameterDirectionKindEnum.PDK_RETURN);
            op.getParameter().add(ret);
        }
        ret.setType((Classifier) type);
    }
}
