/*
 * Lays out the panel shared by classes and by the classifier kinds that reuse it under their own
 * title and icon. The fields and scroll panes come from the classifier base; this constructor only
 * places them in three columns and adds the buttons that create attributes, operations and inner
 * classes.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;

/**
 * The property panel of a class: name, stereotype, namespace, visibility and modifiers; its
 * generalizations, specializations, realizations, associations and inner classes; its attributes
 * and operations. The buttons go back and forward, up to the namespace, add an attribute, an
 * operation or an inner class, and delete the class.
 */
public class PropPanelClass extends PropPanelClassifier {

    /**
     * The no-argument form uses the class title and the shared class icon.
     */
    public PropPanelClass() {
        this("Class", _classIcon);
    }

    /**
     * Lets subclasses reuse the whole layout and button bar under their own title and icon.
     */
    public PropPanelClass(String name, ImageIcon icon) {
        super(name, icon);

        addNavigationButtons();
        new PropPanelButton(this, _buttonPanel, IconLoader.get("Attribute"),
                Localizer.get("UMLMenu", "AddAttribute"), "addAttribute", null);
        new PropPanelButton(this, _buttonPanel, IconLoader.get("Operation"),
                Localizer.get("UMLMenu", "AddOperation"), "addOperation", null);
        new PropPanelButton(this, _buttonPanel, _classIcon,
                Localizer.get("UMLMenu", "AddInnerClass"), "addInnerClass", null);
        addDeleteButton();

        // Each list sits under its toolbar: NORTH keeps the toolbar at its preferred height and
        // CENTER gives the scroll pane the rest.
        JPanel attributePanel = new JPanel(new BorderLayout());
        attributePanel.add(attributeToolBarPanel, BorderLayout.NORTH);
        attributePanel.add(_attrScroll, BorderLayout.CENTER);
        JPanel operationPanel = new JPanel(new BorderLayout());
        operationPanel.add(operationToolBarPanel, BorderLayout.NORTH);
        operationPanel.add(operationsScroll, BorderLayout.CENTER);

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        // The namespace navigator wraps _typeBox from the classifier base, not the namespace list
        // of the model element base.
        addLabelAndField("Namespace",
                new UMLComboBoxNavigator(this, "button_goto_namespace", _typeBox), true, 0.0);
        addLabelAndField("Visibility", createVisibilityPanel(), true, 0.0);
        addLabelAndField("Modifiers", modifiersWrapperPanel, true, 0.0);
        addLabelAndField("Extends", generalizationScroll, false, 1.0);
        addLabelAndField("Implements", realizationScroll, false, 1.0);
        // Three columns: identity, parents and realizations, then children, associations and inner
        // classes, then attributes and operations.
        nextColumn();
        addLabelAndField("Derived", specializationScroll, false, 1.0);
        addLabelAndField("Associations", connectionScroll, false, 1.0);
        addLabelAndField("InnerClasses", ownedElementScroll, false, 1.0);
        nextColumn();
        addLabelAndField("Attributes", attributePanel, false, 1.0);
        addLabelAndField("Operations", operationPanel, false, 1.0);
    }
}
