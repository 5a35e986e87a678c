package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

/**
 * Action to display the dialog for dismissing a ToDoItem
 */
public class ActionResolve extends ToDoItemAction {

	private static ActionResolve instance;

	public static synchronized ActionResolve getInstance() {
		if (instance == null) {
			instance = new ActionResolve();
		}
		return instance;
	}

	private ActionResolve() {
		super("CritiquesResolveItem");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		DismissToDoItemDialog ad = new DismissToDoItemDialog();
		ad.setToDoItem(target);
		ad.setVisible(true);
	}

}
