/*
 * Builds the property panel for a UML include relationship. Name, stereotype and namespace occupy
 * rows one to three of column zero. Base and addition lists occupy rows one and two of column one.
 * Both lists are reflection models built with the getter names getBase and getAddition. The
 * constructor also adds back, forward, up and delete buttons that name their handlers as strings.
 * The getBase2/setBase2 and getAddition2/setAddition2 pairs read the target from getTarget and
 * touch it only when it is an Include, so any other target gives null from a getter and no change
 * from a setter.
 */
package org.pelvilix.uml.usecase;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import javax.swing.ImageIcon;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.usecases.UseCase;

public class IncludePropPanel
    extends PropPanelModelElement
{
    protected static final ImageIcon includeIcon = IconLoader.get("Include");

    public IncludePropPanel()
    {
        super("Include", includeIcon);

        addCaption("Name", 1, 0);
        addField(_nameField, 1, 0, 0.0);

        addCaption("Stereotype", 2, 0);
        // Wraps the shared stereotype box in a navigator keyed by button_goto_stereotype, so the
        // stereotype row gets the navigator rather than the bare combo box.
        addField(new UMLComboBoxNavigator(this, "button_goto_stereotype",
                    _stereotypeBox), 2, 0, 0);

        addCaption("Namespace", 3, 0);
        addField(_namespaceList, 3, 0, 0.0);

        // The string base and the getter name getBase are passed instead of direct references,
        // leaving the list model to reach the value by name.
        UMLReflectionListModel modelBase =
            new UMLReflectionListModel(this, "base", false,
                    "getBase", null, null, null);
        UMLList list = new UMLList(modelBase, true);
        // Row one of column one, beside the name row in column zero.
        addCaption("Base", 1, 1);
        addField(list, 1, 1, 0.0);

        UMLReflectionListModel modelAddition =
            new UMLReflectionListModel(this, "addition", false,
                    "getAddition", null, null, null);
        UMLList addList = new UMLList(modelAddition, true);
        addCaption("Addition", 2, 1);
        addField(addList, 2, 1, 0.0);

        new PropPanelButton(this, _buttonPanel, _navBackIcon,
                Localizer.get("Core", "GoBack"),
                "navigateBackAction",
                "isNavigateBackEnabled");
        new PropPanelButton(this, _buttonPanel, _navForwardIcon,
                Localizer.get("Core", "GoForward"),
                "navigateForwardAction",
                "isNavigateForwardEnabled");
        // The up button names navigateUp and gives no enabled-check method, unlike back and
        // forward.
        new PropPanelButton(this, _buttonPanel, _navUpIcon,
                Localizer.get("Core", "GoUp"),
                "navigateUp", null);
        new PropPanelButton(this, _buttonPanel, _deleteIcon,
                Localizer.get("UMLMenu", "DeleteAttribute"),
                "removeElement", null);

    }

/**
 * Include is written fully qualified because it is not imported, and any non-Include target yields
 * null.
 */
public UseCase getBase2()
    {
        Object target = getTarget();
        if (target instanceof org.omg.uml.behavioralelements.usecases.Include)
          return ((org.omg.uml.behavioralelements.
                    usecases.Include) target).getBase();
         else  return null;
    }

/**
 * A null b is passed straight to setBase, and a non-Include target leaves everything unchanged.
 */
public void setBase2(UseCase b)
    {
        Object target = getTarget();
        if (target instanceof org.omg.uml.behavioralelements.usecases.Include)
          ((org.omg.uml.behavioralelements.
            usecases.Include) target).setBase(b);
    }

/**
 * Mirrors getBase2 for the addition end of the relationship.
 */
public UseCase getAddition2()
    {
        Object target = getTarget();
        if (target instanceof org.omg.uml.behavioralelements.usecases.Include)
          return ((org.omg.uml.behavioralelements.
                    usecases.Include) target).getAddition();
         else  return null;
    }

/**
 * Mirrors setBase2: the value is written only when the target is an Include.
 */
public void setAddition2(UseCase a)
    {
        Object target = getTarget();
        if (target instanceof org.omg.uml.behavioralelements.usecases.Include)
          ((org.omg.uml.behavioralelements.
            usecases.Include) target).setAddition(a);
    }

}
