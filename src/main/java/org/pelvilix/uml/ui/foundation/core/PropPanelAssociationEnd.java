/*
 * Builds the editing panel for an association end and binds each field to the end the panel is
 * showing. The name and stereotype fields come from the base panel; the type box, the aggregation
 * radio buttons and the navigable box are made here. The type box reads and writes through getType
 * and setType below, which map the panel's type onto the participant of the end, and Up moves to
 * the owning association. Each accessor checks the target first, so with any other target the
 * getter returns null and edits are dropped.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLEnumerationBooleanProperty;
import org.pelvilix.uml.ui.UMLEnumerationRadioButton;
import org.pelvilix.uml.ui.UMLMultiplicityComboBox;
import org.pelvilix.uml.ui.UMLReflectionBooleanProperty;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.datatypes.AggregationKind;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;

/**
 * The property panel of an association end: name, stereotype, the classifier at the end,
 * multiplicity, navigability, aggregation and visibility. The buttons go back and forward, up to
 * the association and delete the end.
 */
public class PropPanelAssociationEnd extends PropPanelModelElement {

    public PropPanelAssociationEnd() {
        super("AssociationEnd", IconLoader.get("AssociationEnd"));

        addNavigationButtons();
        addDeleteButton();

        // The combo model is given the names of this panel's getType and setType, so choosing a
        // classifier ends up in setType and sets the participant of the end.
        UMLTypeAheadComboBox typeBox = new UMLTypeAheadComboBox(new UMLTypeAheadComboBoxModel(
                new UMLComboBoxModel(this, null, "getType", "setType", false, Classifier.class, true)));

        JPanel aggregation = new JPanel(new GridLayout(1, 0));
        ButtonGroup group = new ButtonGroup();
        // names and values are matched by index: entry 2 labels the button "composite" and sets
        // AK_COMPOSITE, so both arrays must keep the same order and length.
        String[] names = {"none", "aggregate", "composite"};
        AggregationKind[] values = {AggregationKindEnum.AK_NONE, AggregationKindEnum.AK_AGGREGATE,
                                    AggregationKindEnum.AK_COMPOSITE};
        for (int i = 0; i < names.length; i++) {
            // Each button stands for one aggregation value; the shared ButtonGroup keeps only one
            // of the three selected at a time.
            AbstractButton button = new UMLEnumerationRadioButton(Localizer.get("UMLMenu", names[i]), this,
                    new UMLEnumerationBooleanProperty("aggregation", AssociationEnd.class,
                            "getAggregation", "setAggregation", AggregationKind.class, values[i], null));
            group.add(button);
            aggregation.add(button);
        }
        // Placing the one-row grid at WEST of a BorderLayout keeps the buttons at their preferred
        // width instead of stretching them across the field.
        JPanel aggregationWrapper = new JPanel(new BorderLayout());
        aggregationWrapper.add(aggregation, BorderLayout.WEST);

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Type", new UMLComboBoxNavigator(this, "button_goto_class", typeBox), true, 0.0);
        addLabelAndField("Multiplicity", new UMLMultiplicityComboBox(this), true, 0.0);
        addLabelAndField("Navigable", new UMLCheckBox(Localizer.get("UMLMenu", "navigable"), this,
                new UMLReflectionBooleanProperty("isNavigable", AssociationEnd.class,
                        "isNavigable", "setNavigable")), true, 0.0);
        addLabelAndField("Aggregation", aggregationWrapper, true, 0.0);
        addLabelAndField("Visibility", createVisibilityPanel(), true, 0.0);
    }

    /**
     * The type shown is the participant of the end, the classifier at that end.
     */
    public Classifier getType() {
        Object target = getTarget();
        return target instanceof AssociationEnd ? ((AssociationEnd) target).getParticipant() : null;
    }

    public void setType(Classifier type) {
        Object target = getTarget();
        // A null type is ignored, so this panel never clears a participant; emptying the box
        // leaves the old classifier in place.
        if (target instanceof AssociationEnd && type != null) {
            ((AssociationEnd) target).setParticipant(type);
        }
    }

    /** Shows the association of the end. */
    public void navigateUp() {
        Object target = getTarget();
        // Without an association the Up button does nothing.
        if (target instanceof AssociationEnd && ((AssociationEnd) target).getAssociation() != null) {
            navigateTo(((AssociationEnd) target).getAssociation());
        }
    }
}
