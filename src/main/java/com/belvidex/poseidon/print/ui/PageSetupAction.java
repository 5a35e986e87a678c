/*
 * Action that opens the page setup dialog, after the same registration-dialog check as the print
 * actions.
 */
package com.belvidex.poseidon.print.ui;

import com.belvidex.poseidon.ui.RegistrationDialog;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

/**
 * Shows the Page-Setup dialog.
 *
 */
public class PageSetupAction extends ArgoAction{
	
	private static PageSetupAction instance;

	private PageSetupDialog dialog;
	

	public static synchronized PageSetupAction getInstance() {
		if (instance == null) {
			instance = new PageSetupAction();
		}
		return instance;
	}
	
	
	private PageSetupAction() {
		super("PageSetup");
	}


	/**
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {


		if ("CE".equals("CE")) {
			new RegistrationDialog("FeatureNotAvailable").showNearComponent("Printing", null);
			return;
		}


		// The dialog is built on first use and kept in the field, so the same dialog is shown
		// again on later calls.
		if (dialog == null) {
			dialog = new PageSetupDialog();
		}
		
		dialog.show();		
		

	}
	
	
	



}
