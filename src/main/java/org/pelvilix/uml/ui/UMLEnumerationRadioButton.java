/*
 * Keeps a radio button in step with one enumeration value of the container's target. update reads
 * the property into the selection, and a user's selection writes the true value back.
 */
package org.pelvilix.uml.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A radio button that is selected when an enumeration attribute of the target has the value of
 * its property; selecting it writes that value.
 */
public class UMLEnumerationRadioButton extends JRadioButton
    implements ItemListener, UMLUserInterfaceComponent {

    private UMLUserInterfaceContainer container;
    private UMLEnumerationBooleanProperty property;
    private boolean updating;

    public UMLEnumerationRadioButton(String text, UMLUserInterfaceContainer container,
            UMLEnumerationBooleanProperty property) {
        super(text);
        this.container = container;
        this.property = property;
        addItemListener(this);
    }

    public void itemStateChanged(ItemEvent event) {
        // Only turning on writes; a button turning off writes nothing. The updating flag stops
        // update's own setSelected from writing the value back.
        if (!updating && isSelected()) {
            property.setProperty(container.getTarget(), true);
        }
    }

    private void update() {
        updating = true;
        try {
            setSelected(property.getProperty(container.getTarget()));
        } finally {
            updating = false;
        }
    }

    public void targetChanged() {
        update();
    }

    public void targetReasserted() {
        update();
    }

    public void change(MDRChangeEvent event) {
        // Model events that do not match the property are ignored.
        if (property.matchesEvent(event)) {
            update();
        }
    }
}
