/*
 * Builds the editing panel for an operation and binds it to the operation the panel shows. Name,
 * stereotype and visibility come from the base panel; the four modifier boxes and the parameter
 * list are made here. The list draws its rows through getParameters, Up moves to the owning
 * classifier, and the parameter button creates a parameter on the target and moves the panel to
 * it.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLEnumerationBooleanProperty;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionBooleanProperty;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.ScopeKind;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;

/**
 * The property panel of an operation: name, stereotype, visibility, the modifiers static,
 * abstract, final and query, and the parameters. The buttons go back and forward, up to the
 * owner, add a parameter and delete the operation.
 */
public class PropPanelOperation extends PropPanelModelElement {

    /**
     * Shared by every instance as the title icon of the panel.
     */
    protected static ImageIcon _operationIcon = IconLoader.get("Operation");

    public PropPanelOperation() {
        super("Operation", _operationIcon);

        addNavigationButtons();
        // The action string names addParameter below; no enabling method is named.
        new PropPanelButton(this, _buttonPanel, IconLoader.get("Parameter"),
                Localizer.get("UMLMenu", "AddParameter"), "addParameter", null);
        addDeleteButton();

        JPanel modifiers = new JPanel(new GridLayout(1, 0));
        // SK_CLASSIFIER stands for static and SK_INSTANCE for its absence, as on the attribute
        // panel.
        modifiers.add(new UMLCheckBox(Localizer.get("UMLMenu", "static"), this,
                new UMLEnumerationBooleanProperty("ownerScope", Feature.class, "getOwnerScope",
                        "setOwnerScope", ScopeKind.class, ScopeKindEnum.SK_CLASSIFIER, ScopeKindEnum.SK_INSTANCE)));
        modifiers.add(new UMLCheckBox(Localizer.get("UMLMenu", "abstract"), this,
                new UMLReflectionBooleanProperty("isAbstract", Operation.class, "isAbstract", "setAbstract")));
        // Final on an operation is the leaf flag, read and written through isLeaf and setLeaf, not
        // a changeability value.
        modifiers.add(new UMLCheckBox(Localizer.get("UMLMenu", "final"), this,
                new UMLReflectionBooleanProperty("isLeaf", Operation.class, "isLeaf", "setLeaf")));
        // Query is declared on BehavioralFeature, so this box goes through that type while
        // abstract and final go through Operation.
        modifiers.add(new UMLCheckBox(Localizer.get("UMLMenu", "query"), this,
                new UMLReflectionBooleanProperty("isQuery", BehavioralFeature.class, "isQuery", "setQuery")));
        JPanel modifiersWrapper = new JPanel(new BorderLayout());
        modifiersWrapper.add(modifiers, BorderLayout.WEST);

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Visibility", createVisibilityPanel(), true, 0.0);
        addLabelAndField("Modifiers", modifiersWrapper, true, 0.0);
        nextColumn();
        // The list model names getParameters below as its source; the list sits alone in the
        // second column inside a scroll pane.
        addLabelAndField("Parameters", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "parameter", true, "getParameters", null, null, null), true)), false, 1.0);
    }

    /**
     * Returns the parameter collection of the feature, or null when the target is not a behavioral
     * feature.
     */
    public Collection getParameters() {
        Object target = getTarget();
        return target instanceof BehavioralFeature ? ((BehavioralFeature) target).getParameter() : null;
    }

    /** Shows the classifier owning the operation. */
    public void navigateUp() {
        Object target = getTarget();
        // Without an owner the Up button does nothing.
        if (target instanceof Feature && ((Feature) target).getOwner() != null) {
            navigateTo(((Feature) target).getOwner());
        }
    }

    /** Adds a new parameter to the operation and shows it. */
    public void addParameter() {
        Object target = getTarget();
        if (target instanceof BehavioralFeature) {
            // The factory creates the parameter for the target feature; the panel then shows the
            // new parameter so it can be named and typed at once.
            Parameter parameter =
                ModelElementFactory.getInstance().createParameter((BehavioralFeature) target);
            navigateTo(parameter);
        }
    }
}
