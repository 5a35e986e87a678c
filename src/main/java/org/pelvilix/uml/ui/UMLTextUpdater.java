package org.pelvilix.uml.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Keeps the text of a text component and a text value of the model in step: update puts the
 * value into the component without writing it back, and each edit of the component's document
 * is handed to store.
 */
abstract class UMLTextUpdater implements DocumentListener {

    private JTextComponent component;
    // true while the text is set from the model, so that it is not written back
    private boolean updating;

    UMLTextUpdater(JTextComponent component) {
        this.component = component;
    }

    /** Writes the edited text to the model. */
    abstract void store(String text);

    /** Shows the value (null as "") unless the component shows it already. */
    void update(String value) {
        if (value == null) {
            value = "";
        }
        if (!value.equals(component.getText())) {
            updating = true;
            try {
                component.setText(value);
            } finally {
                updating = false;
            }
        }
    }

    private void edited() {
        if (!updating) {
            store(component.getText());
        }
    }

    public void insertUpdate(DocumentEvent e) {
        edited();
    }

    public void removeUpdate(DocumentEvent e) {
        edited();
    }

    public void changedUpdate(DocumentEvent e) {
        edited();
    }
}
