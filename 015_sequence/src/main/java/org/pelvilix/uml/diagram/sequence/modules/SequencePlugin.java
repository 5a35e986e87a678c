/*
 * Plugs sequence diagram support into the host tool's module lifecycle through ArgoRegistry, which
 * holds the project browser, the current project, the list of class loaders and the per-diagram
 * project counters. installed, restored and updated all run the same setup: add a menu item and
 * toolbar button for one shared ActionSequenceDiagram, register this module's class loader and
 * reset the "SequenceDiagram" counter. uninstalled undoes this: it offers to save a modified
 * project, removes the menu and toolbar entries, empties and drops every sequence diagram, then
 * unregisters the loader and the counter. addPropertyPanels and removePropertyPanels map model
 * implementation classes to property panels in the TabProps table, and both use the same lazily
 * filled static Class fields.
 */
package org.pelvilix.uml.diagram.sequence.modules;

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
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.a.a.a.PropPanelCallAction;
import org.pelvilix.uml.a.a.a.PropPanelComponentInstance;
import org.pelvilix.uml.a.a.a.PropPanelInstance;
import org.pelvilix.uml.a.a.a.PropPanelLink;
import org.pelvilix.uml.a.a.a.PropPanelNodeInstance;
import org.pelvilix.uml.a.a.a.PropPanelObject;
import org.pelvilix.uml.a.a.a.PropPanelSignal;
import org.pelvilix.uml.a.a.a.PropPanelStimulus;
import org.pelvilix.uml.diagram.sequence.ui.ActionSequenceDiagram;
import org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.util.plugin.PluginStarter;
import org.pelvilix.util.plugin.PoseidonModuleInstall;
import org.openide.util.actions.CallableSystemAction;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.model_management.MPackage;

/**
 * Main class for the Sequence Plugin module for Poseidon.
 */
public class SequencePlugin extends PoseidonModuleInstall {

  protected CallableSystemAction sequenceAction;

  protected Class sequenceClass;
  /**
   * Created by addMenuEntries and kept so that removeSequenceDiagram takes the same instance off
   * the toolbar; it stays null if creation failed or never ran.
   */
  protected ActionSequenceDiagram sequenceDiagramAction;

  /**
   * When installed, the plugin adds its menu and toolbar entries, registers
   * its class loader and resets the sequence diagram project counter.
   */
  public void installed() {

    // Failures inside addMenuEntries are caught there, so the loader and counter steps below still
    // run.
    addMenuEntries();
    // uninstalled removes this same loader again, so the two calls must stay paired.
    ArgoRegistry.getInstance().getLoaders().add(getClass().getClassLoader());
    // Every install, restore or update sets the counter back to 0.
    ArgoRegistry.getInstance().setProjectCounter("SequenceDiagram", 0);
  }

  public void restored() {
    // A restore does exactly the same setup as a fresh install.
    installed();
  }

  public void updated(int oldVersion, String oldName) {
    // The old version and old name are ignored, and the full install setup is repeated.
    installed();
  }

  /**
   *  Reverses the actions taken by the installed method, offering to save
   *  the current project first.
   */
  public void uninstalled() {
    Project currentProject = ArgoRegistry.getInstance().getProject();
    // The save prompt appears only when a project is open and has unsaved changes; otherwise
    // uninstalling goes straight to the cleanup.
    if ((currentProject != null) && (currentProject.needsSave())) {
      String message = Localizer.localize("CoreStrings", "DisableModule");

      // The project name is appended directly to the localized title text.
      String title = Localizer.localize("CoreMenu", "SaveChanges")
          + currentProject.getName();

      // Only YES saves; answering NO or closing the dialog still carries on with the uninstall,
      // and the changes are not saved.
      if (JOptionPane.showConfirmDialog(PluginStarter.getModulesPanel(),
          message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        // A project without a URL has never been saved, so it goes through the SaveProjectAs
        // action; a project that has a URL is saved with SaveProject.
        if (ArgoRegistry.getInstance().getProject().getURL() == null) {
          ActionSaveProjectAs saveAction =
              (ActionSaveProjectAs) ActionManager.getAction("SaveProjectAs");
          saveAction.trySave(false);
        }
        else {
          ActionSaveProject saveAction =
              (ActionSaveProject) ActionManager.getAction("SaveProject");
          saveAction.trySave(true);
        }
      }
    }

    // The UI entries are removed before the diagrams are cleared, and the class loader is
    // unregistered only after both steps.
    removeSequenceDiagram();
    cleanUpDiagrams();

    // The registry's loader vector is changed in place and then passed back through setLoaders.
    java.util.Vector loaders = ArgoRegistry.getInstance().getLoaders();
    if (loaders.contains(getClass().getClassLoader())) {
      loaders.remove(getClass().getClassLoader());
      ArgoRegistry.getInstance().setLoaders(loaders);
    }
    ArgoRegistry.getInstance().removeProjectCounter("SequenceDiagram");
  }

  protected void addMenuEntries() {
    try {
      // A new action object is built on each call, replacing whatever the field held before.
      sequenceDiagramAction = new ActionSequenceDiagram();
      ArgoRegistry.getInstance().getProjectBrowser().addMenuItem(
          "UMLMenu", "SequenceDiagram", sequenceDiagramAction, "Create Diagram");

      ArgoRegistry.getInstance().getProjectBrowser().
          addToolbarEntry(sequenceDiagramAction);
    }
    catch (Exception e) {
      // Any failure is printed to standard output and swallowed, so the install does not stop.
      System.out.println(e);
    }
  }

  /**
   * Looks for the TabProps panel among the details pane tabs; if there are several, the last one
   * found is used, and if there is none nothing is registered.
   */
  public void addPropertyPanels() {

    //add the projectBrowsers propertyPanels to the UMLTabProps Panel
    TabProps tp = null;

    Vector tabs = ArgoRegistry.getInstance().getProjectBrowser().
        getDetailsPane().getTabPanels();
    for (int i = 0; i < tabs.size(); i++) {
      if (tabs.elementAt(i) instanceof TabProps)
        tp = (TabProps) tabs.elementAt(i);
    }

    if (tp != null) {

      Hashtable designMaterials = tp.getPanels();

      // Each key is a Class object that is resolved once and then cached in its static field by
      // the assignment inside the conditional. Hashtable.put replaces any panel already stored for
      // that class. If a class cannot be found, classForName throws NoClassDefFoundError and the
      // registrations after it are skipped.
      designMaterials.put(
          (callActionImplClass != null) ? callActionImplClass :
          (callActionImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MCallActionImpl")),
          new PropPanelCallAction());

      designMaterials.put(
          (componentInstanceImplClass != null) ? componentInstanceImplClass :
          (componentInstanceImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MComponentInstanceImpl")),
          new PropPanelComponentInstance());

      designMaterials.put(
          (instanceImplClass != null) ? instanceImplClass :
          (instanceImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MInstanceImpl")),
          new PropPanelInstance());

      designMaterials.put(
          (linkImplClass != null) ? linkImplClass :
          (linkImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MLinkImpl")),
          new PropPanelLink());

      designMaterials.put(
          (nodeInstanceImplClass != null) ? nodeInstanceImplClass :
          (nodeInstanceImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MNodeInstanceImpl")),
          new PropPanelNodeInstance());

      designMaterials.put(
          (objectImplClass != null) ? objectImplClass :
          (objectImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MObjectImpl")),
          new PropPanelObject());

      designMaterials.put(
          (signalImplClass != null) ? signalImplClass :
          (signalImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MSignalImpl")),
          new PropPanelSignal());

      designMaterials.put(
          (stimulusImplClass != null) ? stimulusImplClass :
          (stimulusImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MStimulusImpl")),
          new PropPanelStimulus());
    }
  }

  /**
   * Mirrors addPropertyPanels: it finds the last TabProps tab and deletes the eight class-keyed
   * entries from its panel table.
   */
  public void removePropertyPanels() {

    //remove the projectBrowsers propertyPanels from the UMLTabProps Panel
    TabProps tp = null;

    Vector tabs = ArgoRegistry.getInstance().getProjectBrowser().
        getDetailsPane().getTabPanels();
    for (int i = 0; i < tabs.size(); i++) {
      if (tabs.elementAt(i) instanceof TabProps)
        tp = (TabProps) tabs.elementAt(i);
    }

    if (tp != null) {

      Hashtable designMaterials = tp.getPanels();

      // Each entry is removed only if it is present, and the lookup uses the same cached Class
      // object as the key that was registered; if the class has not been resolved yet, it is
      // resolved here.
      if (designMaterials.get(
          (callActionImplClass != null) ? callActionImplClass :
          (callActionImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MCallActionImpl")))
          != null)
        designMaterials.remove(
            (callActionImplClass != null) ? callActionImplClass :
            (callActionImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MCallActionImpl")));

      if (designMaterials.get(
          (componentInstanceImplClass != null) ? componentInstanceImplClass :
          (componentInstanceImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MComponentInstanceImpl")))
          != null)
        designMaterials.remove(
            (componentInstanceImplClass != null) ?
            componentInstanceImplClass :
            (componentInstanceImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MComponentInstanceImpl")));

      if (designMaterials.get(
          (instanceImplClass != null) ? instanceImplClass :
          (instanceImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MInstanceImpl")))
          != null)
        designMaterials.remove(
            (instanceImplClass != null) ? instanceImplClass :
            (instanceImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MInstanceImpl")));

      if (designMaterials.get(
          (linkImplClass != null) ? linkImplClass :
          (linkImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MLinkImpl")))
          != null)
        designMaterials.remove(
            (linkImplClass != null) ? linkImplClass :
            (linkImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MLinkImpl")));

      if (designMaterials.get(
          (nodeInstanceImplClass != null) ? nodeInstanceImplClass :
          (nodeInstanceImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MNodeInstanceImpl")))
          != null)
        designMaterials.remove(
            (nodeInstanceImplClass != null) ? nodeInstanceImplClass :
            (nodeInstanceImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MNodeInstanceImpl")));

      if (designMaterials.get(
          (objectImplClass != null) ? objectImplClass :
          (objectImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MObjectImpl")))
          != null)
        designMaterials.remove(
            (objectImplClass != null) ? objectImplClass :
            (objectImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MObjectImpl")));

      if (designMaterials.get(
          (signalImplClass != null) ? signalImplClass :
          (signalImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MSignalImpl")))
          != null)
        designMaterials.remove(
            (signalImplClass != null) ? signalImplClass :
            (signalImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MSignalImpl")));

      if (designMaterials.get(
          (stimulusImplClass != null) ? stimulusImplClass :
          (stimulusImplClass = classForName(
              "ru.novosoft.uml.behavior.common_behavior.MStimulusImpl")))
          != null)
        designMaterials.remove(
            (stimulusImplClass != null) ? stimulusImplClass :
            (stimulusImplClass = classForName(
                "ru.novosoft.uml.behavior.common_behavior.MStimulusImpl")));
    }
  }

  /**
   * Removes the menu item by the same "SequenceDiagram"/"Create Diagram" names used when it was
   * added, and removes the toolbar button by the stored action instance. Errors are printed and
   * ignored.
   */
  public void removeSequenceDiagram() {
    try {
      ArgoRegistry.getInstance().getProjectBrowser().removeMenuItem(
          "SequenceDiagram", "Create Diagram");
      ArgoRegistry.getInstance().getProjectBrowser().removeToolbarEntry(sequenceDiagramAction);
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  public void cleanUpDiagrams() {
    try {
      ProjectBrowser pb = ArgoRegistry.getInstance().getProjectBrowser();
      Project currentProject = ArgoRegistry.getInstance().getProject();
      // If no project is open, this line throws a NullPointerException, which the outer catch
      // prints.
      List diagrams = currentProject.getDiagrams();
      Vector presentationsForRemoval = new Vector();

      // Only UMLProject instances are cleaned; for any other project type the method does nothing.
      if (currentProject instanceof UMLProject) {
        UMLProject uProject = (UMLProject) currentProject;
        for (int k = 0; k < diagrams.size(); k++) {
          // Every diagram in the project list is cast to UMLDiagram.
          UMLDiagram curDiagram = (UMLDiagram) diagrams.get(k);

          if (curDiagram instanceof UMLSequenceDiagram) {
            Diagram diagram = (UMLSequenceDiagram) curDiagram;
            java.util.Vector figs = ((LayerDiagram) diagram.getLayer()).getContents();

            // The loop always takes the first figure, so it depends on each delete or moveToTrash
            // call taking that figure out of the layer's contents.
            while (figs.size() > 0) {
              Fig pres = (Fig) figs.elementAt(0);
              Object owner = pres.getOwner();

              // Figures with no owner, or whose owner is not a model element, are deleted
              // directly. Figures that show a model element hand that element to the project
              // trash.
              if (owner == null) pres.delete();
              else
              if (owner instanceof MModelElement)
                uProject.moveToTrash(owner);
              else pres.delete();
            }

            // A diagram is marked for removal only if its layer actually ended up empty.
            if (((LayerDiagram) diagram.getLayer()).getContents().size() == 0)
              presentationsForRemoval.add(diagram);
          }
        }

        // Removal is done in a second pass so that the diagram list is not changed while the loop
        // above walks it by index.
        for (int synch = 0; synch < presentationsForRemoval.size(); synch++) {
          UMLDiagram fremov = (UMLDiagram) presentationsForRemoval.elementAt(synch);
          if (diagrams.contains(fremov))
            uProject.removeDiagram(fremov);
        }

        // The list is read again after the removals, so the choice below sees only the diagrams
        // that remain.
        diagrams = uProject.getDiagrams();
        MNamespace ns = null;
        // If any diagrams remain, the browser switches to the first one.
        if (diagrams != null && diagrams.size() > 0) {
          if (diagrams.get(0) != null)
            pb.setTarget((UMLDiagram) diagrams.get(0));
        }
        else {
          // no diagram left: create a class diagram in the current context
          Object target = pb.getDetailsTarget();
          // The namespace for the new class diagram defaults to the project's current context, but
          // a package selected in the details pane takes precedence.
          ns = (MNamespace) uProject.getCurrentContext();
          if (target instanceof MPackage)
            ns = (MNamespace) target;

          try {
            // Any failure while building or adding this replacement class diagram is silently
            // ignored.
            UMLClassDiagram d = new UMLClassDiagram(ns);
            uProject.addDiagramMember(d);
            pb.getNavPane().addToHistory(d);
            pb.setTarget(d);
          }
          catch (Exception ex) { }
        }
      }
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  public SequencePlugin() {
    super();
    _version = 1;
  }

  // Resolves a class by name, turning a missing class into NoClassDefFoundError.
  static Class classForName(String className) {
    try {
      // Turning the checked ClassNotFoundException into an Error lets callers resolve a class
      // inside an expression, as the property panel methods do, without a try block.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Static caches shared by all instances and by both property panel methods; each stays null
   * until its class is first looked up.
   */
  private static Class callActionImplClass;
  private static Class componentInstanceImplClass;
  private static Class instanceImplClass;
  private static Class linkImplClass;
  private static Class nodeInstanceImplClass;
  private static Class objectImplClass;
  private static Class signalImplClass;
  private static Class stimulusImplClass;

}
