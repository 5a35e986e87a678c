/*
 * Action that lets the user pick diagram elements in a DiagramTreeDialog and prints them through
 * PrintController, after the same registration-dialog check as the other print actions.
 */
package com.belvidex.poseidon.print.ui;

import com.belvidex.poseidon.print.PrintController;
import com.belvidex.poseidon.ui.DiagramTreeDialog;
import com.belvidex.poseidon.ui.RegistrationDialog;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;

/**
 * Prints elements chosen in the Diagram-Tree
 *
 */
public class PrintDiagramsAction extends ArgoAction {
	
	private static PrintDiagramsAction instance;

	public static synchronized PrintDiagramsAction getInstance() {
		if (instance == null) {
			instance = new PrintDiagramsAction();
		}
		return instance;
	}
	
	private PrintDiagramsAction() {
		super("PrintDiagrams");
	}


	/**
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {

		// Both sides are the same literal, so the registration dialog is shown and the method
		// returns.
		if ("CE".equals("CE")) {
			new RegistrationDialog("FeatureNotAvailable").showNearComponent("Printing", null);
			return;
		}




		// The action's NAME value serves as both the tree dialog's title argument and its window
		// title.
		final String title = (String) getValue(NAME);

		final DiagramTreeDialog dialog = new DiagramTreeDialog(ProjectBrowser.getInstance(), true, ArgoRegistry.getInstance()
							.getProject(), title);
		dialog.setTitle(title);
		dialog.pack();
		dialog.show();

		/*
		 * Receive which figs have to be printed
		 */
		Map elements = dialog.getSelectedObjects();

		/*
		 * Open print-dialog only, if we got some elements.
		 */
		if (!elements.isEmpty()) {
			// printMap lays out each map value, a list of figs, on its own pages within one Book,
			// so a single print dialog covers all the chosen elements.
			PrintController.getInstance().printMap(elements);
		}

	}




}
