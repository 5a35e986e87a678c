/*
 * Lays out the property panel for a CreateAction: the name field, the inherited asynchronous box
 * in row 2 without a caption, and the expression and language fields in rows 3 and 4.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;

public class PropPanelCreateAction extends PropPanelAction {
    public PropPanelCreateAction() {
        super("CreateAction", PropPanelModelElement._callActionIcon);
        this.addCaption("Name", 1, 0);
        this.addField(this._nameField, 1, 0, 0.0);
        this.addField(super.asynchronousBox, 2, 0, 0.0);
        this.addCaption("Expression", 3, 0);
        this.addField(super.scriptScrollPane, 3, 0, 0.0);
        this.addCaption("Language", 4, 0);
        this.addField(super.languageBox, 4, 0, 0.0);
    }
}
