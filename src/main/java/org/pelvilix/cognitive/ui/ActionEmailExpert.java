package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.EmailExpertDialog;

public class ActionEmailExpert extends ToDoItemAction {

	private static ActionEmailExpert instance;

	public static synchronized ActionEmailExpert getInstance() {
		if (instance == null) {
			instance = new ActionEmailExpert();
		}
		return instance;
	}

	private ActionEmailExpert() {
		super("CritiquesEmailExpert");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		EmailExpertDialog dialog = new EmailExpertDialog();
		dialog.setTarget(target);
		dialog.show();
	}

	/**
	 * Checks wether the action should be shown or not
	 * 
	 * @param o The ToDoItem
	 * @return Returns always false
	 */
	public boolean shouldShow(Object o) {
		// Never shown, whatever item is passed.
		return false;
	}
}
