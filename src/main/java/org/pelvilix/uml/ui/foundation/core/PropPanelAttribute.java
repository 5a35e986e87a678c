/*
 * Builds the editing panel for an attribute and binds its fields to the attribute the panel is
 * showing. Name and stereotype come from the base panel; the type box, the static and final boxes
 * and the initial-value editor are made here. Type edits pass through getType and setType below;
 * Up moves to the owning classifier, and the extra button creates a sibling attribute through
 * addAttribute and then shows it. Accessors check the target type, so with any other target the
 * getter returns null and edits are dropped.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLEnumerationBooleanProperty;
import org.pelvilix.uml.ui.UMLExpressionBodyField;
import org.pelvilix.uml.ui.UMLExpressionModel;
import org.pelvilix.uml.ui.UMLMultiplicityComboBox;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.StructuralFeature;
import org.omg.uml.foundation.datatypes.ChangeableKind;
import org.omg.uml.foundation.datatypes.ChangeableKindEnum;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.ScopeKind;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;

/**
 * The property panel of an attribute: name, stereotype, type, multiplicity, visibility, the
 * modifiers static and final, and the initial value. The buttons go back and forward, up to the
 * owner, add another attribute to the owner and delete the attribute.
 */
public class PropPanelAttribute extends PropPanelModelElement {

    /**
     * Shared by every instance: it is both the title icon of the panel and the icon of the
     * add-attribute button.
     */
    protected static ImageIcon _attributeIcon = IconLoader.get("Attribute");

    public PropPanelAttribute() {
        super("Attribute", _attributeIcon);

        addNavigationButtons();
        // The string names this panel's addAttribute method as the action; null means no enabling
        // method is named, unlike the back and forward buttons.
        new PropPanelButton(this, _buttonPanel, _attributeIcon,
                Localizer.get("UMLMenu", "AddAttribute"), "addAttribute", null);
        addDeleteButton();

        // The model is given the names of this panel's getType and setType, so the box reaches the
        // attribute only through them.
        UMLTypeAheadComboBox typeBox = new UMLTypeAheadComboBox(new UMLTypeAheadComboBoxModel(
                new UMLComboBoxModel(this, null, "getType", "setType", false, Classifier.class, true)));

        JPanel modifiers = new JPanel(new GridLayout(1, 0));
        // With this box SK_CLASSIFIER stands for static and SK_INSTANCE for its absence.
        modifiers.add(new UMLCheckBox(Localizer.get("UMLMenu", "static"), this,
                new UMLEnumerationBooleanProperty("ownerScope", Feature.class, "getOwnerScope",
                        "setOwnerScope", ScopeKind.class, ScopeKindEnum.SK_CLASSIFIER, ScopeKindEnum.SK_INSTANCE)));
        // Final on an attribute means a frozen changeability, CK_FROZEN against CK_CHANGEABLE, not
        // the leaf flag that the final box of an operation uses.
        modifiers.add(new UMLCheckBox(Localizer.get("UMLMenu", "final"), this,
                new UMLEnumerationBooleanProperty("changeability", StructuralFeature.class,
                        "getChangeability", "setChangeability", ChangeableKind.class,
                        ChangeableKindEnum.CK_FROZEN, ChangeableKindEnum.CK_CHANGEABLE)));
        JPanel modifiersWrapper = new JPanel(new BorderLayout());
        modifiersWrapper.add(modifiers, BorderLayout.WEST);

        // The initial value is an Expression reached through getInitialValue and setInitialValue
        // on the attribute itself, not through this panel.
        UMLExpressionModel initialValue = new UMLExpressionModel(this, Attribute.class,
                "initialValue", Expression.class, "getInitialValue", "setInitialValue");

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Type", new UMLComboBoxNavigator(this, "button_goto_class", typeBox), true, 0.0);
        addLabelAndField("Multiplicity", new UMLMultiplicityComboBox(this), true, 0.0);
        addLabelAndField("Visibility", createVisibilityPanel(), true, 0.0);
        addLabelAndField("Modifiers", modifiersWrapper, true, 0.0);
        // The fields added after nextColumn go into a second column, where the initial value is
        // the only field.
        nextColumn();
        addLabelAndField("InitialValue",
                new JScrollPane(new UMLExpressionBodyField(initialValue, true)), false, 1.0);
    }

    public Classifier getType() {
        Object target = getTarget();
        return target instanceof Attribute ? ((Attribute) target).getType() : null;
    }

    public void setType(Classifier type) {
        Object target = getTarget();
        // A null type is passed on to the attribute as it is.
        if (target instanceof Attribute) {
            ((Attribute) target).setType(type);
        }
    }

    /** Shows the classifier owning the attribute. */
    public void navigateUp() {
        Object target = getTarget();
        // Without an owner the Up button does nothing.
        if (target instanceof Feature && ((Feature) target).getOwner() != null) {
            navigateTo(((Feature) target).getOwner());
        }
    }

    /** Adds a new attribute to the owner of the target and shows it. */
    public void addAttribute() {
        Object target = getTarget();
        if (target instanceof Feature) {
            // The new attribute goes to the owner of the target, so it becomes a sibling of the
            // shown attribute, not a part of it.
            Attribute attribute = AccessorMethodsHelper.createAttribute(((Feature) target).getOwner());
            // If no attribute comes back the panel stays on the current target.
            if (attribute != null) {
                navigateTo(attribute);
            }
        }
    }
}
