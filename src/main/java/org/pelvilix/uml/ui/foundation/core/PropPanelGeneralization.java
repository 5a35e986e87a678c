/*
 * Builds a panel for a generalization where the name, stereotype and discriminator can be edited,
 * while the parent and child are shown in one-entry lists filled through getParentElement and
 * getChildElement. Both getters return null when the target is not a generalization.
 */
package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.services.util.IconLoader;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.omg.uml.foundation.core.Generalization;

/**
 * The property panel of a generalization: name, stereotype, discriminator, the parent and the
 * child. The buttons go back and forward, up to the namespace and delete the generalization.
 */
public class PropPanelGeneralization extends PropPanelModelElement {

    public PropPanelGeneralization() {
        super("Generalization", IconLoader.get("Generalization"));

        addNavigationButtons();
        addDeleteButton();

        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        // The discriminator is read and written through getDiscriminator and setDiscriminator on
        // the generalization itself.
        addLabelAndField("Discriminator", new UMLTextField(this, new UMLTextProperty(
                Generalization.class, "discriminator", "getDiscriminator", "setDiscriminator")), true, 0.0);
        addLabelAndField("Namespace", _namespaceList, true, 0.0);
        nextColumn();
        // The list model names this panel's getParentElement as its source, which returns a single
        // element rather than a collection; the child list works the same way.
        addLabelAndField("Parent", new UMLList(new UMLReflectionListModel(
                this, "parent", false, "getParentElement", null, null, null), true), true, 0.0);
        addLabelAndField("Child", new UMLList(new UMLReflectionListModel(
                this, "child", false, "getChildElement", null, null, null), true), true, 0.0);
    }

    public Object getParentElement() {
        Object target = getTarget();
        return target instanceof Generalization ? ((Generalization) target).getParent() : null;
    }

    public Object getChildElement() {
        Object target = getTarget();
        return target instanceof Generalization ? ((Generalization) target).getChild() : null;
    }
}
