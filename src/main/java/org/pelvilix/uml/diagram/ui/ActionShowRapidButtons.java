/*
 * Singleton action whose every invocation flips the rapid-button setting kept statically by
 * SelectionWButtons.
 */
package org.pelvilix.uml.diagram.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

/**
 *  Action for showing rapid buttons.
 */
public class ActionShowRapidButtons extends ArgoAction {
	private static ActionShowRapidButtons instance = null;

	/**
	 * Lazily creates the single instance; synchronization keeps concurrent first calls from making
	 * two.
	 */
	public static synchronized ActionShowRapidButtons get() {
		if (instance == null)
			instance = new ActionShowRapidButtons();
		return instance;
	}

	private ActionShowRapidButtons() {
		super("ShowRapidButtons");
	}

	/**
	 *  Toggles whether rapid buttons are shown.
	 */
	public void actionPerformed(ActionEvent ae) {
		SelectionWButtons.toggleRapidButtonsEnabled();
	}
}
