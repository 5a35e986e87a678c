/*
 * Builds the shared parts of event panels: a scrolled parameter list tied to getParameters, and
 * back and forward buttons added straight to the button panel. The parameter list is created but
 * not placed in any row here, so a subclass must add parametersField itself.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.i18n.Localizer;

import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.statemachines.Event;

/**
 * The base of the property panels of events: the parameters of the event. The buttons go back
 * and forward.
 */
public abstract class PropPanelEvent extends PropPanelModelElement {

    protected JScrollPane parametersField;

    public PropPanelEvent(String name, ImageIcon icon) {
        super(name, icon);
        parametersField = new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "parameter", true, "getParameters", null, null, null), true));

        new PropPanelButton(this, _buttonPanel, PropertyPanel._navBackIcon,
                Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
        new PropPanelButton(this, _buttonPanel, PropertyPanel._navForwardIcon,
                Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
    }

    public Collection getParameters() {
        Object target = getTarget();
        // Parameters are read through ModelElementAccessory rather than a method on Event. A
        // target that is not an Event, null included, yields null.
        return target instanceof Event ? ModelElementAccessory.getParameter((Event) target) : null;
    }
}
