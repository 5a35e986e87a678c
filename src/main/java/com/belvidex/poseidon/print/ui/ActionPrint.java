/*
 * Action for printing the project browser's current diagram through the shared PrintController.
 * One instance is created lazily under a lock and reused.
 */
package com.belvidex.poseidon.print.ui;

import com.belvidex.poseidon.print.PrintController;
import com.belvidex.poseidon.ui.RegistrationDialog;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;
import org.tigris.gef.base.Diagram;

/**
 * Prints the active diagram.
 *
 */
public class ActionPrint extends ArgoAction{
	
	private static ActionPrint instance;

	public static synchronized ActionPrint get() {
		if (instance == null) {
			instance = new ActionPrint();
		}
		return instance;
	}
	
	
	private ActionPrint() {
		super("Print");
	}


	/**
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {

		// Both sides are the same literal, so the registration dialog is shown and the method
		// returns here.
		if ("CE".equals("CE")) {
			new RegistrationDialog("FeatureNotAvailable").showNearComponent("Printing", null);
			return;
		}


		Diagram diagram = ProjectBrowser.getInstance().getCurrentDiagram();
		// instanceof is false for null, so only an open diagram is passed on.
		if(diagram instanceof Diagram) {
			PrintController.getInstance().printDiagram(diagram);
		}

	}
	
	/**
	 * Reports true only while the browser has a current diagram.
	 */
	public boolean shouldBeEnabled() {
		Diagram diagram = ProjectBrowser.getInstance().getCurrentDiagram();
		return (diagram instanceof Diagram);
	}




}
