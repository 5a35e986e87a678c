/*
 * Lays out the property panel for an instance, with name, type, stereotype and namespace rows and
 * go-up, go-forward and delete buttons. The type combo is given the names of this panel's
 * isAcceptibleClassifier, getClassifier and setClassifier methods. These limit the choices to
 * classes, interfaces, nodes and components and treat the instance's classifier collection as
 * holding one entry. The namespace combo is wired the same way, through named accessor methods.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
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

public class PropPanelComponentInstance extends PropPanelModelElement {
    private UMLTypeAheadComboBox namespaceBox;

    public PropPanelComponentInstance() {
        super("ComponentInstance", PropPanelModelElement._componentInstanceIcon);
        this.addCaption("Name", 1, 0);
        this.addField(this._nameField, 1, 0, 0.0);
        this.addCaption("Type", 2, 0);
        UMLTypeAheadComboBoxModel classifierModel = new UMLTypeAheadComboBoxModel(new UMLClassifierComboBoxModel(this, "isAcceptibleClassifier", "classifier", "getClassifier", "setClassifier", true, Classifier.class, true));
        UMLTypeAheadComboBox c = new UMLTypeAheadComboBox(classifierModel);
        UMLComboBoxNavigator navigator = new UMLComboBoxNavigator(this, "button_goto_class", c);
        this.addField(navigator, 2, 0, 0.0);
        this.addCaption("Stereotype", 3, 0);
        this.addField(this._stereotypeBox, 3, 0, 0.0);
        UMLTypeAheadComboBoxModel namespaceModel = new UMLTypeAheadComboBoxModel(new UMLComboBoxModel(this, "isAcceptibleType", "getNamespace", "setNamespace", false, Namespace.class, true));
        this.namespaceBox = new UMLTypeAheadComboBox(namespaceModel);
        // Caps the namespace combo at 400 pixels wide while leaving its height unbounded.
        this.namespaceBox.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));
        this.addCaption("Namespace", 4, 0);
        this.addField(this.namespaceBox, 4, 0, 0.0);
        // Each button names the method it invokes, and the last argument names an enabling check:
        // isNavigateForwardEnabled for the forward button and null for the other two.
        new PropPanelButton(this, this._buttonPanel, PropertyPanel._navUpIcon, Localizer.get("Core", "GoUp"), "navigateUp", (String)null);
        new PropPanelButton(this, this._buttonPanel, PropertyPanel._navForwardIcon, Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
        new PropPanelButton(this, this._buttonPanel, PropertyPanel._deleteIcon, Localizer.get("Core", "Delete"), "removeElement", (String)null);
    }

    public boolean isAcceptibleClassifier(ModelElement me) {
        return me instanceof UmlClass || me instanceof Interface || me instanceof Node || me instanceof Component;
    }

    /**
     * Returns the first classifier in the collection's iteration order, or null when the target is
     * not an Instance or has no classifier.
     */
    public Classifier getClassifier() {
        Classifier _classifier = null;
        Object t = this.getTarget();
        if (t instanceof Instance) {
            Collection c = ((Instance)t).getClassifier();
            if (c != null) {
                Iterator i = c.iterator();
                if (i != null && i.hasNext()) {
                    _classifier = (Classifier)i.next();
                }
            }
        }

        return _classifier;
    }

    /**
     * Swaps the first classifier for the given one: a collection {A} set to B becomes {B}, and set
     * to null becomes empty. Only one existing entry is removed, so for {A, C} setting B leaves C
     * alongside B.
     */
    public void setClassifier(Classifier classifier) {
        Object t = this.getTarget();
        if (t instanceof Instance) {
            Instance instance = (Instance)t;
            Collection c = instance.getClassifier();
            if (c != null) {
                Iterator i = c.iterator();
                if (i != null && i.hasNext()) {
                    Classifier oldClassifier = (Classifier)i.next();
                    instance.getClassifier().remove(oldClassifier);
                }
            }

            if (classifier != null) {
                instance.getClassifier().add(classifier);
            }
        }

    }

}
