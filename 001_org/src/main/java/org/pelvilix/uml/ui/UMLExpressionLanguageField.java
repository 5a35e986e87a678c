package org.pelvilix.uml.ui;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A text field editing the language of an expression of the target.
 */
public class UMLExpressionLanguageField extends JTextField
    implements DocumentListener, UMLUserInterfaceComponent {

    private UMLExpressionModel model;
    private boolean updating;

    /**
     * @param notifyModel whether edits are written to the model
     */
    public UMLExpressionLanguageField(UMLExpressionModel model, boolean notifyModel) {
        this.model = model;
        if (notifyModel) {
            getDocument().addDocumentListener(this);
        }
    }

    private void update() {
        String language = model.getLanguage();
        if (language == null) {
            language = "";
        }
        if (!language.equals(getText())) {
            updating = true;
            try {
                setText(language);
            } finally {
                updating = false;
            }
        }
    }

    private void store() {
        if (!updating) {
            model.setLanguage(getText());
        }
    }

    public void targetChanged() {
        update();
    }

    public void targetReasserted() {
        update();
    }

    public void change(MDRChangeEvent event) {
        if (model.matchesEvent(event)) {
            update();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        store();
    }

    public void removeUpdate(DocumentEvent e) {
        store();
    }

    public void changedUpdate(DocumentEvent e) {
        store();
    }
}
