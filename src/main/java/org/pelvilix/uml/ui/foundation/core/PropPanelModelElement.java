package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.StereotypeComboBox;
import org.pelvilix.uml.ui.UMLEnumerationBooleanProperty;
import org.pelvilix.uml.ui.UMLEnumerationRadioButton;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLNamespaceListModel;
import org.pelvilix.uml.ui.UMLPropertyPanel;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.datatypes.VisibilityKind;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;

/**
 * The base of the property panels of model elements. It makes the fields most panels show: the
 * name of the element, its stereotype and its namespace, and it offers the namespace as a
 * property (getNamespace, setNamespace, isAcceptibleType) for the namespace combo boxes.
 */
public abstract class PropPanelModelElement extends UMLPropertyPanel {

    protected static ImageIcon _associationIcon = IconLoader.get("Association");
    protected static ImageIcon _dependencyIcon = IconLoader.get("Dependency");
    protected static ImageIcon _classIcon = IconLoader.get("Class");
    protected static ImageIcon _linkIcon = IconLoader.get("Link");
    protected static ImageIcon _componentInstanceIcon = IconLoader.get("ComponentInstance");
    protected static ImageIcon _callActionIcon = IconLoader.get("CallAction");
    protected static ImageIcon _exceptionIcon = IconLoader.get("Exception");

    /** The name of the target. */
    protected UMLTextField _nameField;

    /** The stereotype of the target; the panels know it under these names. */
    protected StereotypeComboBox _stereotypeBox;
    protected StereotypeComboBox _stereotypeCombo;
    protected StereotypeComboBox _stereotypeField;
    protected StereotypeComboBox stereotypeBox;

    /** The namespace of the target, a one-row list that opens it; known under these names. */
    protected UMLList _namespaceList;
    protected UMLList _namespaceField;
    protected UMLList namespaceField;

    public PropPanelModelElement(String name, ImageIcon icon) {
        super(name, icon);
        _nameField = new UMLTextField(this, new UMLTextProperty(
                ModelElement.class, "name", "getName", "setName"));
        _nameField.setName("nameField");
        _stereotypeBox = new StereotypeComboBox(this);
        _stereotypeCombo = _stereotypeBox;
        _stereotypeField = _stereotypeBox;
        stereotypeBox = _stereotypeBox;
        _namespaceList = new UMLList(new UMLNamespaceListModel(this), true);
        _namespaceField = _namespaceList;
        namespaceField = _namespaceList;
    }

    /** Puts the buttons back, forward and up (to the namespace, see navigateUp) into the button bar. */
    protected void addNavigationButtons() {
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navBackIcon,
                Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navForwardIcon,
                Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navUpIcon,
                Localizer.get("Core", "GoUp"), "navigateUp", null);
    }

    /** Puts the button deleting the target into the button bar. */
    protected void addDeleteButton() {
        new PropPanelButton(this, _buttonPanel, PropertyPanel._deleteIcon,
                Localizer.get("UMLMenu", "Delete"), "removeElement", null);
    }

    /**
     * A row of radio buttons (public, protected, package, private) showing and setting the
     * visibility of the target.
     */
    protected JPanel createVisibilityPanel() {
        JPanel visibilityPanel = new JPanel(new GridLayout(1, 0));
        ButtonGroup visibilityGroup = new ButtonGroup();
        String[] kinds = {"public", "protected", "package", "private"};
        VisibilityKind[] values = {VisibilityKindEnum.VK_PUBLIC, VisibilityKindEnum.VK_PROTECTED,
                                   VisibilityKindEnum.VK_PACKAGE, VisibilityKindEnum.VK_PRIVATE};
        for (int i = 0; i < kinds.length; i++) {
            AbstractButton button = new UMLEnumerationRadioButton(
                    Localizer.get("UMLMenu", kinds[i]), this,
                    new UMLEnumerationBooleanProperty("visibility", ModelElement.class,
                            "getVisibility", "setVisibility", VisibilityKind.class, values[i], null));
            button.setName(kinds[i]);
            visibilityGroup.add(button);
            visibilityPanel.add(button);
        }
        JPanel visibilityWrapper = new JPanel(new BorderLayout());
        visibilityWrapper.add(visibilityPanel, BorderLayout.WEST);
        return visibilityWrapper;
    }

    /**
     * Whether the element can be the namespace of the target: a namespace other than the target
     * that does not lie inside the target.
     */
    public boolean isAcceptibleType(ModelElement element) {
        Object target = getTarget();
        return element instanceof Namespace && element != target
            && !(target instanceof Namespace
                 && ModelElementAccessory.isParentNamespace(element, (Namespace) target));
    }

    public Namespace getNamespace() {
        Namespace ns = null;
        Object target = getTarget();
        if (target instanceof ModelElement) {
            ns = ((ModelElement) target).getNamespace();
        }
        return ns;
    }

    public void setNamespace(Namespace ns) {
        Object target = getTarget();
        if (target instanceof ModelElement && ns != null) {
            ((ModelElement) target).setNamespace(ns);
        }
    }

    /** Shows the namespace of the target. */
    public void navigateNamespace() {
        Namespace ns = getNamespace();
        if (ns != null) {
            navigateTo(ns);
        }
    }

    public void navigateUp() {
        navigateNamespace();
    }

    /**
     * Brings the lists of the panel up to date with an element just created for the target,
     * before the panel moves on to it.
     */
    protected void prepareNewElement(ModelElement element) {
        refresh();
    }
}
