/*
 * Lays out a destroy action panel from fields inherited from ActionPanel: name, asynchronous flag,
 * expression and language, shown with the call action icon.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;

public class DestroyActionPropPanel extends ActionPanel
{

    public DestroyActionPropPanel()
    {
        super ("DestroyAction", PropPanelModelElement._callActionIcon);
        addCaption("Name", 1, 0);
        addField(_nameField, 1, 0, 0.0);
        // The asynchronous checkbox takes row 2 without a caption of its own.
        addField(asynchronousCheckBox, 2, 0, 0.0D);
        addCaption("Expression", 3, 0);
        addField(scrollPane, 3, 0, 0.0);
        addCaption("Language", 4, 0);
        addField(languageField, 4, 0, 0.0);
    }
}
