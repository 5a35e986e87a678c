package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;

/**
 * The ActionOpenGoals displays the "GoalsDialog". This dialog
 * displays the Goals and their priorities. This way the user can 
 * control which goals are important to him.
 */
public class ActionOpenGoals extends ArgoAction {

	/**
	 * Each invocation opens a new GoalsDialog owned by the project browser frame; no existing
	 * dialog is reused.
	 */
	private static ActionOpenGoals instance;

	public static synchronized ActionOpenGoals getInstance() {
		if (instance == null) {
			instance = new ActionOpenGoals();
		}
		return instance;
	}

	private ActionOpenGoals() {
		super("Menu", "OpenGoals");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		(new GoalsDialog(ProjectBrowser.getInstance())).show();
	}

}
