/*
 * A singleton redo action, enabled only when undo is switched on in the configuration and the
 * checkpoint manager can redo. Performing it calls ArgoUndoable.redo with this action and 99, then
 * the superclass handling.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;

import java.awt.event.ActionEvent;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;

/**
 *
 * @stereotype singleton
 */
public class ActionRedo extends ArgoAction {

	private static ActionRedo instance;

	static public synchronized ActionRedo getInstance() {
		if(instance == null) {
			instance = new ActionRedo();
		}
		return instance;
	}

	private ActionRedo() {
		super("Redo");
	}

	public boolean shouldBeEnabled() {
		// With undo switched off, redo stays disabled even if checkpoints exist.
		if(!Configuration.getBoolean(ConfigurationKeys.KEY_UNDO_ENABLED)) return false;
		return ArgoRegistry.getInstance().getCheckpointManager().canRedo();
	}

	public void actionPerformed(ActionEvent ae) {
		ArgoUndoable.redo(this,99);
		super.actionPerformed(ae);
	}

}
