/*
 * Installs, restores, updates and uninstalls the state and activity diagram module, keeping shared
 * registry entries in step with its lifecycle. Installing adds the module's class loader to the
 * registry and sets the "StateDiagram" project counter to zero; restoring and updating simply run
 * the install again. Uninstalling first offers to save a modified project, then empties and drops
 * the module's diagrams, and finally withdraws the loader and the counter. The property panels go
 * in and out separately: they are keyed by model element class in the properties tab's panel
 * table.
 */
package org.pelvilix.uml.diagram.state.modules;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.modules.PoseidonModuleInstall;
import org.pelvilix.modules.moduleActions.ArgoActions;
import org.pelvilix.ui.ActionManager;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabProps;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelAssociationRole;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelSynchState;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelPseudostate;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelCallEvent;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelTransition;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelSimpleState;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelGuard;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelFinalState;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelCompositeState;
import org.pelvilix.uml.diagram.activity.ui.UMLActivityDiagram;
import org.pelvilix.uml.diagram.state.ui.UMLStateDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.util.actions.CallableSystemAction;
import org.openidex.util.Utilities2;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.behavioralelements.activitygraphs.ActionState;
import org.omg.uml.behavioralelements.statemachines.CallEvent;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.FinalState;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.SynchState;
import org.omg.uml.behavioralelements.statemachines.Transition;

/* State and activity diagram module for Poseidon */

public class StateModule extends PoseidonModuleInstall {
    /* The "New" action and its class */
    protected CallableSystemAction newAction;
    /**
     * Both newAction and newActionClass are set only by createAndRemoveAction and are null until
     * it has run.
     */
    protected Class newActionClass;

    /** Installs the module: creates and removes the "New" action,
     *  registers the module's class loader and resets the state
     *  diagram counter. */

    public void installed() {
	// Any exception here is printed and swallowed inside createAndRemoveAction, so the loader and
	// counter steps below still run.
	createAndRemoveAction();
	// Each call adds this class loader to the shared loader vector; uninstalled removes it again.
	ArgoRegistry.getInstance().getLoaders().add(getClass().getClassLoader());

	// Every install, restore or update resets this counter to zero.
	ArgoRegistry.getInstance().setProjectCounter("StateDiagram", 0);
    }


    /** Installs the module again when it is restored. */

    public void restored() {
	installed();
    }

    /** Installs the module again when it has been updated. */

    public void updated(int intermediateUpdatesToSkip, String shortFileName) {
	installed();
    }

    /** Offers to save a modified project, then removes the module's
     *  diagrams, its class loader and its project counter. */

    public void uninstalled() {
	// With no open project, or one that needs no save, the dialog is skipped and the cleanup below
	// runs straight away.
	Project p = ArgoRegistry.getInstance().getProject();

	if (p != null && p.needsSave()) {
	    String msg = Localizer.localize("CoreStrings", "DisableModule");
	    String title = Localizer.localize("CoreMenu", "SaveChanges");
	    // The project name is appended straight to the localized title, with no separator added
	    // here.
	    title += p.getName();
	    int option = JOptionPane.showConfirmDialog(ArgoRegistry.getInstance().getProjectBrowser(),msg,title,JOptionPane.YES_NO_OPTION);

	    // A No or a closed dialog skips saving, and the diagrams are removed anyway.
	    if (option == JOptionPane.YES_OPTION) {
		// A project without a URL has no file to write to, so Save As is used; otherwise the plain
		// Save action is used.
		if (ArgoRegistry.getInstance().getProject().getURL() == null) {
		    ActionSaveProjectAs save = (ActionSaveProjectAs)ActionManager.getAction("SaveProjectAs");
		    save.trySave(false);
		} else {
		    ActionSaveProject save = (ActionSaveProject)ActionManager.getAction("SaveProject");
		    save.trySave(true);
		}
	    }
	}

	// Cleaning comes after the save call, so that call is made while the diagrams are still in the
	// project.
	cleanDiagrams();

 	// The registry's loader vector is edited and then stored back with setLoaders.
 	Vector linkedLoaders = ArgoRegistry.getInstance().getLoaders();
	if (linkedLoaders.contains(getClass().getClassLoader())) {
	    linkedLoaders.remove(getClass().getClassLoader());
	    ArgoRegistry.getInstance().setLoaders(linkedLoaders);
	}

	ArgoRegistry.getInstance().removeProjectCounter("StateDiagram");
    }


    /*
     * Create the "New" action in the "Diagrams" menu folder and immediately remove it
     */
    protected void createAndRemoveAction () {
	try {
	    // The "Diagrams" folder is created under the menus folder of the default places.
	    DataFolder createFolder = DataFolder.create(TopManager.getDefault().getPlaces().folders().menus(), "Diagrams");

	    newAction = ArgoActions.New;
	    newActionClass = newAction.getClass();

	    // The action is created and then removed at once in the same folder.
	    Utilities2.createAction(newActionClass, createFolder);
	    Utilities2.removeAction(newActionClass, createFolder);
	} catch (Exception e){
	    // Failures go to standard output only and are not rethrown.
	    System.out.println(e);
	}
    }

    /** Registers the property panels for the state and activity
     *  model elements in the properties tab. */

    public void addTabPanels() {
	TabProps tabProps = null;
	// If several TabProps panels are present, the loop keeps the last one; if there is none,
	// nothing is registered.
	Vector panels = ArgoRegistry.getInstance().getProjectBrowser().getDetailsPane().getTabPanels();

	for (int i = 0; i < panels.size(); i++) {
	    if (panels.elementAt(i) instanceof TabProps) {
		tabProps = (TabProps) panels.elementAt(i);
	    }
	}

	if (tabProps != null) {
	    Hashtable table = tabProps.getPanels();

	    // Keys are the model element types.
	    table.put(ActionState.class, new PropPanelAssociationRole());
	    table.put(CallEvent.class, new PropPanelCallEvent());
	    table.put(CompositeState.class, new PropPanelCompositeState());
	    table.put(FinalState.class, new PropPanelFinalState());
	    table.put(Guard.class, new PropPanelGuard());
	    table.put(Pseudostate.class, new PropPanelPseudostate());
	    // Both the generic State type and the subtypes above get their own entry.
	    table.put(State.class, new PropPanelSimpleState());
	    table.put(SynchState.class, new PropPanelSynchState());
	    table.put(Transition.class, new PropPanelTransition());

	}
    }


    /** Removes the property panels registered by addTabPanels
     *  from the properties tab. */

    public void removeTabPanels() {
	TabProps tabProps = null;
	Vector panels = ArgoRegistry.getInstance().getProjectBrowser().getDetailsPane().getTabPanels();

	for (int i = 0; i < panels.size(); i++) {
	    if (panels.elementAt(i) instanceof TabProps) {
		tabProps = (TabProps) panels.elementAt(i);
	    }
	}

	if (tabProps != null) {
	    Hashtable table = tabProps.getPanels();

	    // Each type is removed only when a panel is present, and removal takes out whatever panel
	    // is mapped, even one that addTabPanels did not put there.
	    if (table.get(ActionState.class) != null) {
		table.remove(ActionState.class);
	    }
	    if (table.get(CallEvent.class) != null) {
		table.remove(CallEvent.class);
	    }
	    if (table.get(CompositeState.class) != null) {
		table.remove(CompositeState.class);
	    }
	    if (table.get(FinalState.class) != null) {
		table.remove(FinalState.class);
	    }
	    if (table.get(Guard.class) != null) {
		table.remove(Guard.class);
	    }
	    if (table.get(Pseudostate.class) != null) {
		table.remove(Pseudostate.class);
	    }
	    if (table.get(State.class) != null) {
		table.remove(State.class);
	    }
	    if (table.get(SynchState.class) != null) {
		table.remove(SynchState.class);
	    }
	    if (table.get(Transition.class) != null) {
		table.remove(Transition.class);
	    }
	}
    }


    /**
     * Remove all the state and activity diagrams in the project
     */
    public void cleanDiagrams() {
	// Any exception, including a null project or browser, is printed, and the remaining diagrams
	// are left as they are.
	try {
	    ProjectBrowser pb = ArgoRegistry.getInstance().getProjectBrowser();
	    Project p = ArgoRegistry.getInstance().getProject();

	    List diagrams = p.getDiagrams();
	    Vector toRemove = new Vector();
	    for (int i = 0; i < diagrams.size(); i++) {
		UMLDiagram diagram = (UMLDiagram) diagrams.get(i);

		if (diagram instanceof UMLStateDiagram) {
		    UMLStateDiagram stateDiagram = (UMLStateDiagram) diagram;
		    LayerDiagram layer = (LayerDiagram) stateDiagram.getLayer();

		    // The loop ends only if delete or moveToTrash takes the first fig out of this vector,
		    // so index 0 holds a new fig on each pass.
		    Vector figs = layer.getContents();

		    while (figs.size() > 0) {
			Fig f = (Fig) figs.elementAt(0);

			Object owner = f.getOwner();

			// A fig with no model element owner is deleted from the diagram directly; a fig owned by a model
			// element sends that element to the project trash instead.
			if (!(owner instanceof ModelElement)) {
			    f.delete();
			} else if (owner instanceof ModelElement) {
			    p.moveToTrash(owner);
			}
		    }

		    // A diagram is queued for removal only if its layer ended up empty.
		    if (layer.getContents().size() == 0) {
			toRemove.add(stateDiagram);
		    }
		}
		if (diagram instanceof UMLActivityDiagram) {
		    UMLActivityDiagram stateDiagram = (UMLActivityDiagram) diagram;
		    LayerDiagram layer = (LayerDiagram) stateDiagram.getLayer();

		    Vector figs = layer.getContents();

		    // The activity diagram layer is emptied by the same rules as the state diagram layer
		    // above.
		    while (figs.size() > 0) {
			Fig f = (Fig) figs.elementAt(0);

			Object owner = f.getOwner();

			if (!(owner instanceof ModelElement)) {
			    f.delete();
			} else if (owner instanceof ModelElement) {
			    p.moveToTrash(owner);
			}
		    }

		    if (layer.getContents().size() == 0) {
			toRemove.add(stateDiagram);
		    }
		}
	    }

	    // Removal is deferred until after the scan so the list being walked is not changed during
	    // iteration.
	    for (int i = 0; i < toRemove.size(); i++) {
		UMLDiagram diagram = (UMLDiagram) toRemove.elementAt(i);
		if (diagrams.contains(diagram)) {
		    p.removeDiagram(diagram);
		}
	    }

	    // The list is fetched again because diagrams have just been removed from the project.
	    diagrams = p.getDiagrams();
	    UMLDiagram d = null;
	    // The browser targets the first remaining diagram, or null when none is left or the first
	    // entry is null.
	    if (!diagrams.isEmpty() && (UMLDiagram) diagrams.get(0) != null) {
		pb.setTarget((UMLDiagram) diagrams.get(0));
	    } else {
		pb.setTarget(null);
	    }
	} catch (Exception e){
	    System.out.println(e);
	}
    }

  public StateModule() {
    // The _version field inherited from the superclass is set to 1.
    _version = 1;
  }

} /* end class StateModule */
