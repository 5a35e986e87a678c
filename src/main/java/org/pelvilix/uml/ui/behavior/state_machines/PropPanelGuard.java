/*
 * Builds the property panel of a guard: its name, its boolean expression edited through one shared
 * expression model, and the transition it guards, read from the current target. Only back and
 * forward buttons are added, with no delete button, and no icon is passed.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import com.belvidex.services.i18n.Localizer;

import javax.swing.JScrollPane;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLExpressionBodyField;
import org.pelvilix.uml.ui.UMLExpressionLanguageField;
import org.pelvilix.uml.ui.UMLExpressionModel;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.foundation.datatypes.BooleanExpression;

/**
 * The property panel of a guard: name, the boolean expression and its language, and the
 * transition it guards.
 */
public class PropPanelGuard extends PropPanelModelElement {

    public PropPanelGuard() {
        super("Guard", null);

        new PropPanelButton(this, _buttonPanel, PropertyPanel._navBackIcon,
                Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navForwardIcon,
                Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");

        // One model serves both the body field and the language field. Both therefore edit the
        // same BooleanExpression of the Guard through getExpression and setExpression.
        UMLExpressionModel expressionModel = new UMLExpressionModel(this, Guard.class,
                "expression", BooleanExpression.class, "getExpression", "setExpression");
        addLabelAndField("Name", _nameField, true, 0.0);
        // The body gets a scroll pane and weight 1.0, while the language stays a single row with
        // weight 0.0.
        addLabelAndField("Expression",
                new JScrollPane(new UMLExpressionBodyField(expressionModel, true)), false, 1.0);
        addLabelAndField("Language", new UMLExpressionLanguageField(expressionModel, true), true, 0.0);
        addLabelAndField("Transition", new UMLList(new UMLReflectionListModel(
                this, "transition", false, "getTransition", null, null, null), true), true, 0.0);
    }

    /**
     * Returns null when the target is not a Guard, for example while no target is set.
     */
    public Object getTransition() {
        Object target = getTarget();
        return target instanceof Guard ? ((Guard) target).getTransition() : null;
    }
}
