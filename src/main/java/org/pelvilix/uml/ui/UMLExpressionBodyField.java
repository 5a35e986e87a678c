package org.pelvilix.uml.ui;

import javax.swing.JTextArea;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A text area editing the body of an expression of the target.
 */
public class UMLExpressionBodyField extends JTextArea implements UMLUserInterfaceComponent {

    private UMLExpressionModel model;
    private UMLTextUpdater updater = new UMLTextUpdater(this) {
        void store(String text) {
            model.setBody(text);
        }
    };

    /**
     * @param notifyModel whether edits are written to the model
     */
    public UMLExpressionBodyField(UMLExpressionModel model, boolean notifyModel) {
        this.model = model;
        setLineWrap(true);
        setWrapStyleWord(true);
        if (notifyModel) {
            getDocument().addDocumentListener(updater);
        }
    }

    private void update() {
        updater.update(model.getBody());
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
}
