package org.pelvilix.uml.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A check box showing boolean properties of the target. With several properties it is checked
 * when one of them is true, and a click sets all of them. A property whose class is that of the
 * panel (not of the model element) is read from and written to the panel.
 */
public class UMLCheckBox extends JCheckBox implements ItemListener, UMLUserInterfaceComponent {

    private UMLUserInterfaceContainer container;
    private UMLBooleanProperty[] properties;
    // true while the box is set from the model, so that no change is written back
    private boolean updating;

    public UMLCheckBox(String text, UMLUserInterfaceContainer container,
            UMLBooleanProperty property) {
        this(text, container, new UMLBooleanProperty[] {property});
    }

    public UMLCheckBox(String text, UMLUserInterfaceContainer container,
            UMLBooleanProperty property, UMLBooleanProperty secondProperty) {
        this(text, container, new UMLBooleanProperty[] {property, secondProperty});
    }

    private UMLCheckBox(String text, UMLUserInterfaceContainer container,
            UMLBooleanProperty[] properties) {
        super(text);
        this.container = container;
        this.properties = properties;
        addItemListener(this);
    }

    public void itemStateChanged(ItemEvent event) {
        if (updating) {
            return;
        }
        boolean value = isSelected();
        Object target = container.getTarget();
        for (int i = 0; i < properties.length; i++) {
            properties[i].setProperty(target, value);
            properties[i].setProperty(container, value);
        }
    }

    private void update() {
        Object target = container.getTarget();
        boolean value = false;
        for (int i = 0; i < properties.length; i++) {
            value |= properties[i].getProperty(target) || properties[i].getProperty(container);
        }
        updating = true;
        try {
            setSelected(value);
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
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].matchesEvent(event)) {
                update();
                return;
            }
        }
    }
}
