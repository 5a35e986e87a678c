/*
 * An always-enabled action that brings the details pane's properties tab to the front, found by
 * its localized title; without a project browser it does nothing.
 */
package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;

public class ActionProperties extends ArgoAction {

	public ActionProperties() {
		super("Properties");
	}

	public void actionPerformed(ActionEvent ae) {
		ProjectBrowser pb = ProjectBrowser.getInstance();
		if (pb == null) return;

		pb.getDetailsPane().selectTab(Localizer.get("Menu", "Properties"));
	}

	public boolean shouldBeEnabled() {
		return true;
	}
	
}
