package com.belvidex.poseidon.swingx;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

/** a Menu item that is configured from its Action and listens to its changes */
public class ActionMenuItem extends JMenuItem {

    public ActionMenuItem(Action a) {
        // JMenuItem(Action) calls the two overridden hooks below, so SwingFactory configuration
        // and ActionButtonSync apply from construction on.
        super(a);
    }

    /** overwritten to use the {@link SwingFactory} for configuration */
    @Override
    protected void configurePropertiesFromAction(Action a) {
        SwingFactory.configureButton(this, a);
    }

    /** overwritten to use own {@link ActionButtonSync} */
    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return new ActionButtonSync(this, a);
    }
}
