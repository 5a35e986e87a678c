/*
 * Property panel for a simple state that fills three groups in order: name and stereotype; then
 * entry, exit and do activities with internal transitions; then incoming and outgoing transitions.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;

public class PropPanelSimpleState extends PropPanelState {
    
    public PropPanelSimpleState() {
        super("State",stateIcon);

        UMLComboBoxNavigator stereotypeField = 
            new UMLComboBoxNavigator(this, "button_goto_stereotype", stereotypeComboBox);
        

        addLabelAndField("Name",_nameField,true,0.0d);
        addLabelAndField("Stereotype",stereotypeField,true,0.0d);
        
        // Fields added after each nextColumn call start a new group, so the order of calls decides
        // the layout.
        nextColumn();
        
        addLabelAndField("Entry-Action",entryActionField,true,0.0d);
        addLabelAndField("Exit-Action",exitActionField,true,0.0d);
        addLabelAndField("Do-Activity",doActivityField,true,0.0d);
        // List fields pass false and weight 1.0, unlike the single-value fields above.
        addLabelAndField("InternalTransitions",internalTransitionsField,false,1.0d);
        
        nextColumn();
        
        addLabelAndField("Incoming",incomingField,false,1.0d);
        addLabelAndField("Outgoing",outgoingField,false,1.0d);
    }
}
