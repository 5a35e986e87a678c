/*
 * A singleton, always-enabled action that shows the users guide in a browser. It uses a fixed
 * online page under Web Start or when the local URL's protocol contains "jar", and otherwise the
 * copy under the installation directory.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import org.pelvilix.util.BrowserLauncher;

public class ActionOpenUsersGuide extends ArgoAction {

	private static ActionOpenUsersGuide instance;

	static public synchronized ActionOpenUsersGuide getInstance() {
		if(instance == null) {
			instance = new ActionOpenUsersGuide();
		}
		return instance;
	}

	private ActionOpenUsersGuide() {
		super("OpenUsersGuide");
	}

	public void actionPerformed(ActionEvent ae) {
		try {
			URL guide = new URL("file:////"+Utils.getInstallationDirectory()+"/docs/PoseidonUsersGuide/book1.html");
			LogManager.log.debug("[ActionOpenUsersGuide] url = "+guide);
			if( Utils.isWebStart() || guide == null || guide.getProtocol().indexOf("jar") > -1 ) {
				// In webstart mode, the guide is to be found online
				// In jar mode, the guide is to be found online
				// Open the guide online
				LogManager.log.debug("[ActionOpenUsersGuide] load guide from www.vendor.example");
				BrowserLauncher.openUrl("http://www.vendor.example/products/documentation/PoseidonUsersGuide.html");
			} else {
				// Load the guide locally
				LogManager.log.debug("[ActionOpenUsersGuide] load guide from "+guide);
				BrowserLauncher.openUrl(guide);
			}
		} catch (MalformedURLException e) {
			LogManager.log.error("Could not open users guide. The provided URL is malformed!", e);
		}
	}

	/**
	 * Enabled whatever the project state.
	 */
	public boolean shouldBeEnabled() {
		return true;
	}

}
