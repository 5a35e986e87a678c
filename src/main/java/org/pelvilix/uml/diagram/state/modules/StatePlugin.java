/*
 * Adds state and activity diagram support to the host application and takes it out again.
 * installed, which restored and updated also run, creates the diagram actions and adds them to the
 * UML menu and toolbar. It also registers property panels for nine state-machine model classes in
 * the details pane's properties tab, adds a state-machine view to the package-centric tree
 * perspective, registers this class loader and sets both diagram counters. uninstalled first
 * offers to save a modified project, then removes the menu items and panels, empties and deletes
 * state and activity diagrams, and drops the loader and counters. The two action fields are shared
 * between the add and remove methods.
 */
package org.pelvilix.uml.diagram.state.modules;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionManager;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabProps;
import org.pelvilix.ui.treeview.TreePerspective;
import org.pelvilix.ui.treeview.TreePerspectiveManager;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelSynchState;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelPseudostate;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelCallEvent;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelTransition;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelSimpleState;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelGuard;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelFinalState;
import org.pelvilix.uml.ui.behavior.state_machines.PropPanelCompositeState;
import org.pelvilix.uml.diagram.activity.ui.ActionActivityDiagram;
import org.pelvilix.uml.diagram.activity.ui.UMLActivityDiagram;
import org.pelvilix.uml.diagram.state.ui.ActionStateDiagram;
import org.pelvilix.uml.diagram.state.ui.UMLStateDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.treeview.UMLStateMachineTreeView;
import org.pelvilix.util.plugin.PluginStarter;
import org.pelvilix.util.plugin.PoseidonModuleInstall;
import org.openide.util.actions.CallableSystemAction;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import org.omg.uml.behavioralelements.activitygraphs.ActionState;
import org.omg.uml.behavioralelements.statemachines.CallEvent;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.FinalState;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.SynchState;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.ModelElement;

public class StatePlugin extends PoseidonModuleInstall {
    
    protected CallableSystemAction callableAction;
    protected Class moduleClass;
    /**
     * Created anew by each addMenuItems call and stays null until it runs. removeMenuItems passes
     * these same objects to removeToolbarEntry, so only the pair from the latest add can be taken
     * off the toolbar.
     */
    protected ActionActivityDiagram activityDiagramAction;
    protected ActionStateDiagram stateDiagramAction;
    
    public StatePlugin() {
        // _version is inherited from PoseidonModuleInstall and is set to 1 here, before any
        // lifecycle method runs.
        this._version = 1;
    }
    
    /**
     * Adds the menu and toolbar entries, the property panels and the navigator's view of state
     * machines, registers this class's loader, and resets both diagram
     * counters to 0. Vector.add does not check for duplicates, so each call through restored or
     * updated adds the loader again.
     */
    public void installed() {
        addMenuItems();
        addPanels();
        // Only the perspective named packageCentric gets the view. When the manager has none by
        // that name, this step is skipped and installation goes on.
        TreePerspective tree = TreePerspectiveManager.getInstance().getPerspective("packageCentric");
        if (tree != null) tree.addView(StateMachine.class, new UMLStateMachineTreeView());
        ArgoRegistry.getInstance().getLoaders().add(this.getClass().getClassLoader());
        ArgoRegistry.getInstance().setProjectCounter("StateDiagram",0);
        ArgoRegistry.getInstance().setProjectCounter("ActivityDiagram",0);
    }
    
    public void restored() {
        this.installed();
    }
    
    /**
     * The release and specVersion arguments are not read. An update runs the same full setup as a
     * fresh install, which again resets both diagram counters to 0.
     */
    public void updated(int release, String specVersion) {
        this.installed();    
    }        
    
    public void uninstalled() {
        // The save prompt comes before any cleanup, so a project saved here still holds the state
        // and activity diagrams and the model elements that cleanUpDiagrams later moves to the
        // trash.
        Project p = ArgoRegistry.getInstance().getProject();
        if(p  != null) {
            if(p.needsSave() ) {
                String message = Localizer.localize("CoreStrings", "DisableModule");
                String title = Localizer.localize("CoreMenu", "SaveChanges")+p.getName();
                // The answer never stops the disabling. NO_OPTION saves nothing, and a closed
                // dialog returns a value that matches no case and also saves nothing. YES saves
                // first, and in every case the removal steps below still run.
                int result = JOptionPane.showConfirmDialog(PluginStarter.getModulesPanel(),message,title,JOptionPane.YES_NO_OPTION);
                switch(result) {
                    case JOptionPane.NO_OPTION:
                        break;
                    case JOptionPane.YES_OPTION:
                        // A project with no URL has no file location yet, so the Save As action is
                        // used; otherwise the plain Save action is used. Each is called with a
                        // different trySave flag.
                        if(ArgoRegistry.getInstance().getProject().getURL() == null) {
                            ActionSaveProjectAs saveAsAction = (ActionSaveProjectAs)ActionManager.getAction("SaveProjectAs");                    
                            saveAsAction.trySave(false);    
                        } else {
                            ActionSaveProject save = (ActionSaveProject)ActionManager.getAction("SaveProject");
                            save.trySave(true);
                        }    
                        break;
                }
            }
        }	
        removeMenuItems();
        removePanels();
        cleanUpDiagrams();
        // Vector.remove takes out only the first occurrence, so when installed ran several times,
        // the copies of this loader added by earlier calls stay in the list.
        java.util.Vector loaders = ArgoRegistry.getInstance().getLoaders();
        if(loaders.contains(this.getClass().getClassLoader())) {
            loaders.remove(this.getClass().getClassLoader());
            ArgoRegistry.getInstance().setLoaders(loaders);
        }
        ArgoRegistry.getInstance().removeProjectCounter("StateDiagram");
        ArgoRegistry.getInstance().removeProjectCounter("ActivityDiagram");
    }
    
    /**
     * Each call makes a new pair of actions and overwrites the fields. Any exception is printed
     * and swallowed, so entries added before the failure stay and installed goes on to addPanels.
     */
    protected void addMenuItems() {
        try {                 
            activityDiagramAction = new ActionActivityDiagram();
            stateDiagramAction = new ActionStateDiagram();
            ArgoRegistry.getInstance().getProjectBrowser().addMenuItem("UMLMenu","State Diagram",stateDiagramAction,"Create Diagram");
            ArgoRegistry.getInstance().getProjectBrowser().addMenuItem("UMLMenu","Activity Diagram",activityDiagramAction,"Create Diagram");            
            ArgoRegistry.getInstance().getProjectBrowser().addToolbarEntry(stateDiagramAction);
            ArgoRegistry.getInstance().getProjectBrowser().addToolbarEntry(activityDiagramAction);
            
            
        } catch(Exception e) {System.out.println(e);}
    }
    
    /**
     * The details pane's tab list is scanned to its end and the last TabProps found is used; when
     * none is present, no panel is registered. The panels hashtable maps a model element class to
     * the property panel shown for it.
     */
    public void addPanels() {
        TabProps tp = null;
        java.util.Vector tabpanels = ArgoRegistry.getInstance().getProjectBrowser().getDetailsPane().getTabPanels();
        for(int i=0;i<tabpanels.size();i++) {
            if(tabpanels.elementAt(i) instanceof TabProps)
                tp = (TabProps)tabpanels.elementAt(i);
        }
        if(tp != null) {
            Hashtable panel = tp.getPanels();
            // An action state is a simple state and has its panel.
            // Hashtable.put replaces any earlier entry for the same key, so calling this twice
            // still leaves one panel per class, but each call creates new panel instances.
            panel.put(ActionState.class,new PropPanelSimpleState());
            panel.put(CallEvent.class,new PropPanelCallEvent());
            panel.put(CompositeState.class,new PropPanelCompositeState());
            panel.put(FinalState.class,new PropPanelFinalState());
            panel.put(Guard.class,new PropPanelGuard());
            panel.put(Pseudostate.class,new PropPanelPseudostate());
            panel.put(State.class,new PropPanelSimpleState());
            panel.put(SynchState.class,new PropPanelSynchState());
            panel.put(Transition.class,new PropPanelTransition());
        }
    }
    
    /**
     * Uses the same lookup as addPanels, so it edits the same table. Each of the nine class keys
     * is removed only when present, and any other keys in the table are left as they are.
     */
    public void removePanels() {
        TabProps tp = null;
        java.util.Vector tabpanels = ArgoRegistry.getInstance().getProjectBrowser().getDetailsPane().getTabPanels();
        for(int i=0;i<tabpanels.size();i++) {
            if(tabpanels.elementAt(i) instanceof TabProps)
                tp = (TabProps)tabpanels.elementAt(i);
        }
        if(tp != null) {
            Hashtable panel = tp.getPanels();
            if(panel.get(ActionState.class)!=null)
                panel.remove(ActionState.class);
            if(panel.get(CallEvent.class)!=null)
                panel.remove(CallEvent.class);
            if(panel.get(CompositeState.class)!=null)
                panel.remove(CompositeState.class);
            if(panel.get(FinalState.class)!=null)
                panel.remove(FinalState.class);
            if(panel.get(Guard.class)!=null)
                panel.remove(Guard.class);
            if(panel.get(Pseudostate.class)!=null)
                panel.remove(Pseudostate.class);
            if(panel.get(State.class)!=null)
                panel.remove(State.class);
            if(panel.get(SynchState.class)!=null)
                panel.remove(SynchState.class);
            if(panel.get(Transition.class)!=null)
                panel.remove(Transition.class);
        }
    }
    
    /**
     * Menu items are found by their label and group text, and toolbar entries by the action
     * objects held in the fields, so the fields must still refer to the actions that addMenuItems
     * added. Exceptions are printed and swallowed.
     */
    public void removeMenuItems() {
        try {
            ArgoRegistry.getInstance().getProjectBrowser().removeMenuItem("State Diagram","Create Diagram");
            ArgoRegistry.getInstance().getProjectBrowser().removeMenuItem("Activity Diagram","Create Diagram");
            ArgoRegistry.getInstance().getProjectBrowser().removeToolbarEntry(activityDiagramAction);
            ArgoRegistry.getInstance().getProjectBrowser().removeToolbarEntry(stateDiagramAction);
        } catch (Exception e) {System.out.println(e);}
    }
    
    /**
     * Clears every state and activity diagram. A fig not owned by a model element is deleted directly, and a fig
     * owned by a model element has that element moved to the project's trash. Diagrams left empty
     * are then removed from the project.
     */
    public void cleanUpDiagrams() {
        // Any exception, such as a ClassCastException when a diagram is not a UMLDiagram or a
        // layer is not a LayerDiagram, is printed and ends the cleanup. That skips later diagrams,
        // the removals and the new browser target.
        try {
            ProjectBrowser pb = ArgoRegistry.getInstance().getProjectBrowser();
            Project p = ArgoRegistry.getInstance().getProject();
            // Diagrams to delete are gathered in empty_diagrams and removed only after this index
            // loop ends, so no diagram is removed from the project while the loop is still walking
            // the list.
            List diagrams = p.getDiagrams();
            Vector empty_diagrams = new Vector();
            for(int i=0; i<diagrams.size(); i++) {            
                UMLDiagram diag = (UMLDiagram)diagrams.get(i);
                if(diag instanceof UMLStateDiagram) {
                    UMLStateDiagram sd = (UMLStateDiagram)diag;
                    java.util.Vector conts = ((LayerDiagram)sd.getLayer()).getContents();
                    
                    // The loop always reads index 0 and ends only when the contents vector is
                    // empty. Each pass therefore depends on fig.delete or moveToTrash taking that
                    // fig out of this vector.
                    while(conts.size() > 0) {
                        Fig fig = (Fig)conts.elementAt(0);
                        Object owner = fig.getOwner();
                        // A fig whose owner is null fails the instanceof test, because instanceof
                        // is false for null, and is deleted. A fig owned by a State sends that
                        // State to the trash instead.
                        if(!(owner instanceof ModelElement)) {
                            fig.delete();
                        } else if(owner instanceof ModelElement) {
                            ModelElement elem = (ModelElement)owner;
                            p.moveToTrash(elem);
                        }
                    }
                    // Only a diagram whose layer reports no contents after the loop is queued for
                    // removal.
                    if(((LayerDiagram)sd.getLayer()).getContents().size() == 0) {
                        empty_diagrams.add(sd);
                    }
                    
                }
                // Same steps as the state diagram branch above, applied to activity diagrams.
                if(diag instanceof UMLActivityDiagram) {
                    UMLActivityDiagram sd = (UMLActivityDiagram)diag;
                    java.util.Vector conts = ((LayerDiagram)sd.getLayer()).getContents();
                    
                    while(conts.size() > 0) {
                        Fig fig = (Fig)conts.elementAt(0);
                        Object owner = fig.getOwner();
                        if(!(owner instanceof ModelElement)) {
                            fig.delete();
                        } else if(owner instanceof ModelElement) {
                            ModelElement elem = (ModelElement)owner;
                            p.moveToTrash(elem);
                        }
                    }
                    if(((LayerDiagram)sd.getLayer()).getContents().size() == 0) {
                        empty_diagrams.add(sd);
                    }
                    
                }
            }
            for(int i=0; i<empty_diagrams.size(); i++) {
                UMLDiagram diag = (UMLDiagram)empty_diagrams.elementAt(i);
                // The contains check skips a queued diagram that is not in the list taken at the
                // start.
                if(diagrams.contains(diag)) {
                    p.removeDiagram(diag);
                }
            }
            // The list is read again after the removals. The browser is then pointed at the first
            // diagram still in the project, or at null when none is left, so its target is never a
            // removed diagram.
            List diagLi =  p.getDiagrams();
            
            UMLDiagram d=null;
            if(!diagLi.isEmpty() && diagLi.get(0) != null) {
                d = (UMLDiagram)diagLi.get(0);
                pb.setTarget(d);
            } else {
                pb.setTarget(null);
            }
        } catch (Exception e) {System.out.println(e);}
    }
}
