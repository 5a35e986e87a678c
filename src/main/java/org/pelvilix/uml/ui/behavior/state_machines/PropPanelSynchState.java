/*
 * Shows a synch state's name, stereotype and transitions. The navigation and delete buttons and
 * the incoming and outgoing lists come from the PropPanelStateVertex constructor, which runs
 * first.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;

/**
 * The property panel of a synch state: name, stereotype and the transitions.
 */
public class PropPanelSynchState extends PropPanelStateVertex {

    public PropPanelSynchState() {
        super("SynchState", null);
        addLabelAndField("Name", _nameField, true, 0.0);
        addLabelAndField("Stereotype",
                new UMLComboBoxNavigator(this, "button_goto_stereotype", _stereotypeBox), true, 0.0);
        nextColumn();
        addLabelAndField("Incoming", incomingField, false, 1.0);
        addLabelAndField("Outgoing", outgoingField, false, 1.0);
    }
}
