/*
 * Builds the property panel of a transition: five single-value rows, each tied to a public getter
 * named by a string. Source and target form one group; trigger, guard and effect form the other.
 * getTransition narrows the current target to a Transition or null, so every getter yields null
 * for any other target.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import com.belvidex.services.i18n.Localizer;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.statemachines.Transition;

/**
 * The property panel of a transition: name, stereotype, source and target, trigger, guard and
 * effect.
 */
public class PropPanelTransition extends PropPanelModelElement {

    public PropPanelTransition() {
        super("Transition", null);

        // The buttons are built here one by one instead of through addNavigationButtons and
        // addDeleteButton. The delete button names removeElement and passes null where the
        // navigation buttons pass the name of an enabled check.
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navBackIcon,
                Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navForwardIcon,
                Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._deleteIcon,
                Localizer.get("UMLMenu", "Delete"), "removeElement", null);

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Source", singleRow("source", "getSource"), true, 0.0);
        // The getter for the target end is named getTransitionTarget, not getTarget. A public
        // no-argument getTarget here would override the panel's own getTarget, which getTransition
        // relies on.
        addLabelAndField("Target", singleRow("target", "getTransitionTarget"), true, 0.0);
        nextColumn();
        addLabelAndField("Trigger", singleRow("trigger", "getTrigger"), true, 0.0);
        addLabelAndField("Guard", singleRow("guard", "getGuard"), true, 0.0);
        addLabelAndField("Effect", singleRow("effect", "getEffect"), true, 0.0);
    }

    /**
     * Builds unscrolled single-value lists with the flag false.
     */
    private UMLList singleRow(String property, String getter) {
        return new UMLList(new UMLReflectionListModel(this, property, false, getter, null, null, null), true);
    }

    private Transition getTransition() {
        Object target = getTarget();
        return target instanceof Transition ? (Transition) target : null;
    }

    public Object getSource() {
        return getTransition() == null ? null : getTransition().getSource();
    }

    public Object getTransitionTarget() {
        return getTransition() == null ? null : getTransition().getTarget();
    }

    public Object getTrigger() {
        return getTransition() == null ? null : getTransition().getTrigger();
    }

    public Object getGuard() {
        return getTransition() == null ? null : getTransition().getGuard();
    }

    public Object getEffect() {
        return getTransition() == null ? null : getTransition().getEffect();
    }
}
