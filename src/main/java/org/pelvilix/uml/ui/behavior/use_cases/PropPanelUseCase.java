/*
 * Builds the property panel of a use case: name, stereotype and namespace rows, generalization and
 * specialization lists, then extension points, includes and extend relations. Two list models are
 * given the names of the public getters getExtensionPoints and getExtends. Both return null when
 * the target is not a UseCase. The other lists use their own list models.
 */
package org.pelvilix.uml.ui.behavior.use_cases;

import com.belvidex.services.util.IconLoader;

import java.util.Collection;

import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLGeneralizationListModel;
import org.pelvilix.uml.ui.UMLIncludeListModel;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.UMLSpecializationListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.usecases.UseCase;

/**
 * The property panel of a use case: name, stereotype, namespace, generalizations and
 * specializations; its extension points, includes and extends.
 */
public class PropPanelUseCase extends PropPanelModelElement {

    public PropPanelUseCase() {
        super("UseCase", IconLoader.get("UseCase"));

        addNavigationButtons();
        addDeleteButton();

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        addLabelAndField("Namespace", _namespaceList, true, 0.0);
        // The generalization list is labelled "Extends" and the specialization list "Derived".
        // Since the labels differ from the model names, look for the model class rather than the
        // label when changing either.
        addLabelAndField("Extends", new JScrollPane(new UMLList(
                new UMLGeneralizationListModel(this, "generalization", true), true)), false, 1.0);
        // The specialization model gets null where the other models get a property name.
        addLabelAndField("Derived", new JScrollPane(new UMLList(
                new UMLSpecializationListModel(this, null, true), true)), false, 1.0);
        nextColumn();
        addLabelAndField("ExtensionPoints", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "extensionPoint", true, "getExtensionPoints", null, null, null), true)), false, 1.0);
        addLabelAndField("Includes", new JScrollPane(new UMLList(
                new UMLIncludeListModel(this, "include", true), true)), false, 1.0);
        addLabelAndField("ExtendRelations", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "extend", true, "getExtends", null, null, null), true)), false, 1.0);
    }

    public Collection getExtensionPoints() {
        Object target = getTarget();
        return target instanceof UseCase ? ((UseCase) target).getExtensionPoint() : null;
    }

    /**
     * Returns the extend relations of the use case for the ExtendRelations row, not its
     * generalizations.
     */
    public Collection getExtends() {
        Object target = getTarget();
        return target instanceof UseCase ? ((UseCase) target).getExtend() : null;
    }
}
