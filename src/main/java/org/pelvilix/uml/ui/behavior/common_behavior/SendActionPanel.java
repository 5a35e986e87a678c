/*
 * Property panel for a send action, using the shared four-row layout of name, asynchronous flag,
 * expression and language.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;

public class SendActionPanel extends ActionPanel {

	public SendActionPanel() {
		super("SendAction", PropPanelModelElement._callActionIcon);
		addCaption( "Name", 1, 0 );
		addField( _nameField, 1, 0, 0.0 );
		
		addField( super.asynchronousCheckBox, 2, 0, 0.0 );
		// The asynchronous flag is shown but disabled, so this panel does not let the user change
		// it.
		super.asynchronousCheckBox.setEnabled(false);
		
		addCaption( "Expression", 3, 0 );
		addField( super.scrollPane, 3, 0, 0.0 );
		
		addCaption( "Language", 4, 0 );
		addField( super.languageField, 4, 0, 0.0 );
		
	}
}
