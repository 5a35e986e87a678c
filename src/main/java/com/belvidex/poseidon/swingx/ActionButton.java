/*
 * A JButton that takes its initial setup from its action through SwingFactory.configureButton and
 * its later updates from an ActionButtonSync listener.
 */
package com.belvidex.poseidon.swingx;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;

public class ActionButton extends JButton {

    public ActionButton(Action a) {
        super(a);
    }

    protected void configurePropertiesFromAction(Action a) {
        SwingFactory.configureButton(this, a);
    }

    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return new ActionButtonSync(this, a);
    }
}
