/*
 * Builds the editing panel for a parameter of an operation. Besides the inherited name and
 * stereotype fields it makes a type box, a row of four direction radio buttons and a default-value
 * editor. The type box works through getType and setType below, and Up moves to the behavioral
 * feature that holds the parameter. With a target that is not a parameter the getter returns null
 * and edits are dropped.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLEnumerationBooleanProperty;
import org.pelvilix.uml.ui.UMLEnumerationRadioButton;
import org.pelvilix.uml.ui.UMLExpressionBodyField;
import org.pelvilix.uml.ui.UMLExpressionModel;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.ParameterDirectionKind;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;

/**
 * The property panel of a parameter: name, stereotype, type, kind (in, out, inout, return) and
 * default value. The buttons go back and forward, up to the operation and delete the parameter.
 */
public class PropPanelParameter extends PropPanelModelElement {

    public PropPanelParameter() {
        super("Parameter", IconLoader.get("Parameter"));

        addNavigationButtons();
        addDeleteButton();

        // The model names this panel's getType and setType, so the box reaches the parameter only
        // through them.
        UMLTypeAheadComboBox typeBox = new UMLTypeAheadComboBox(new UMLTypeAheadComboBoxModel(
                new UMLComboBoxModel(this, null, "getType", "setType", false, Classifier.class, true)));

        JPanel kinds = new JPanel(new GridLayout(1, 0));
        ButtonGroup group = new ButtonGroup();
        // names and values go by index: entry 3 labels the button "return" and sets PDK_RETURN, so
        // the two arrays must keep the same order and length.
        String[] names = {"in", "out", "inout", "return"};
        ParameterDirectionKind[] values = {ParameterDirectionKindEnum.PDK_IN,
            ParameterDirectionKindEnum.PDK_OUT, ParameterDirectionKindEnum.PDK_INOUT,
            ParameterDirectionKindEnum.PDK_RETURN};
        for (int i = 0; i < names.length; i++) {
            // The names themselves serve as labels, with no Localizer lookup; the shared
            // ButtonGroup keeps one direction selected at a time.
            AbstractButton button = new UMLEnumerationRadioButton(names[i], this,
                    new UMLEnumerationBooleanProperty("kind", Parameter.class, "getKind", "setKind",
                            ParameterDirectionKind.class, values[i], null));
            group.add(button);
            kinds.add(button);
        }
        // WEST keeps the radio row at its preferred width instead of stretching it.
        JPanel kindWrapper = new JPanel(new BorderLayout());
        kindWrapper.add(kinds, BorderLayout.WEST);

        // The default value is an Expression held by the parameter and edited through its own
        // getter and setter.
        UMLExpressionModel defaultValue = new UMLExpressionModel(this, Parameter.class,
                "defaultValue", Expression.class, "getDefaultValue", "setDefaultValue");

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Type", new UMLComboBoxNavigator(this, "button_goto_class", typeBox), true, 0.0);
        addLabelAndField("Kind", kindWrapper, true, 0.0);
        nextColumn();
        addLabelAndField("DefaultValue",
                new JScrollPane(new UMLExpressionBodyField(defaultValue, true)), false, 1.0);
    }

    public Classifier getType() {
        Object target = getTarget();
        return target instanceof Parameter ? ((Parameter) target).getType() : null;
    }

    public void setType(Classifier type) {
        Object target = getTarget();
        // A null type is passed on to the parameter as it is.
        if (target instanceof Parameter) {
            ((Parameter) target).setType(type);
        }
    }

    /** Shows the operation (or other behavioral feature) of the parameter. */
    public void navigateUp() {
        Object target = getTarget();
        // A parameter with no behavioral feature leaves the Up button without effect.
        if (target instanceof Parameter && ((Parameter) target).getBehavioralFeature() != null) {
            navigateTo(((Parameter) target).getBehavioralFeature());
        }
    }
}
