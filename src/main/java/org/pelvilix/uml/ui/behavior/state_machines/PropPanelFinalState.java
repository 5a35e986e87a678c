/*
 * Property panel for a final state that shows only the name, the stereotype combo box wrapped in a
 * navigator, and the incoming list, which is the only field given weight 1.0.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;

public class PropPanelFinalState extends PropPanelState {
    
    public PropPanelFinalState() {
        super("FinalState", finalStateIcon);
        addCaption("Name", 1, 0);
        addField(_nameField, 1, 0, 0.0d);
        
        addCaption("Stereotype", 2, 0);
        addField(new UMLComboBoxNavigator(this, "button_goto_stereotype", stereotypeComboBox), 2, 0, 0.0d);
        
        addCaption("Incoming", 0, 1);
        addField(incomingField, 0, 1, 1.0d);
    }
}
