/*
 * Shows the text of the selected target in one field and writes edits back while the user types.
 * refresh fills the field from the target and sets the refreshing flag, so the document events
 * caused by that fill do not flow back into the target. A diagram text is editable; a String or
 * any other target is shown through toString and is read-only.
 */
package org.pelvilix.uml.diagram.ui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pelvilix.ui.PropertyPanel;
import org.tigris.gef.presentation.FigText;

/**
 * The properties of a text on a diagram (or a plain string): its text, edited in place.
 */
public class PropPanelString extends PropertyPanel implements DocumentListener {

    private final JTextField textField = new JTextField();

    /**
     * True only during refresh; setText fires removal and insertion events that would otherwise
     * write the text back into the target.
     */
    private boolean refreshing = false;

    public PropPanelString() {
        super("UMLMenu", "Text", null);
        addLabelAndField("Text", textField, true, 0.0);
        textField.getDocument().addDocumentListener(this);
    }

    public void refresh() {
        Object target = getTarget();
        refreshing = true;
        textField.setText(target instanceof FigText ? ((FigText) target).getText() : target == null ? "" : target.toString());
        textField.setEditable(target instanceof FigText);
        refreshing = false;
    }

    public boolean shouldBeEnabled() {
        // A plain String enables the panel too, but it can only be viewed.
        return getTarget() instanceof FigText || getTarget() instanceof String;
    }

    private void textChanged() {
        if (!refreshing && getTarget() instanceof FigText) {
            ((FigText) getTarget()).setText(textField.getText());
        }
    }

    public void insertUpdate(DocumentEvent e) {
        textChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        textChanged();
    }

    /**
     * Attribute changes leave the text of a plain text field as it is, so nothing is written back.
     */
    public void changedUpdate(DocumentEvent e) {
    }
}
