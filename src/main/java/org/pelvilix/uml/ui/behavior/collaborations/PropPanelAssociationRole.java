/*
 * Builds the property panel of an association role: name, stereotype, namespace and base rows in
 * one group, and association end roles and messages in the other. Two list models are given, as
 * strings, the names of the public getters getBase and getMessages. Both getters read the panel's
 * current target each time they run, so their values follow the target. A target that is not an
 * AssociationRole, null included, makes both getters return null.
 */
package org.pelvilix.uml.ui.behavior.collaborations;

import com.belvidex.services.util.IconLoader;

import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLAssociationEndListModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;

/**
 * The property panel of an association role: name, stereotype, namespace and base association;
 * the association end roles and the messages sent over the role.
 */
public class PropPanelAssociationRole extends PropPanelModelElement {

    /**
     * Being static, the icon is loaded once when the class is initialized and shared by every
     * instance of the panel.
     */
    protected static ImageIcon associationRoleIcon = IconLoader.get("AssociationRole");

    public PropPanelAssociationRole() {
        super("AssociationRole", associationRoleIcon);

        addNavigationButtons();
        addDeleteButton();

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Namespace", _namespaceList, true, 0.0);
        // Single-value row: flag false, no scroll pane and weight 0.0. The string "getBase" must
        // stay the same as the name of the public method below.
        addLabelAndField("Base", new UMLList(new UMLReflectionListModel(
                this, "base", false, "getBase", null, null, null), true), true, 0.0);
        nextColumn();
        addLabelAndField("AssociationEndRoles", new JScrollPane(new UMLList(
                new UMLAssociationEndListModel(this, "connection", true), true)), false, 1.0);
        addLabelAndField("Messages", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "message", true, "getMessages", null, null, null), true)), false, 1.0);
    }

    public Object getBase() {
        Object target = getTarget();
        return target instanceof AssociationRole ? ((AssociationRole) target).getBase() : null;
    }

    public Collection getMessages() {
        Object target = getTarget();
        return target instanceof AssociationRole ? ((AssociationRole) target).getMessage() : null;
    }
}
