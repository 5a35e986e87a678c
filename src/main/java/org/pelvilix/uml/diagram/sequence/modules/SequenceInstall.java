/*
 * Plugs a sequence diagram module into the host application and takes it out again. install
 * registers a language bundle, the module's class loader, a "SequenceDiagram" project counter,
 * property panels keyed by UML model interfaces, two table column descriptors, a to-do tree
 * grouping and a details tab. uninstall reverses most of this through shared singletons such as
 * ArgoRegistry, PanelManager, ColumnDescriptorManager, TreePerspectiveManager and Designer. It
 * first offers to save the project, then deletes every sequence diagram with its elements before
 * unregistering the panels, descriptors, to-do grouping, loader and counter.
 */
package org.pelvilix.uml.diagram.sequence.modules;

import com.belvidex.poseidon.PoseidonResourceConnector;
import com.belvidex.poseidon.PoseidonUIConnector;
import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ColumnDescriptorManager;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.TabProps;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.ui.treeview.TreePerspectiveManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.sequence.columns.ActionColumnDescriptor;
import org.pelvilix.uml.diagram.sequence.columns.StimulusFigFactory;
import org.pelvilix.uml.diagram.sequence.ui.TablePanelUMLSequenceDiagram;
import org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.util.plugin.ModulesPanel;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.ComponentInstance;
import org.omg.uml.behavioralelements.commonbehavior.CreateAction;
import org.omg.uml.behavioralelements.commonbehavior.DestroyAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.NodeInstance;
import org.omg.uml.behavioralelements.commonbehavior.ReturnAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.omg.uml.behavioralelements.commonbehavior.Signal;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelCallAction;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelComponentInstance;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelCreateAction;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelDestroyAction;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelInstance;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelLink;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelNodeInstance;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelObject;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelReturnAction;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelSendAction;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelSignal;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelStimulus;

/**
 * Holds only static methods: install and uninstall are the entry points, and each calls the
 * private helpers below in a fixed order.
 */
public class SequenceInstall {

  public static void install() {
    // The bundle is resolved through this class's own class loader, so it is found on the module's
    // classpath rather than the host's.
    PoseidonResourceConnector.addLanguageResource("UMLCognitiveSequence",
      "org.pelvilix.uml.diagram.sequence.cognitive.UMLCognitiveSequenceResourceBundle",
      SequenceInstall.class.getClassLoader());
    // Adds this module's loader to the registry's shared list so the registry can load module
    // classes; uninstall removes this same loader object.
    ArgoRegistry.getInstance().getLoaders().add( SequenceInstall.class.getClassLoader());

    // put new SequenceDiagram in numbering.
    ArgoRegistry.getInstance().setProjectCounter("SequenceDiagram", 0);
    // Panels and column descriptors are registered before the details tab is added, so the table
    // panel can use them when it is created.
    addPropertyPanels();
    addColumnDescriptors();
    addToDoDiagram();
    PoseidonUIConnector.addDetailsTab(new TablePanelUMLSequenceDiagram());

  }

  /**
   * Uninstalls the SequenceModule. Offers to save the project, removes the
   * sequence diagrams together with their elements and unregisters the
   * module's panels, column descriptors and loader.
   */
  public static void uninstall() {
    Project project = ArgoRegistry.getInstance().getProject();

    // The save prompt appears only when a project exists and has unsaved changes; answering No or
    // closing the dialog does not stop the uninstall.
    if (project != null && project.needsSave()) {
      String disableModule = Localizer.get("Core", "DisableModule");
      String saveChangesBefore =  Localizer.get("Menu", "SaveChanges") + project.getName();
      if (JOptionPane.showConfirmDialog(ModulesPanel.get(), disableModule,
            saveChangesBefore, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        // A project without a URL has never been stored, so Save As is used to get a location;
        // otherwise the project is saved to its existing URL.
        if (ArgoRegistry.getInstance().getProject().getURL() == null)
          ActionSaveProjectAs.get().trySave(false);
        else ActionSaveProject.get().trySave(true);
      }
    }
    // Deletes existing SequenceDiagrams.
    removeExistingSequenceDiagrams();
    // Sequence diagrams are emptied and removed before their property panels and descriptors are
    // unregistered.
    removePropertyPanels();
    removeColumnDescriptors();
    removeDiagramMaterial();

    // Remove Loader.
    Vector loaders = ArgoRegistry.getInstance().getLoaders();
    // The list is written back with setLoaders only when this loader was actually present.
    if (loaders.contains( SequenceInstall.class.getClassLoader())) {
      loaders.remove( SequenceInstall.class.getClassLoader());
      ArgoRegistry.getInstance().setLoaders(loaders);
    }
    // Drops the counter that install set, so the registry no longer numbers sequence diagrams.
    ArgoRegistry.getInstance().removeProjectCounter("SequenceDiagram");
  }

    /**
     * Maps each of twelve model interfaces to its property panel class, all at index 0;
     * removePropertyPanels takes out the same twelve keys.
     */
    private static void addPropertyPanels() {
        PanelManager instance = PanelManager.getInstance();
        instance.addPanel(CallAction.class, 0, PropPanelCallAction.class);
        instance.addPanel(CreateAction.class, 0, PropPanelCreateAction.class);
        instance.addPanel(SendAction.class, 0, PropPanelSendAction.class);
        instance.addPanel(ReturnAction.class, 0, PropPanelReturnAction.class);
        instance.addPanel(DestroyAction.class, 0, PropPanelDestroyAction.class);

        instance.addPanel(Signal.class, 0, PropPanelSignal.class);
        instance.addPanel(Link.class, 0, PropPanelLink.class);
        instance.addPanel(Stimulus.class, 0, PropPanelStimulus.class);
        // Written fully qualified because the bare name Object would mean java.lang.Object.
        instance.addPanel(org.omg.uml.behavioralelements.commonbehavior.Object.class, 0, PropPanelObject.class);
        instance.addPanel(Instance.class, 0, PropPanelInstance.class);
        instance.addPanel(ComponentInstance.class, 0, PropPanelComponentInstance.class);
        instance.addPanel(NodeInstance.class, 0,PropPanelNodeInstance.class);
    }

    private static void addColumnDescriptors() {
        // The keys "Action" and "ActionType" must match the ones passed to removeDescriptor in
        // removeColumnDescriptors.
        ColumnDescriptorManager.addDescriptor("Action", new ActionColumnDescriptor());
        ColumnDescriptorManager.addDescriptor("ActionType", new StimulusFigFactory());
    }

    private static void addToDoDiagram(){
        // Lets the to-do tree group items by sequence diagram; removeDiagramMaterial removes this
        // grouping again.
        TreePerspectiveManager.getInstance().addToDoByDiagram( UMLSequenceDiagram.class);
        registerDesignerAgency(true);
    }

    static private void registerDesignerAgency(boolean register){
        // only resolves the agency; nothing is registered
        Designer.getInstance().getAgency();
    }

    private static void removeColumnDescriptors() {
        ColumnDescriptorManager.removeDescriptor("Action");
        ColumnDescriptorManager.removeDescriptor("ActionType");
    }

    /**
     * Removes the panels from the Properties details tab, which is looked up by its localized
     * title; if no tab has that title, nothing is removed.
     */
    private static void removePropertyPanels() {
        TabProps detailsTab =
        (TabProps)PoseidonUIConnector.getDetailsTab(
            PoseidonResourceConnector.localize("Menu", "Properties")
        );
        if (detailsTab != null) {
            Hashtable panels = detailsTab.getPanels();
            // The Hashtable keys are the model interface classes registered in addPropertyPanels.
            if (panels.get(CallAction.class) != null)
                panels.remove(CallAction.class);

            if (panels.get(CreateAction.class) != null)
                panels.remove(CreateAction.class);

            if (panels.get(ReturnAction.class) != null)
                panels.remove(ReturnAction.class);

            if (panels.get(DestroyAction.class) != null)
                panels.remove(DestroyAction.class);

            if (panels.get(SendAction.class) != null)
                panels.remove(SendAction.class);

            if (panels.get(ComponentInstance.class) != null)
                panels.remove(ComponentInstance.class);

            if (panels.get(Instance.class) != null)
                panels.remove(Instance.class);

            if (panels.get(Link.class) != null)
                panels.remove(Link.class);

            if (panels.get(NodeInstance.class) != null)
                panels.remove(NodeInstance.class);

            if (panels.get(org.omg.uml.behavioralelements.commonbehavior.Object.class) != null)
                panels.remove(org.omg.uml.behavioralelements.commonbehavior.Object.class);

            if (panels.get(Signal.class) != null)
                panels.remove(Signal.class);

            if (panels.get(Stimulus.class) != null)
                panels.remove(Stimulus.class);
    }
  }

    /**
     * Deregisters the sequence diagram class from the designer agency
     * and from the to-do tree.
     */
    private static void removeDiagramMaterial() {
        // Deregisters the diagram class from the designer agency and removes the to-do grouping
        // added by addToDoDiagram.
        Designer.getInstance().getAgency().deregisterMaterial( UMLSequenceDiagram.class );
        TreePerspectiveManager.getInstance().removeToDoByDiagram( UMLSequenceDiagram.class );
    }

    /**
     * Empties the existing SequenceDiagrams and removes them from the
     * project. If no diagram remains, a UMLClassDiagram is added to the
     * current project.
     */
    private static void removeExistingSequenceDiagrams() {
        // Any Exception in this method is logged, and uninstall goes on with the remaining steps.
        // A null project or a null target fails here too.
        try {
          Project project = ArgoRegistry.getInstance().getProject();
          // Diagrams are only collected during the scan; they are removed from the project in a
          // separate pass afterwards.
          List old_diagrams = project.getDiagrams();
          Vector diagrams_to_remove = new Vector();

          // proceed only if this is a UMLProject.
          if (project instanceof org.pelvilix.uml.UMLProject) {
            UMLProject umlProject = (org.pelvilix.uml.UMLProject)project;

            for (int i = 0; i < old_diagrams.size(); i++) {
              UMLDiagram ud = null;
              // Every project diagram is cast to UMLDiagram; one of another type throws
              // ClassCastException, the outer catch logs it, and the remaining diagrams are left
              // untouched.
              ud = (UMLDiagram)old_diagrams.get(i);
              if (ud instanceof UMLSequenceDiagram) {
                UMLSequenceDiagram diagram = (UMLSequenceDiagram)ud;
                List existing_figs = ((LayerDiagram)diagram.getLayer()).getContents();
                // empty the layer: figs without owner are deleted, owning model elements go to the trash
                while (existing_figs.size() > 0) {
                  Fig fig = (Fig) existing_figs.get(0);
                  Object owner = fig.getOwner();
                  if (owner == null) {
                    // no owner, delete from diagram
                    fig.delete();
                  }
                  else if (owner instanceof org.omg.uml.foundation.core.ModelElement) {
                    // Trashing the model element is expected to take its fig off the layer as
                    // well, which is what lets the loop advance.
                    umlProject.moveToTrash(owner);
                  }
                  else {
                    // owner is not a model element, delete the fig from the diagram
                    fig.delete();
                  }
                }
                // The contents are read again after emptying, and only a diagram whose layer is
                // really empty is queued for removal.
                List layerContent = ((LayerDiagram)diagram.getLayer()).getContents();
                if (layerContent.size() == 0) {
                  diagrams_to_remove.add(diagram);
                }
              }
            }
            // remove the diagram from the project.
            for (int i = 0; i < diagrams_to_remove.size(); i++) {
              UMLDiagram diagram = (UMLDiagram)diagrams_to_remove.elementAt(i);
              // Checks the diagram is still in the list captured before the scan before asking the
              // project to remove it.
              if (old_diagrams.contains(diagram))
                umlProject.removeDiagram(diagram);
            }

            // activate the first remaining diagram in the project, or add a
            // class diagram if none is left.
            List diagrams = umlProject.getDiagrams();
            org.omg.uml.foundation.core.Namespace package_ = null;
            // A null or empty diagram list falls through to the else branch, which creates a
            // replacement class diagram.
            if (diagrams != null && diagrams.size() > 0) {
              if (diagrams.get(0) != null) {
                UMLDiagram ud = (UMLDiagram)diagrams.get(0);
                // Makes the first remaining diagram the selected item, so the UI does not keep a
                // removed sequence diagram selected.
                TargetManager.get().setSelectedItem(ud);
              }
            }
            else {
              // the class diagram is built for the selected package, else for
              // the current context of the project.
              Object last = TargetManager.get().getTarget().getElement();
              // The project's current context is the default owner of the new diagram.
              org.omg.uml.foundation.core.Namespace nm = (org.omg.uml.foundation.core.Namespace)umlProject.getCurrentContext();

              // If the current target is a package, say P, the class diagram is built in P; if it
              // is a class or anything else, the current context is kept.
              if (last instanceof org.omg.uml.modelmanagement.UmlPackage) {
                nm = (org.omg.uml.foundation.core.Namespace)last;
              }
              // A separate try makes a failure while creating the replacement diagram log its own
              // message; the sequence diagrams have already been removed by then.
              try {
                UMLClassDiagram tmp = new UMLClassDiagram(nm);
                umlProject.addDiagramMember(tmp);
                TargetManager.get().setSelectedItem(tmp);
              } catch( Exception e ) {
                LogManager.log.error("Catched exception while creating the replacement class diagram!", e);
              }
            }
          }
        } catch (Exception e) {
          // Any failure in the steps above is logged here, and uninstall then goes on with
          // removing panels, descriptors and the loader.
          LogManager.log.error("Catched exception while deleting existing sequence diagrams!", e);
        }
    }

}
