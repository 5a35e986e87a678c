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

/**
 * Install and uninstall hooks of the sequence diagram module. uninstall reverses what install
 * registers: the loader, the project counter, property panels, column descriptors and the to-do
 * grouping. It also deletes the existing sequence diagrams.
 */
public class SequenceInstall {

  /**
   * Each Class field is a cache filled on first use by the pattern "field != null ? field : (field
   * = classForName(...))". After that, every lookup returns the same Class object. This is why
   * panel keys added at install match the keys removed at uninstall.
   */
  static Class sequenceInstallClass   ;
  static Class callActionClass   ;
  static Class propPanelCallActionClass   ;
  static Class createActionClass   ;
  static Class propPanelCreateActionClass   ;
  static Class sendActionClass   ;
  static Class propPanelSendActionClass   ;
  static Class returnActionClass   ;
  static Class propPanelReturnActionClass   ;
  static Class destroyActionClass   ;
  static Class propPanelDestroyActionClass   ;
  static Class signalClass   ;
  static Class propPanelSignalClass   ;
  static Class linkClass   ;
  static Class propPanelLinkClass   ;
  static Class stimulusClass   ;
  static Class propPanelStimulusClass   ;
  static Class objectClass   ;
  static Class propPanelObjectClass   ;
  static Class instanceClass   ;
  static Class propPanelInstanceClass   ;
  static Class componentInstanceClass   ;
  static Class propPanelComponentInstanceClass   ;
  static Class nodeInstanceClass   ;
  static Class propPanelNodeInstanceClass   ;
  static Class sequenceDiagramClass   ;

  public static void install() {
    // The resource bundle is resolved through SequenceInstall's own class loader, so the module's
    // bundle is found even when the module is loaded separately from the core.
    PoseidonResourceConnector.addLanguageResource("UMLCognitiveSequence",
      "org.pelvilix.uml.diagram.sequence.cognitive.UMLCognitiveSequenceResourceBundle",
      (sequenceInstallClass != null ? sequenceInstallClass :  (sequenceInstallClass = classForName("org.pelvilix.uml.diagram.sequence.modules.SequenceInstall"))).getClassLoader());
    // This adds the same loader that uninstall later checks for and removes, so both must be taken
    // from SequenceInstall.
    ArgoRegistry.getInstance().getLoaders().add( (sequenceInstallClass != null ? sequenceInstallClass :  (sequenceInstallClass = classForName("org.pelvilix.uml.diagram.sequence.modules.SequenceInstall"))).getClassLoader());

    // put new SequenceDiagram in numbering.
    ArgoRegistry.getInstance().setProjectCounter("SequenceDiagram", 0);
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

    // With no project open, or with no unsaved changes, uninstall proceeds without asking.
    if (project != null && project.needsSave()) {
      String disableModule = Localizer.get("Core", "DisableModule");
      String saveChangesBefore =  Localizer.get("Menu", "SaveChanges") + project.getName();
      // Only YES saves the project. NO or closing the dialog continues without saving, and the
      // sequence diagrams are still deleted.
      if (JOptionPane.showConfirmDialog(ModulesPanel.get(), disableModule,
            saveChangesBefore, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        // A project without a URL has never been saved, so Save As asks for a location. Otherwise
        // the project is saved in place.
        if (ArgoRegistry.getInstance().getProject().getURL() == null)
          ActionSaveProjectAs.get().trySave(false);
        else ActionSaveProject.get().trySave(true);
      }
    }
    // Deletes existing SequenceDiagrams.
    removeExistingSequenceDiagrams();
    removePropertyPanels();
    removeColumnDescriptors();
    removeDiagramMaterial();

    // Remove Loader.
    Vector loaders = ArgoRegistry.getInstance().getLoaders();
    // The contains check means setLoaders runs only when this module's loader is actually present.
    // A second uninstall leaves the list untouched.
    if (loaders.contains( (sequenceInstallClass != null ? sequenceInstallClass :  (sequenceInstallClass = classForName("org.pelvilix.uml.diagram.sequence.modules.SequenceInstall"))).getClassLoader())) {
      loaders.remove( (sequenceInstallClass != null ? sequenceInstallClass :  (sequenceInstallClass = classForName("org.pelvilix.uml.diagram.sequence.modules.SequenceInstall"))).getClassLoader());
      ArgoRegistry.getInstance().setLoaders(loaders);
    }
    ArgoRegistry.getInstance().removeProjectCounter("SequenceDiagram");
  }

    private static void addPropertyPanels() {
        PanelManager instance = PanelManager.getInstance();
        // Each model interface is mapped to its property panel class. Every entry here has a
        // matching removal in removePropertyPanels.
        instance.addPanel((callActionClass != null ? callActionClass :  (callActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.CallAction"))), 0, (propPanelCallActionClass != null ? propPanelCallActionClass :  (propPanelCallActionClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelCallAction"))));
        instance.addPanel((createActionClass != null ? createActionClass :  (createActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.CreateAction"))), 0, (propPanelCreateActionClass != null ? propPanelCreateActionClass :  (propPanelCreateActionClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelCreateAction"))));
        instance.addPanel((sendActionClass != null ? sendActionClass :  (sendActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.SendAction"))), 0, (propPanelSendActionClass != null ? propPanelSendActionClass :  (propPanelSendActionClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelSendAction"))));
        instance.addPanel((returnActionClass != null ? returnActionClass :  (returnActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.ReturnAction"))), 0, (propPanelReturnActionClass != null ? propPanelReturnActionClass :  (propPanelReturnActionClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelReturnAction"))));
        instance.addPanel((destroyActionClass != null ? destroyActionClass :  (destroyActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.DestroyAction"))), 0, (propPanelDestroyActionClass != null ? propPanelDestroyActionClass :  (propPanelDestroyActionClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelDestroyAction"))));

        instance.addPanel((signalClass != null ? signalClass :  (signalClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Signal"))), 0, (propPanelSignalClass != null ? propPanelSignalClass :  (propPanelSignalClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelSignal"))));
        instance.addPanel((linkClass != null ? linkClass :  (linkClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Link"))), 0, (propPanelLinkClass != null ? propPanelLinkClass :  (propPanelLinkClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelLink"))));
        instance.addPanel((stimulusClass != null ? stimulusClass :  (stimulusClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Stimulus"))), 0, (propPanelStimulusClass != null ? propPanelStimulusClass :  (propPanelStimulusClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelStimulus"))));
        instance.addPanel((objectClass != null ? objectClass :  (objectClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Object"))), 0, (propPanelObjectClass != null ? propPanelObjectClass :  (propPanelObjectClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelObject"))));
        instance.addPanel((instanceClass != null ? instanceClass :  (instanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Instance"))), 0, (propPanelInstanceClass != null ? propPanelInstanceClass :  (propPanelInstanceClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelInstance"))));
        instance.addPanel((componentInstanceClass != null ? componentInstanceClass :  (componentInstanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.ComponentInstance"))), 0, (propPanelComponentInstanceClass != null ? propPanelComponentInstanceClass :  (propPanelComponentInstanceClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelComponentInstance"))));
        instance.addPanel((nodeInstanceClass != null ? nodeInstanceClass :  (nodeInstanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.NodeInstance"))), 0,(propPanelNodeInstanceClass != null ? propPanelNodeInstanceClass :  (propPanelNodeInstanceClass = classForName("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelNodeInstance"))));
    }

    private static void addColumnDescriptors() {
        // The keys "Action" and "ActionType" must match the ones removed in
        // removeColumnDescriptors.
        ColumnDescriptorManager.addDescriptor("Action", new ActionColumnDescriptor());
        ColumnDescriptorManager.addDescriptor("ActionType", new StimulusFigFactory());
    }

    private static void addToDoDiagram(){
        // The diagram class added here to the to-do tree is removed again in
        // removeDiagramMaterial.
        TreePerspectiveManager.getInstance().addToDoByDiagram( (sequenceDiagramClass != null ? sequenceDiagramClass :  (sequenceDiagramClass = classForName("org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram"))));
        registerDesignerAgency(true);
    }

    static private void registerDesignerAgency(boolean register){
        // only resolves the agency and the diagram class; nothing is registered
        Designer.getInstance().getAgency();
        Class diagramClass = (sequenceDiagramClass != null ? sequenceDiagramClass :  (sequenceDiagramClass = classForName("org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram")));
    }

    private static void removeColumnDescriptors() {
        ColumnDescriptorManager.removeDescriptor("Action");
        ColumnDescriptorManager.removeDescriptor("ActionType");
    }

    private static void removePropertyPanels() {
        // The panels are removed from the details tab found by the localized "Properties" title.
        // If that tab is not found, no panel is removed.
        TabProps detailsTab =
        (TabProps)PoseidonUIConnector.getDetailsTab(
            PoseidonResourceConnector.localize("Menu", "Properties")
        );
        if (detailsTab != null) {
            Hashtable panels = detailsTab.getPanels();
            // The Hashtable keys are the model interface classes registered in addPropertyPanels.
            // The inverted ternary resolves and caches the same Class object.
            if (panels.get((callActionClass == null ? callActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.CallAction") : callActionClass)) != null)
                panels.remove((callActionClass == null ? callActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.CallAction") : callActionClass));

            if (panels.get((createActionClass == null ? createActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.CreateAction") :  createActionClass)) != null)
                panels.remove((createActionClass == null ? createActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.CreateAction") :  createActionClass));

            if (panels.get((returnActionClass == null ? returnActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.ReturnAction") : returnActionClass)) != null)
                panels.remove((returnActionClass == null ? returnActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.ReturnAction") : returnActionClass));

            if (panels.get((destroyActionClass == null ?  destroyActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.DestroyAction") :  destroyActionClass)) != null)
                panels.remove((destroyActionClass == null ?  destroyActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.DestroyAction") :  destroyActionClass));

            if (panels.get((sendActionClass == null ? sendActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.SendAction") :  sendActionClass)) != null)
                panels.remove((sendActionClass == null ? sendActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.SendAction") :  sendActionClass));

            if (panels.get((componentInstanceClass == null ?  componentInstanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.ComponentInstance") : componentInstanceClass)) != null)
                panels.remove((componentInstanceClass == null ? componentInstanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.ComponentInstance") : componentInstanceClass));

            if (panels.get((instanceClass == null ? instanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Instance")  :  instanceClass)) != null)
                panels.remove((instanceClass == null ? instanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Instance")  :  instanceClass));

            if (panels.get((linkClass == null ? linkClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Link")  :  linkClass)) != null)
                panels.remove((linkClass == null ? linkClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Link")  :  linkClass));

            if (panels.get((nodeInstanceClass == null ? nodeInstanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.NodeInstance") : nodeInstanceClass)) != null)
                panels.remove((nodeInstanceClass == null ? nodeInstanceClass = classForName("org.omg.uml.behavioralelements.commonbehavior.NodeInstance") : nodeInstanceClass));

            if (panels.get((objectClass == null ? objectClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Object") : objectClass)) != null)
                panels.remove((objectClass == null ? objectClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Object") : objectClass));

            if (panels.get((signalClass == null ? signalClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Signal") : signalClass)) != null)
                panels.remove((signalClass == null ? signalClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Signal") : signalClass));

            if (panels.get((stimulusClass == null ? stimulusClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Stimulus") : stimulusClass)) != null)
                panels.remove((stimulusClass == null ? stimulusClass = classForName("org.omg.uml.behavioralelements.commonbehavior.Stimulus") : stimulusClass));
    }
  }

    /**
     * Deregisters the sequence diagram class from the designer agency
     * and from the to-do tree.
     */
    private static void removeDiagramMaterial() {
        Designer.getInstance().getAgency().deregisterMaterial( (sequenceDiagramClass != null ? sequenceDiagramClass :  (sequenceDiagramClass = classForName("org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram"))) );
        TreePerspectiveManager.getInstance().removeToDoByDiagram( (sequenceDiagramClass != null ? sequenceDiagramClass :  (sequenceDiagramClass = classForName("org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram"))) );
    }

    /**
     * Empties the existing SequenceDiagrams and removes them from the
     * project. If no diagram remains, a UMLClassDiagram is added to the
     * current project.
     */
    private static void removeExistingSequenceDiagrams() {
        // Any Exception in this method is logged, and uninstall goes on with the remaining steps.
        // A null project or a null target fails here too. NoClassDefFoundError from classForName
        // is an Error, so it is not caught.
        try {
          Project project = ArgoRegistry.getInstance().getProject();
          List old_diagrams = project.getDiagrams();
          // Diagrams are collected here and removed after the scan, so old_diagrams is not changed
          // while it is being indexed.
          Vector diagrams_to_remove = new Vector();

          // proceed only if this is a UMLProject.
          if (project instanceof org.pelvilix.uml.UMLProject) {
            UMLProject umlProject = (org.pelvilix.uml.UMLProject)project;

            for (int i = 0; i < old_diagrams.size(); i++) {
              UMLDiagram ud = null;
              ud = (UMLDiagram)old_diagrams.get(i);
              if (ud instanceof UMLSequenceDiagram) {
                UMLSequenceDiagram diagram = (UMLSequenceDiagram)ud;
                List existing_figs = ((LayerDiagram)diagram.getLayer()).getContents();
                // empty the layer: figs without owner are deleted, owning model elements go to the trash
                while (existing_figs.size() > 0) {
                  Fig fig = (Fig) existing_figs.get(0);
                  Object owner = fig.getOwner();
                  // A fig without an owner has no model element to trash, so only the fig itself
                  // is deleted.
                  if (owner == null) {
                    // no owner, delete from diagram
                    fig.delete();
                  }
                  else if (owner instanceof org.omg.uml.foundation.core.ModelElement) {
                    // The owning model element goes to the project's trash instead of being
                    // deleted outright.
                    umlProject.moveToTrash(owner);
                  }
                  else {
                    // owner is not a model element, delete the fig from the diagram
                    fig.delete();
                  }
                }
                List layerContent = ((LayerDiagram)diagram.getLayer()).getContents();
                // A diagram leaves the project only if its layer ended up empty. Any diagram that
                // still holds figs stays in the project.
                if (layerContent.size() == 0) {
                  diagrams_to_remove.add(diagram);
                }
              }
            }
            // remove the diagram from the project.
            for (int i = 0; i < diagrams_to_remove.size(); i++) {
              UMLDiagram diagram = (UMLDiagram)diagrams_to_remove.elementAt(i);
              // Each collected diagram is removed only while the project still lists it.
              if (old_diagrams.contains(diagram))
                umlProject.removeDiagram(diagram);
            }

            // activate the first remaining diagram in the project, or add a
            // class diagram if none is left.
            List diagrams = umlProject.getDiagrams();
            org.omg.uml.foundation.core.Namespace package_ = null;
            // A null or empty list leads to a new class diagram. If the first entry is null,
            // nothing is selected and nothing is created.
            if (diagrams != null && diagrams.size() > 0) {
              if (diagrams.get(0) != null) {
                UMLDiagram ud = (UMLDiagram)diagrams.get(0);
                TargetManager.get().setSelectedItem(ud);
              }
            }
            else {
              // the class diagram is built for the selected package, else for
              // the current context of the project.
              Object last = TargetManager.get().getTarget().getElement();
              // The current context is cast to Namespace. A context of another type throws
              // ClassCastException, which the outer catch logs.
              org.omg.uml.foundation.core.Namespace nm = (org.omg.uml.foundation.core.Namespace)umlProject.getCurrentContext();

              // A selected UML package takes precedence over the project's current context as the
              // owner of the new class diagram.
              if (last instanceof org.omg.uml.modelmanagement.UmlPackage) {
                nm = (org.omg.uml.foundation.core.Namespace)last;
              }
              // If creating, adding or selecting the class diagram fails, the project may be left
              // with no diagram at all.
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
          LogManager.log.error("Catched exception while deleting existing sequence diagrams!", e);
        }
    }

    /**
     * Class.forName with one argument uses the class loader of SequenceInstall.
     * ClassNotFoundException becomes an unchecked NoClassDefFoundError, so the caching expressions
     * can call this inline without try blocks.
     */
    static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
