package org.pelvilix.cognitive.ui;

/**
 * Action offering more information on a ToDoItem
 */
public class ActionMoreInfo extends ToDoItemAction {

	private static ActionMoreInfo instance;

	public static synchronized ActionMoreInfo getInstance() {
		if (instance == null) {
			instance = new ActionMoreInfo();
		}
		return instance;
	}

	private ActionMoreInfo() {
		super("CritiquesMoreInfo");
	}
}
