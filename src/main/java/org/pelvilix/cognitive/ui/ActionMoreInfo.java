package org.pelvilix.cognitive.ui;

import java.awt.event.ActionEvent;

import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.util.BrowserLauncher;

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

	/**
	 * Opens the item's more-info address in the web browser.
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		if (!(target instanceof ToDoItem)) return;
		String url = ((ToDoItem) target).getMoreInfoURL();
		if (url != null && url.length() > 0) BrowserLauncher.openUrl(url);
	}
}
