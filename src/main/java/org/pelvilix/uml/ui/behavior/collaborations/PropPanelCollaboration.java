/*
 * Builds a Swing property panel for collaboration model elements: a row of navigation and delete
 * buttons, then a name field in one column and two scrollable relationship lists in the next. Each
 * button gets the name of the method it calls and, for back and forward, the name of a method that
 * decides whether it is enabled.
 */
package org.pelvilix.uml.ui.behavior.collaborations;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLGeneralizationListModel;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLSpecializationListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;

public class PropPanelCollaboration extends PropPanelModelElement
{
    /**
     * Loaded once when the class initializes and shared by every instance; only the no-argument
     * constructor uses it.
     */
    protected static ImageIcon collaborationIcon = IconLoader.get("Collaboration");

    public PropPanelCollaboration()
    {
        this("Collaboration", collaborationIcon);
    }

    public PropPanelCollaboration(String title)
    {
        // Passes a null icon, so panels built with a custom title get no icon.
        this(title, null);
    }

    public PropPanelCollaboration(String title, ImageIcon icon)
    {
        super(title, icon);
        new PropPanelButton(this, this._buttonPanel, PropertyPanel._navBackIcon, Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");

        new PropPanelButton(this, this._buttonPanel, PropertyPanel._navForwardIcon, Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");

        // Up and delete pass null where back and forward name an enable-check method.
        new PropPanelButton(this, this._buttonPanel, PropertyPanel._navUpIcon, Localizer.get("Core", "GoUp"), "navigateUp", null);

        new PropPanelButton(this, this._buttonPanel, PropertyPanel._deleteIcon, Localizer.get("Core", "Delete"), "removeElement", null);

        UMLList specializationList = new UMLList(new UMLSpecializationListModel(this, null, true));

        JScrollPane superclassScroll = new JScrollPane(specializationList);

        UMLList generalizationList = new UMLList(new UMLGeneralizationListModel(this, "generalization", true));

        JScrollPane superTypeScroll = new JScrollPane(generalizationList);
        addLabelAndField("Name", this._nameField, true, 0.0D);

        // Moves the following fields into the next column, beside the name field.
        nextColumn();

        // The label "Derived" is shown over the specialization list, not the generalization list.
        addLabelAndField("Derived", superclassScroll, false, 1.0D);

        addLabelAndField("Extends", superTypeScroll, false, 1.0D);
    }
}
