package org.pelvilix.uml.ui;

import java.beans.PropertyVetoException;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.belvidex.services.logging.LogManager;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A text field showing a text property of the target. Each edit is written to the target at
 * once; model events and target changes put the property's value back into the field.
 */
public class UMLTextField extends JTextField
    implements DocumentListener, UMLUserInterfaceComponent {

    private UMLUserInterfaceContainer container;
    private UMLTextProperty property;
    // true while the text is set from the model, so that it is not written back
    private boolean updating;

    public UMLTextField(UMLUserInterfaceContainer container, UMLTextProperty property) {
        this.container = container;
        this.property = property;
        getDocument().addDocumentListener(this);
    }

    private void update() {
        String text = getText();
        String value = property.getProperty(container);
        if (value == null) {
            value = "";
        }
        if (!value.equals(text)) {
            updating = true;
            try {
                setText(value);
            } finally {
                updating = false;
            }
        }
    }

    private void store() {
        if (updating) {
            return;
        }
        try {
            property.setProperty(container, getText());
        } catch (PropertyVetoException e) {
            LogManager.log.debug("[UMLTextField] vetoed: " + e.getMessage());
        }
    }

    public void targetChanged() {
        update();
    }

    public void targetReasserted() {
        update();
    }

    public void change(MDRChangeEvent event) {
        Object source = event.getSource();
        if (property.matchesEvent(event)
                && (source == null || source == container.getTarget())) {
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
