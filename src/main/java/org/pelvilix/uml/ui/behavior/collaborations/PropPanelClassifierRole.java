/*
 * Builds the property panel of a classifier role. Its base classifiers are read from the current
 * target through getBases, while generalizations and specializations come from their own list
 * models. The rows before nextColumn() and those after it form two groups. Every list here holds a
 * collection, so each sits in a scroll pane with weight 1.0.
 */
package org.pelvilix.uml.ui.behavior.collaborations;

import com.belvidex.services.util.IconLoader;

import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLGeneralizationListModel;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.UMLSpecializationListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;

/**
 * The property panel of a classifier role: name, stereotype, namespace, the base classifiers,
 * generalizations and specializations.
 */
public class PropPanelClassifierRole extends PropPanelModelElement {

    protected static ImageIcon classifierRoleIcon = IconLoader.get("ClassifierRole");

    public PropPanelClassifierRole() {
        super("ClassifierRole", classifierRoleIcon);

        addNavigationButtons();
        addDeleteButton();

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Namespace", _namespaceList, true, 0.0);
        // Unlike the single base of an association role, the base here is a collection, so the
        // flag is true. The string "getBases" must stay the same as the name of the method below.
        addLabelAndField("Base", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "base", true, "getBases", null, null, null), true)), false, 1.0);
        nextColumn();
        addLabelAndField("Generalizations", new JScrollPane(new UMLList(
                new UMLGeneralizationListModel(this, "generalization", true), true)), false, 1.0);
        addLabelAndField("Specializations", new JScrollPane(new UMLList(
                new UMLSpecializationListModel(this, null, true), true)), false, 1.0);
    }

    public Collection getBases() {
        Object target = getTarget();
        return target instanceof ClassifierRole ? ((ClassifierRole) target).getBase() : null;
    }
}
