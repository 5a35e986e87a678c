package org.pelvilix.uml.ui;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A text area editing the body of an expression of the target.
 */
public class UMLExpressionBodyField extends JTextArea
    implements DocumentListener, UMLUserInterfaceComponent {

    private UMLExpressionModel model;
    private boolean updating;

    /**
     * @param notifyModel whether edits are written to the model
     */
    public UMLExpressionBodyField(UMLExpressionModel model, boolean notifyModel) {
        this.model = model;
        setLineWrap(true);
        setWrapStyleWord(true);
        if (notifyModel) {
            getDocument().addDocumentListener(this);
        }
    }

    private void update() {
        String body = model.getBody();
        if (body == null) {
            body = "";
        }
        if (!body.equals(getText())) {
            updating = true;
            try {
                setText(body);
            } finally {
                updating = false;
            }
        }
    }

    private void store() {
        if (!updating) {
            model.setBody(getText());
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
