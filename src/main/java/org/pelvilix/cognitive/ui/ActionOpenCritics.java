package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.cognitive.critics.ui.CriticBrowserDialog;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoAction;

/**
 * The ActionOpenCritics displays the "CriticsBrowser". This browser is 
 * used to enable/disable single critics functionality.
 */
public class ActionOpenCritics extends ArgoAction {

	private static ActionOpenCritics instance;

	public static synchronized ActionOpenCritics getInstance() {
		if (instance == null) {
			instance = new ActionOpenCritics();
		}
		return instance;
	}

	private ActionOpenCritics() {
		// Opens the critics browser from the menu.
		super("Menu", "OpenCritics");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Each invocation opens a new browser; no existing one is reused.
		CriticBrowserDialog dlg = new CriticBrowserDialog();
		dlg.show();
	}

	/**
	 * Checks wether the action should be enabled or not
	 * 
	 * @return <code>true</code> if a project is loaded
	 */
	public boolean shouldBeEnabled() {
		// Enabled only while the registry holds a project; with no project loaded the browser
		// cannot be opened.
		return ArgoRegistry.getInstance().getProject() != null;
	}

}
