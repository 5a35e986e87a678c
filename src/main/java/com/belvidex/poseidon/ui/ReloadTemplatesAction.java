/*
 * Singleton menu action that reinitializes the code generator's templates, reloads its macros,
 * requests a garbage collection and reports completion through a localized status message.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProjectBrowser;

public class ReloadTemplatesAction extends ArgoAction {

	private static ReloadTemplatesAction instance;
	
	/**
	 * Lazily creates the single instance; synchronization keeps concurrent first calls from
	 * creating two.
	 */
	public static synchronized ReloadTemplatesAction getInstance() {
		if (instance == null) {
			instance = new ReloadTemplatesAction();
		}
		return instance;
	}
	
	private ReloadTemplatesAction() {
		super("Generation", "ReloadTemplates");
	}

    public void actionPerformed(ActionEvent e) {
		// reload the templates
        GeneratorFactory.getInstance().getGeneratorController().getGenerator().init();
        // reload the macros
        GeneratorFactory.getInstance().reloadMacros();
        // clear as much memory as possible
        System.gc();
		
		ProjectBrowser.getInstance().showStatus(Localizer.get("Generation", "TemplatesReloaded"));
    }
    
}
