package org.pelvilix.uml.diagram.use_case.modules;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.modules.moduleActions.ArgoActions;
import org.pelvilix.modules.moduleActions.ExitSaveProjectAs;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabProps;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.a.a.a.a;
import org.pelvilix.uml.a.a.a.b;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.diagram.use_case.ui.UMLUseCaseDiagram;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.modules.ModuleInstall;
import org.openide.util.actions.CallableSystemAction;
import org.openidex.util.Utilities2;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.model_management.MPackage;

/**
 * UseCaseModule contains the management code for dealing with the
 * lifecycle of the module. On installation it touches the "Diagrams" menu
 * folder and registers its class loader; on uninstallation it removes the
 * use case diagrams from the project.
 */
public class UseCaseModule extends ModuleInstall {

	protected CallableSystemAction menuAction;
	protected Class actionClass;

	/**
	 * Standard Module method for when the module has been installed.
	 */
	public void installed() {
		registerDiagramAction();
		Vector loaders = ArgoRegistry.getInstance().getLoaders();
		// installed() also runs from restored() and updated(). A Vector accepts duplicates, so the
		// same loader can be added more than once.
		loaders.add(this.getClass().getClassLoader());
	} // installed()

	/**
	 * Standard Module method for when this module is restored.
	 */
	public void restored() {
		this.installed();
	} // restored()

	/**
	 * Standard Module method for a module update.
	 */
	public void updated(int release, String specVersion) {
		this.installed();
	} // updated(int,String)

	/**
	 * Standard Module method for when this module is uninstalled.
	 */
	public void uninstalled() {
		final org.pelvilix.kernel.Project p = ArgoRegistry.getInstance().getProject(); 
		final String local = Localizer.localize("CoreStrings", "DisableModule");
		final String message = Localizer.localize("CoreMenu", "SaveChanges")
				+ p.getName();
		final int choice = JOptionPane.showConfirmDialog(
				ArgoRegistry.getInstance().getProjectBrowser(), local, message,
				JOptionPane.YES_NO_OPTION);
		// Only Yes attempts a save. No, or closing the dialog, skips saving, and cleanup below
		// runs whatever the choice.
		switch (choice) {
		case JOptionPane.YES_OPTION:
			if (ExitSaveProjectAs.trySave(false)) {
				System.out.println("ERROR:\tCancel-Button clicked, no save, but the module is uninstalled!");
			}
		}
		
		// Diagrams are cleaned up while this module's class loader is still registered.
		cleanUpDiagrams();
		
		Vector loaders = ArgoRegistry.getInstance().getLoaders();
		if(loaders.contains(this.getClass().getClassLoader())) {
			// Vector.remove(Object) drops only the first occurrence of the loader.
			loaders.remove(this.getClass().getClassLoader());
			ArgoRegistry.getInstance().setLoaders(loaders);
		}
	} // uninstalled()

	/**
	 * Creates and then removes the menu action in the "Diagrams" menu folder.
	 */
	protected void registerDiagramAction() {
		try {
			DataFolder dataFolder = DataFolder.create(TopManager.getDefault()
					.getPlaces().folders().menus(), "Diagrams");
			menuAction = ArgoActions.Undo;
			actionClass = menuAction.getClass();
			Utilities2.createAction(actionClass, dataFolder);
			Utilities2.removeAction(actionClass, dataFolder);
		} catch (Exception ex) {
			System.out.println(ex);
		}
	} // registerDiagramAction()

	/**
	 * Adds Tab Panels for the use case views.
	 */
	public void addTabPanels() {
		TabProps proppanel = null;

		Vector tabPanels = ArgoRegistry.getInstance().getProjectBrowser()
				.getDetailsPane().getTabPanels();
		// If several TabProps panels exist, the last one wins.
		for (int i = 0; i < tabPanels.size(); i++) {
			if (tabPanels.elementAt(i) instanceof TabProps)
				proppanel = (TabProps) tabPanels.elementAt(i);
		}

		if (proppanel != null) {
			Hashtable panels = proppanel.getPanels();

			// Panels are keyed by the model implementation Class. put replaces any panel already
			// stored under the same key.
			panels.put(
					(actorImplClass != null)
							? actorImplClass
							: (actorImplClass = classForName("ru.novosoft.uml.behavior.use_cases.MActorImpl")),
					new b());
			panels
					.put(
							(useCaseImplClass != null)
									? useCaseImplClass
									: (useCaseImplClass = classForName("ru.novosoft.uml.behavior.use_cases.MUseCaseImpl")),
							new a());
		}
	}

	/**
	 * Helper to remove the tab panels for the use case diagram views.
	 */
	public void removeTabPanels() {
		TabProps proppanel = null;

		Vector tabPanels = ArgoRegistry.getInstance().getProjectBrowser()
				.getDetailsPane().getTabPanels();
		for (int i = 0; i < tabPanels.size(); i++) {
			if (tabPanels.elementAt(i) instanceof TabProps)
				proppanel = (TabProps) tabPanels.elementAt(i);
		}

		if (proppanel != null) {
			Hashtable panels = proppanel.getPanels();
			Object p = panels
					.get((actorImplClass != null) ? actorImplClass
							: (actorImplClass = classForName("ru.novosoft.uml.behavior.use_cases.MActorImpl")));

			if (p != null) {
				panels
						.remove((actorImplClass != null) ? actorImplClass
								: (actorImplClass = classForName("ru.novosoft.uml.behavior.use_cases.MActorImpl")));
			}

			p = panels
					.get((useCaseImplClass != null) ? useCaseImplClass
							: (useCaseImplClass = classForName("ru.novosoft.uml.behavior.use_cases.MUseCaseImpl")));

			if (p != null) {
				panels
						.remove((useCaseImplClass != null) ? useCaseImplClass
								: (useCaseImplClass = classForName("ru.novosoft.uml.behavior.use_cases.MUseCaseImpl")));
			}
		}
	}

	/**
	 * If this module is uninstalled, it will clean up all the diagrams that
	 * fall under its category. The model elements shown on them are moved
	 * to the trash.
	 */
	public void cleanUpDiagrams() {
		try {
			ProjectBrowser pb = ArgoRegistry.getInstance().getProjectBrowser();
			Project p = ArgoRegistry.getInstance().getProject();
			Vector verts = p.getDiagrams();
			Vector toDeleteDiagrams = new Vector();

			if (p instanceof UMLProject) {
			    	
			    //first need to completely clean up all the diagrams
				UMLProject up = (UMLProject)p;
				for (int i = 0; i < verts.size(); i++) {
					// Assumes every project diagram is a UMLDiagram. A ClassCastException is
					// caught at the outer catch and ends the whole cleanup.
					UMLDiagram d = (UMLDiagram) verts.elementAt(i);
					if (d instanceof UMLUseCaseDiagram) {
						Diagram diagram = (UMLUseCaseDiagram) d;
						Vector figs = ((LayerDiagram) diagram.getLayer()).getContents();
						// Takes the first fig not yet skipped. Deleting a fig, or trashing its owner, shrinks
						// the vector.
						int j = 0;
						while(figs.size() > j) {
							Fig fig = (Fig)figs.elementAt(j);
							Object edm = fig.getOwner();

							if(edm == null) {
								fig.delete();
							} else if (edm instanceof MModelElement) {
								/* Trashing the owner is expected to remove
								 * its fig from the layer; a fig left behind is skipped.
								 */
								up.moveToTrash(edm);
							}
							if (figs.size() > j && figs.elementAt(j) == fig) {
								j++;
							}
							
						}
						
						// Only diagrams whose layer was fully emptied are queued. Removal is
						// deferred to the next loop so verts is not changed while it is being
						// iterated.
						if(((LayerDiagram) diagram.getLayer()).getContents().size() == 0) {						
							toDeleteDiagrams.add(diagram);
						}						
					}
				}

				//remove all the empty use case diagrams
				for(int i = 0; i<toDeleteDiagrams.size(); i++) {
					Object o = toDeleteDiagrams.elementAt(i);
					// Skips diagrams that are no longer in the project.
					if(verts.contains(o)) {
						up.removeDiagram((UMLDiagram)o);						
					}
				}
				//set the target of the project browser to the first remaining
				//diagram, or create a new class diagram as current target
				Vector newVerts = up.getDiagrams();
				Object target = null;
				// Keeps the browser from being left without a target. When no diagram remains, a
				// new class diagram is created in the selected package or the current context. Any
				// failure while creating it is swallowed.
				if(newVerts == null || newVerts.size() <=0) {
					target = pb.getDetailsTarget();
					MNamespace ns = (MNamespace) up.getCurrentContext();
					if (target instanceof MPackage) ns = (MNamespace) target;
					try {
						UMLClassDiagram newClsDiagram = new UMLClassDiagram(ns);
						up.addDiagramMember(newClsDiagram);
						pb.getNavPane().addToHistory(newClsDiagram);
						pb.setTarget(newClsDiagram);
					}catch(Exception ex) {}
					
				} else {
				    	// Otherwise the first remaining diagram becomes the target.
				    	if (newVerts.elementAt(0) != null)
				    	    pb.setTarget((UMLDiagram)newVerts.elementAt(0));
				}
			}
		} catch (Exception ex) {
			// Any failure here only prints. Uninstallation still goes on to remove the class
			// loader.
			System.out.println(ex);
		}
	} // cleanUpDiagrams()
	
	// Cached classes used as keys of the property panels
	private static Class actorImplClass;
	private static Class useCaseImplClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

} /* end class UseCaseModule */
