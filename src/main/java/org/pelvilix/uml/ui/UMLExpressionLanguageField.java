package org.pelvilix.uml.ui;

import javax.swing.JTextField;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A text field editing the language of an expression of the target.
 */
public class UMLExpressionLanguageField extends JTextField implements UMLUserInterfaceComponent {

    private UMLExpressionModel model;
    private UMLTextUpdater updater = new UMLTextUpdater(this) {
        void store(String text) {
            model.setLanguage(text);
        }
    };

    /**
     * @param notifyModel whether edits are written to the model
     */
    public UMLExpressionLanguageField(UMLExpressionModel model, boolean notifyModel) {
        this.model = model;
        if (notifyModel) {
            getDocument().addDocumentListener(updater);
        }
    }

    private void update() {
        updater.update(model.getLanguage());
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
