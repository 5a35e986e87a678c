/*
 * Offers one shared action, created lazily in getInstance, that toggles the Designer's
 * auto-critique setting.
 */
package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.ui.ArgoAction;

public class ActionAutoCritique extends ArgoAction {

	private static ActionAutoCritique instance;

	public static synchronized ActionAutoCritique getInstance() {
		if (instance == null) {
			instance = new ActionAutoCritique();
		}
		return instance;
	}

	private ActionAutoCritique() {
		super("ToggleAutoCritique");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Reads the flag and stores its negation, so each invocation flips it and two invocations
		// restore the original value.
		Designer.getInstance().setAutoCritique(!Designer.getInstance()
				.getAutoCritique());
	}

}
