/*
 * Lifecycle hooks for the collaboration diagram module. Installing, restoring and updating each
 * register the module's class loader, reset the CollaborationDiagram project counter to zero and
 * mark the module enabled, and installing also sets up the new-diagram menu entry. Uninstalling
 * offers to save, empties and removes collaboration diagrams, then undoes the registrations.
 * addPanels and removePanels map the collaboration element classes to their property panels in the
 * Properties tab.
 */
package org.pelvilix.uml.diagram.collaboration.modules;

import com.belvidex.poseidon.PoseidonResourceConnector;
import com.belvidex.poseidon.PoseidonUIConnector;
import com.belvidex.services.i18n.Localizer;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.modules.ArgoModule;
import org.pelvilix.modules.PoseidonModuleInstall;
import org.pelvilix.modules.moduleActions.ArgoActions;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabProps;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelAssociationRole;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelMessage;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelClassifierRole;
import org.pelvilix.uml.diagram.collaboration.ui.UMLCollaborationDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.loaders.InstanceDataObject;
import org.openide.util.actions.CallableSystemAction;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;

public class CollaborationModule extends PoseidonModuleInstall {
	
	protected CallableSystemAction newAction;
	protected Class newActionClass;
    
    public CollaborationModule() {
        try {
            // The version comes from parsing the constant string, and a parse failure leaves -1.
            _version = Integer.parseInt("1");
        } catch (NumberFormatException ex) {
            _version = -1;
        }
    }
 
    public void installed() {
		// Only installed runs installNewDiagramAction; restored and updated repeat just the
		// remaining three registrations.
		installNewDiagramAction();
		ArgoRegistry.getInstance().getLoaders().add(getClass().getClassLoader());	
		ArgoRegistry.getInstance().setProjectCounter("CollaborationDiagram", 0);
        ArgoModule.getInstance().addEnabledModule("Collaboration-Diagram");
    }
	
    public void restored() {	
		ArgoRegistry.getInstance().getLoaders().add(getClass().getClassLoader());	
		ArgoRegistry.getInstance().setProjectCounter("CollaborationDiagram", 0);
        ArgoModule.getInstance().addEnabledModule("Collaboration-Diagram");
    }
	
    public void updated(int prevVersion, String previousReleaseVersion) {
		ArgoRegistry.getInstance().getLoaders().add(getClass().getClassLoader());	
		ArgoRegistry.getInstance().setProjectCounter("CollaborationDiagram", 0);
        ArgoModule.getInstance().addEnabledModule("Collaboration-Diagram");
    }
	
    public void uninstalled() {
		// The save prompt comes before removeEmptyDiagrams, so a saved project still holds the
		// collaboration elements that are then moved to the trash. A project with no URL is saved
		// through Save As.
		Project project = ArgoRegistry.getInstance().getProject();
		if (project != null && project.needsSave()) {
			String disableMessage = Localizer.get("Core", "DisableModule");
			String dialogTitle = Localizer.get("Menu", "SaveChanges") + project.getName();
			int retval = JOptionPane.showConfirmDialog(ProjectBrowser.getInstance(), disableMessage, dialogTitle, JOptionPane.YES_NO_OPTION);
			if (retval == JOptionPane.YES_OPTION) {
				if (ArgoRegistry.getInstance().getProject().getURL() == null) {
					(ActionSaveProjectAs.get()).trySave(false);
				} else {
					(ActionSaveProject.get()).trySave(true);
				}
			}
		}
		
		removeEmptyDiagrams();
		
		// The loader list is edited in place and then written back through setLoaders.
		Vector loaders = ArgoRegistry.getInstance().getLoaders();
		if (loaders.contains(getClass().getClassLoader())) {
			loaders.remove(getClass().getClassLoader());
			ArgoRegistry.getInstance().setLoaders(loaders);
		}	
		ArgoRegistry.getInstance().removeProjectCounter("CollaborationDiagram");
        ArgoModule.getInstance().removeEnabledModule("Collaboration-Diagram");	
    }	

	protected void installNewDiagramAction() {
        // Runs only when the reported platform version is below 33. It creates a Diagrams folder
        // under the menus and creates, then removes, a New instance of the class of
        // ArgoActions.New. Any exception is printed and ignored.
        if (ArgoModule.getInstance().getNBversion() < 33) {
            try {
				DataFolder root = DataFolder.create(TopManager.getDefault().getPlaces().folders().menus(),"Diagrams");
				newAction=ArgoActions.New;
				newActionClass=newAction.getClass();
				InstanceDataObject.create(root, "New", newActionClass);
				InstanceDataObject.remove(root, "New", newActionClass);
			} catch (Exception e){
				System.out.println(e);
			}
		}
	}

	public void addPanels() {
		TabProps tp = (TabProps) PoseidonUIConnector.getDetailsTab(PoseidonResourceConnector.localize("Menu", "Properties"));
		if (tp != null) {
			Hashtable props = tp.getPanels();
		
			// Panels are keyed by the element interface class.
			props.put(AssociationRole.class, new PropPanelAssociationRole());
			props.put(ClassifierRole.class, new PropPanelClassifierRole());
			props.put(Message.class, new PropPanelMessage());		
		}
	}
	
	public void removePanels() {
		TabProps tp = (TabProps) PoseidonUIConnector.getDetailsTab(PoseidonResourceConnector.localize("Menu", "Properties"));
		if (tp != null) {
			Hashtable props = tp.getPanels();

			// Each mapping is removed only if present, so keys that were never added are simply
			// skipped.
			if (props.get(AssociationRole.class) != null) {
				props.remove(AssociationRole.class);				
			}

			if (props.get(ClassifierRole.class) != null) {
				props.remove(ClassifierRole.class);				
			}			
			
			if (props.get(Message.class) != null) {
				props.remove(Message.class);
			}
		}		
	}
	
	/**
	 * Empties every collaboration diagram of the current project by trashing the model elements
	 * behind its figures, removes the emptied diagrams and trashes those of their namespaces that
	 * are collaborations. It then selects a remaining diagram, or creates a class diagram when
	 * none remain. Any exception is printed and ends the method early.
	 */
	public void removeEmptyDiagrams() {
		try {
			Project p = ArgoRegistry.getInstance().getProject();
			List diagramList = p.getDiagrams();

			Vector toRemove = new Vector();
			Vector namespaces = new Vector();

			// Nothing is changed unless the project is a UMLProject.
			if (p instanceof UMLProject) {
				UMLProject up = (UMLProject)p;
				
				for (int i = 0; i < diagramList.size(); i++) {
					UMLDiagram diagram = (UMLDiagram)diagramList.get(i);
			
					if (diagram instanceof UMLCollaborationDiagram) {
						UMLCollaborationDiagram classDiagram = (UMLCollaborationDiagram)diagram;
						List figList = ((LayerDiagram)classDiagram.getLayer()).getContents();
						// The loop ends only if each pass takes the first fig off the layer,
						// either by deleting a fig not owned by a model element or by trashing
						// its model element.
						while (figList.size() > 0) {
							Fig fig = (Fig)figList.get(0);
							Object own = fig.getOwner();								
							if (own == null) {
								fig.delete(); //do not remove it from the model!
							}
							else if (own instanceof ModelElement) {
								up.moveToTrash((ModelElement)own);
							}
							else {
								fig.delete();
							}
						}
						// if the collaboration diagram is empty add it to the to-be-removed list
						if (((LayerDiagram)classDiagram.getLayer()).getContents().size() == 0) {
							toRemove.add(classDiagram);
						}
					}
				}
			
				// Namespaces are recorded before each diagram is removed so that the collaboration
				// behind it can be trashed afterwards.
				for (int i = 0; i < toRemove.size(); i++) {
					UMLDiagram diagram = (UMLDiagram)toRemove.elementAt(i);
					if (diagramList.contains(diagram)) {					
						namespaces.add(diagram.getNamespace());
						up.removeDiagram(diagram);
					}
				}		
				
				for (int i = 0; i < namespaces.size(); i++) {
					Namespace ns = (Namespace)namespaces.elementAt(i);
					if (ns instanceof Collaboration) {
						up.moveToTrash(ns);
					}
				}
				
				// The list is read again because removeDiagram has changed the project's diagrams.
				diagramList = up.getDiagrams();
				
				// select another diagram
				if (diagramList != null && diagramList.size() > 0) {
					UMLDiagram diagramToSelect = null;
					
					if (diagramList.get(0) != null) {
						diagramToSelect = (UMLDiagram)diagramList.get(0);
						TargetManager.get().setSelectedItem(diagramToSelect);
					}
				}
				else {
					// With no diagram left, a class diagram is created in the current context, or
					// in the selected element if it is a package. Example: removing the only
					// diagram, a collaboration diagram, while a package is selected leaves a new
					// class diagram in that package, and that diagram is selected.
					Object currentElement = TargetManager.get().getTarget().getElement();
					Namespace defaultNamespace = (Namespace)up.getCurrentContext();
					
					if (currentElement instanceof UmlPackage) {
						defaultNamespace = (Namespace)currentElement;
					}
					try {
						UMLDiagram newDiagram = new UMLClassDiagram(defaultNamespace);
						up.addDiagramMember(newDiagram);
						// select the new class diagram
						TargetManager.get().setSelectedItem(newDiagram);
					}
					catch (Exception ex) {
						System.out.println(ex);
					}
				}
			}			
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}
}
