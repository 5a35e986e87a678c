/*
 * Builds the property sheet for a component instance, with name, type, stereotype and namespace in
 * rows 1 to 4 and go up, go forward and delete buttons below. The type and namespace choosers wrap
 * their combo box models in type-ahead models, and those models call back into this panel through
 * method names given as strings. The classifier accessors treat the instance's classifier
 * collection as one slot: they read its first entry and replace it.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.services.i18n.Localizer;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLClassifierComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Node;
import org.omg.uml.foundation.core.UmlClass;

public class ComponentInstancePropPanel extends PropPanelModelElement
{
    /**
     * Kept as a field so the namespace chooser outlives the constructor; its width is capped at
     * 400 pixels and its height is left unbounded.
     */
    private UMLTypeAheadComboBox namespaceComboBox;

    public ComponentInstancePropPanel()
    {
        super("ComponentInstance", PropPanelModelElement._componentInstanceIcon);

        addCaption("Name", 1, 0);
        addField(_nameField, 1, 0, 0.0D);
        addCaption("Type", 2, 0);
        // The model reaches its filter, getter and setter only by the names given as strings here,
        // so renaming any of those methods means changing the matching string too.
        UMLClassifierComboBoxModel typeBoxModel = new UMLClassifierComboBoxModel(this, "isAcceptibleClassifier", "classifier", "getClassifier", "setClassifier", true, Classifier.class, true);
        com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel comboboxModelTypeahead = new com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel(typeBoxModel);
        UMLTypeAheadComboBox typeBox = new UMLTypeAheadComboBox(comboboxModelTypeahead);
        // Wraps the type box in a navigator whose button is labelled by the "button_goto_class"
        // key.
        addField(new UMLComboBoxNavigator(this, "button_goto_class", typeBox), 2, 0, 0.0D);
        addCaption("Stereotype", 3, 0);
        addField(_stereotypeBox, 3, 0, 0.0D);
        // Candidate namespaces come from the Namespace metaclass.
        UMLComboBoxModel namespaceComboBoxModel = new UMLComboBoxModel(this, "isAcceptibleType", "getNamespace", "setNamespace", false, Namespace.class, true);
        com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel comboboxModelTypeahead2 = new com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel(namespaceComboBoxModel);
        namespaceComboBox = new UMLTypeAheadComboBox(comboboxModelTypeahead2);
        namespaceComboBox.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));
        addCaption("Namespace", 4, 0);
        addField(namespaceComboBox, 4, 0, 0.0D);
        // The up and delete buttons pass null for their enable check, while the forward button is
        // enabled through isNavigateForwardEnabled.
        PropPanelButton _upButton = new PropPanelButton(this, _buttonPanel, PropertyPanel._navUpIcon, Localizer.get("Core", "GoUp"), "navigateUp", null);
        PropPanelButton _forwardButton = new PropPanelButton(this, _buttonPanel, PropertyPanel._navForwardIcon, Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
        PropPanelButton _removeButton = new PropPanelButton(this, _buttonPanel, PropertyPanel._deleteIcon, Localizer.get("Core", "Delete"), "removeElement", null);
    }

    /**
     * Returns true only for a UmlClass, Interface, Node or Component; a null element fails every
     * instanceof test and gives false.
     */
    public boolean isAcceptableClassifier(ModelElement _element)
    {
        if ((_element instanceof UmlClass) || (_element instanceof Interface) || (_element instanceof Node) || (_element instanceof Component))
            return true;
        else
            return false;
    }

    /**
     * Returns the first classifier the iterator yields, or null when the target is not an Instance
     * or its classifier collection is null or empty.
     */
    public Classifier getClassifier2()
    {
        Classifier classifier = null;

        Object target = getTarget();
        if (!(target instanceof Instance))
            return classifier;
        Collection col = ((Instance)target).getClassifier();
        if (col == null)
            return classifier;
        Iterator effIt = col.iterator();
        if (effIt == null || !effIt.hasNext())
            return classifier;
        classifier = (Classifier)effIt.next();
        return classifier;
    }

    /**
     * Removes at most one existing classifier, the first one found, before adding; an instance
     * holding two keeps one of them next to the new one, and passing null only removes the first
     * without adding anything.
     */
    public void setClassifier(Classifier classifier)
    {
        Object target = getTarget();
        if (!(target instanceof Instance))
            return;
        Instance instance = (Instance)target;
        Collection col = instance.getClassifier();
        if (col != null)
        {
            Iterator effIt = col.iterator();
            if (effIt != null && effIt.hasNext())
            {
                Classifier oldClassifier = (Classifier)effIt.next();
                // Removes through a fresh getClassifier() call instead of through the iterator,
                // which has already returned the element.
                instance.getClassifier().remove(oldClassifier);
            }
        }
        if (classifier != null)
            instance.getClassifier().add(classifier);
    }

}
