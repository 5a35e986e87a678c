package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.cognitive.ToDoItem;

/**
 * The action "Snooze" snoozes the poster of the selected ToDoItem.
 */
public class ActionSnooze extends ToDoItemAction {

	private static ActionSnooze instance;

	public static synchronized ActionSnooze getInstance() {
		if (instance == null) {
			instance = new ActionSnooze();
		}
		return instance;
	}

	private ActionSnooze() {
		super("CritiquesSnooze");
	}

	/**
	 * Performs the action
	 */
	public void actionPerformed(ActionEvent e) {
		// Also returns on a null target, since instanceof is false for null.
		if (!(target instanceof ToDoItem)) return;
		ToDoItem i = (ToDoItem) target;
		i.getPoster().snooze();
		// Static counter on TabToDo, incremented once per snooze.
		TabToDo.snoozeCount++;
	}

}
