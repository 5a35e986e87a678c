/*
 * Handles the about dialog's window close: it disposes the dialog and clears AboutDialog.instance
 * so the next showAbout call builds a new dialog.
 */
package com.belvidex.poseidon.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AboutWindowListener extends WindowAdapter {

	private final AboutDialog aboutDialog;

	AboutWindowListener(AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;
	}

	public void windowClosing(WindowEvent e) {
		aboutDialog.dispose();
		AboutDialog.instance = null;
	}
}
