/*
 * Shows and edits a UML Dependency in a property panel. The constructor adds navigation and delete
 * buttons. It lays out name, stereotype and namespace fields in one column and scrollable supplier
 * and client lists in the next. Each list's model is given the names of this class's get and set
 * methods, which read or replace the current target's supplier or client collection. When the
 * target is not a Dependency, the getters return null and the setters change nothing.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.services.i18n.Localizer;

import java.util.Collection;

import javax.swing.JScrollPane;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.omg.uml.foundation.core.Dependency;

/**
 * The properties panel for a Dependency.
 */
public class PropPanelDependency extends PropPanelModelElement {

    public PropPanelDependency() {
        super("Dependency", _dependencyIcon);

        // The back and forward buttons pass a second method name after the action name; the up and
        // delete buttons pass null in that place.
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navBackIcon, Localizer.get(
                "Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navForwardIcon, Localizer.get(
                "Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navUpIcon, Localizer.get(
                "Core", "GoUp"), "navigateNamespace", null);
        new PropPanelButton(this, _buttonPanel, PropertyPanel._deleteIcon, Localizer.get(
                "UMLMenu", "DeleteAssociation"), "removeElement", null);

        UMLComboBoxNavigator stereotypeNav =
            new UMLComboBoxNavigator(this, "button_goto_stereotype",
                    stereotypeBox);
        // The strings getSuppliers and setSuppliers name the public methods below, so they must
        // stay in step with those method names.
        UMLList supplierList = new UMLList(
                new UMLReflectionListModel(
                        this, "supplier", true,
                        "getSuppliers", "setSuppliers", null, null));
        JScrollPane supplierScroll = new JScrollPane(supplierList);
        UMLList clientList = new UMLList(
                new UMLReflectionListModel(
                        this, "client", true,
                        "getClients", "setClients", null, null));
        JScrollPane clientScroll = new JScrollPane(clientList);

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype", stereotypeNav, true, 0.0);
        addLabelAndField("Namespace", namespaceField, true, 0.0);
        // Fields added after this call go into the next column, so the two lists are placed apart
        // from the name, stereotype and namespace fields.
        nextColumn();
        addLabelAndField("Suppliers", supplierScroll, false, 1.0);
        addLabelAndField("Clients", clientScroll, false, 1.0);
    }

    public Collection getSuppliers() {
        Collection suppliers = null;
        Object target = getTarget();
        if (target instanceof Dependency) {
            suppliers = ((Dependency) target).getSupplier();
        }
        return suppliers;
    }

    /**
     * Replaces the contents in place: the target's own supplier collection is cleared and then
     * filled from the argument, rather than being swapped for another collection.
     */
    public void setSuppliers(Collection suppliers) {
        Object target = getTarget();
        if (target instanceof Dependency) {
            ((Dependency) target).getSupplier().clear();
            ((Dependency) target).getSupplier().addAll(suppliers);
        }
    }

    public Collection getClients() {
        Collection clients = null;
        Object target = getTarget();
        if (target instanceof Dependency) {
            clients = ((Dependency) target).getClient();
        }
        return clients;
    }

    public void setClients(Collection clients) {
        Object target = getTarget();
        if (target instanceof Dependency) {
            ((Dependency) target).getClient().clear();
            ((Dependency) target).getClient().addAll(clients);
        }
    }
}
