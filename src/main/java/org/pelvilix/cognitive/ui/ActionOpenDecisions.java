package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;

/**
 * The ActionOpenDecisions displays the "DesignIssuesDialog". This dialog
 * displays the Decisions and their priorities.
 */
public class ActionOpenDecisions extends ArgoAction {

	/**
	 * Each invocation opens a new DesignIssuesDialog centred on the project browser, so several
	 * may be open at once.
	 */
	private static ActionOpenDecisions instance;

	public static synchronized ActionOpenDecisions getInstance() {
		if (instance == null) {
			instance = new ActionOpenDecisions();
		}
		return instance;
	}

	private ActionOpenDecisions() {
		super("Menu", "OpenDecisions");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		(new DesignIssuesDialog(ProjectBrowser.getInstance())).show();
	}

}
