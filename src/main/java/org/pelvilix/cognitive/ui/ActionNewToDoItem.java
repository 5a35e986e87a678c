package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

/**
 * This action opens the "Add a ToDoItem" dialog which enables the 
 * user to manually add new Critic messages.
 */
public class ActionNewToDoItem extends ArgoAction {

	private static ActionNewToDoItem instance;

	/**
	 * Lazily creates a shared instance, but the constructor is public, so other instances can also
	 * exist.
	 */
	public static synchronized ActionNewToDoItem getInstance() {
		if (instance == null) {
			instance = new ActionNewToDoItem();
		}
		return instance;
	}

	/**
	 * Constructor
	 */
	public ActionNewToDoItem() {
		super("NewToDoItem");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog itself adds the item to the list.
		AddToDoItemDialog dlg = new AddToDoItemDialog();
		dlg.show();
	}
}
