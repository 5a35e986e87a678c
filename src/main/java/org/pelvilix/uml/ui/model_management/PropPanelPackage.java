/*
 * Builds the editing panel for one UML package from the framework's shared parts. The constructor
 * fills the button row first, then a first column of name, stereotype and namespace fields, then a
 * second column with two lists. Both lists read the target's "ownedElement" property, and their
 * models split those elements into packages and classifiers. The add-package button works through
 * addPackage, which acts on whatever getTarget() returns and then moves the panel to the package
 * it created.
 */
package org.pelvilix.uml.ui.model_management;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLClassifiersListModel;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLPackagesListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelNamespace;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * The property panel of a package: name, stereotype and namespace, the packages and the
 * classifiers it owns. The buttons go back and forward, up to the namespace, add a package and
 * delete the package.
 */
public class PropPanelPackage extends PropPanelNamespace {

    /**
     * Static, so the no-argument constructor can hand it to this(...) before any instance exists,
     * and the add-package button reuses the same icon.
     */
    protected static ImageIcon _packageIcon = IconLoader.get("Package");

    public PropPanelPackage() {
        this("Package", _packageIcon);
    }

    public PropPanelPackage(String name, ImageIcon icon) {
        super(name, icon);

        addNavigationButtons();
        // The string "addPackage" matches the method below, so keep the two in step if either is
        // renamed.
        new PropPanelButton(this, _buttonPanel, _packageIcon,
                Localizer.get("UMLMenu", "AddPackage"), "addPackage", null);
        addDeleteButton();

        // The combo model is given accessor names as strings and Namespace.class, and the
        // type-ahead model wraps it.
        UMLTypeAheadComboBox namespaceBox = new UMLTypeAheadComboBox(new UMLTypeAheadComboBoxModel(
                new UMLComboBoxModel(this, "isAcceptibleType", "getNamespace", "setNamespace",
                        false, Namespace.class, true)));

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Namespace",
                new UMLComboBoxNavigator(this, "button_goto_namespace", namespaceBox), true, 0.0);
        // Fields added after nextColumn go into the second column; the two lists get 1.0 where the
        // fields above get 0.0.
        nextColumn();
        // Both lists use the same "ownedElement" property; only the list model decides which owned
        // elements appear.
        addLabelAndField("Packages", new JScrollPane(new UMLList(
                new UMLPackagesListModel(this, "ownedElement", true), true)), false, 1.0);
        addLabelAndField("Classifiers", new JScrollPane(new UMLList(
                new UMLClassifiersListModel(this, "ownedElement", true), true)), false, 1.0);
    }

    /** Creates a package in the target package and shows it. */
    public void addPackage() {
        Object target = getTarget();
        // A target that is not a UmlPackage is ignored: nothing is created and the panel stays
        // where it is.
        if (target instanceof UmlPackage) {
            UmlPackage newPackage = ModelElementFactory.getInstance().createPackage();
            ((UmlPackage) target).getOwnedElement().add(newPackage);
            // Navigating after the add shows the new package, which already sits in the target's
            // owned elements.
            navigateTo(newPackage);
        }
    }
}
