/*
 * Builds the property panel of an extend: base and extension use cases as single rows, extension
 * points as a scrolled list, and the condition edited through an expression model. getExtend
 * narrows the current target to an Extend or null. Each public getter returns null for any other
 * target, so the lists stay empty.
 */
package org.pelvilix.uml.ui.behavior.use_cases;

import com.belvidex.services.util.IconLoader;

import java.util.Collection;

import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLExpressionBodyField;
import org.pelvilix.uml.ui.UMLExpressionModel;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.foundation.datatypes.BooleanExpression;

/**
 * The property panel of an extend: name, stereotype, namespace, the base and the extension use
 * case, the extension points and the condition.
 */
public class PropPanelExtend extends PropPanelModelElement {

    public PropPanelExtend() {
        super("Extend", IconLoader.get("Extend"));

        addNavigationButtons();
        addDeleteButton();

        // The model reaches the condition through getCondition and setCondition on an Extend,
        // typed as BooleanExpression. Only a body field uses it here, so no language field is
        // shown.
        UMLExpressionModel condition = new UMLExpressionModel(this, Extend.class, "condition",
                BooleanExpression.class, "getCondition", "setCondition");

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Namespace", _namespaceList, true, 0.0);
        addLabelAndField("Base", new UMLList(new UMLReflectionListModel(
                this, "base", false, "getBase", null, null, null), true), true, 0.0);
        addLabelAndField("Extension", new UMLList(new UMLReflectionListModel(
                this, "extension", false, "getExtension", null, null, null), true), true, 0.0);
        nextColumn();
        // Extension points form a collection, hence the true flag, the scroll pane and weight 1.0,
        // unlike the single-value base and extension rows above.
        addLabelAndField("ExtensionPoints", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "extensionPoint", true, "getExtensionPoints", null, null, null), true)), false, 1.0);
        addLabelAndField("Condition",
                new JScrollPane(new UMLExpressionBodyField(condition, true)), false, 1.0);
    }

    private Extend getExtend() {
        Object target = getTarget();
        return target instanceof Extend ? (Extend) target : null;
    }

    /**
     * Calls getExtend() twice, reading the target again each time.
     */
    public Object getBase() {
        return getExtend() == null ? null : getExtend().getBase();
    }

    public Object getExtension() {
        return getExtend() == null ? null : getExtend().getExtension();
    }

    public Collection getExtensionPoints() {
        return getExtend() == null ? null : getExtend().getExtensionPoint();
    }
}
