/*
 * A singleton paste action that delegates to the command held by CommandAction. It is enabled only
 * when that command exists and reports itself enabled.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ui.CommandAction;

import java.awt.event.ActionEvent;

/**
 *
 * @stereotype singleton
 */
public class ActionPaste extends CommandAction {

    private static ActionPaste instance;

    static public synchronized ActionPaste getInstance() {
		if(instance == null) {
			instance = new ActionPaste();
		}
		return instance;
	}

    private ActionPaste() {
        super("Paste");
    }

    public boolean shouldBeEnabled() {
        return (command!=null && command.shouldBeEnabled());
    }

    public void actionPerformed(ActionEvent ae) {
        // Relies on the enabled state, since a null command would throw here.
        command.doIt();
        super.actionPerformed(ae);
    }

}
