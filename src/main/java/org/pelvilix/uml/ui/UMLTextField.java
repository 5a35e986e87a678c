package org.pelvilix.uml.ui;

import java.beans.PropertyVetoException;

import javax.swing.JTextField;

import com.belvidex.services.logging.LogManager;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A text field showing a text property of the target. Each edit is written to the target at
 * once; model events and target changes put the property's value back into the field.
 */
public class UMLTextField extends JTextField implements UMLUserInterfaceComponent {

    private UMLUserInterfaceContainer container;
    private UMLTextProperty property;
    private UMLTextUpdater updater = new UMLTextUpdater(this) {
        void store(String text) {
            try {
                property.setProperty(container, text);
            } catch (PropertyVetoException e) {
                LogManager.log.debug("[UMLTextField] vetoed: " + e.getMessage());
            }
        }
    };

    public UMLTextField(UMLUserInterfaceContainer container, UMLTextProperty property) {
        this.container = container;
        this.property = property;
        getDocument().addDocumentListener(updater);
    }

    private void update() {
        updater.update(property.getProperty(container));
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
}
