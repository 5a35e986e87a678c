/*
 * A window listener that answers a close request by running the shared exit action with a null
 * event.
 */
package org.pelvilix.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {

	public WindowCloser() {
	}
	
	public void windowClosing(WindowEvent e) {
		ActionExit.getInstance().actionPerformed(null);
	}
}
