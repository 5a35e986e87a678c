/*
 * Property panel for a return action, placing name, asynchronous flag, expression and language in
 * rows one to four of column 0.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;

public class ReturnActionPanel extends ActionPanel {
    public ReturnActionPanel() {
        super("ReturnAction", PropPanelModelElement._callActionIcon);
        addCaption( "Name", 1, 0 );
        addField( _nameField, 1, 0, 0.0 );
        // Row 2 has no caption because the checkbox shows its own label.
        addField( super.asynchronousCheckBox, 2, 0, 0.0 );
        addCaption( "Expression", 3, 0 );
        addField( super.scrollPane, 3, 0, 0.0 );
        addCaption( "Language", 4, 0 );
        addField( super.languageField, 4, 0, 0.0 );
        
    }
}
