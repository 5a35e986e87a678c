/*
 * Plugs sequence-diagram support into the host application's module lifecycle. Installing adds
 * this module's class loader to the global registry and sets a "SequenceDiagram" project counter
 * to zero, and restoring or updating reruns that setup. Uninstalling asks whether to save unsaved
 * work, empties and removes every sequence diagram, then takes back the class loader and the
 * counter. addTabPanels and removeTabPanels register and unregister property panels keyed by model
 * implementation classes. Those classes are resolved once through classForName and cached in
 * static fields that both methods share.
 */
package org.pelvilix.uml.diagram.sequence.modules;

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
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.a.a.a.a;
import org.pelvilix.uml.a.a.a.b;
import org.pelvilix.uml.a.a.a.c;
import org.pelvilix.uml.a.a.a.d;
import org.pelvilix.uml.a.a.a.e;
import org.pelvilix.uml.a.a.a.f;
import org.pelvilix.uml.a.a.a.g;
import org.pelvilix.uml.a.a.a.h;
import org.pelvilix.uml.diagram.sequence.ui.UMLSequenceDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.util.actions.CallableSystemAction;
import org.openidex.util.Utilities2;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.model_management.MPackage;

/** SequenceModule
 *
 * This class initializes the module, assigns actions to be run when this
 * module is installed, enabled (default), removed or disabled.
 *
 */
public class SequenceModule extends PoseidonModuleInstall {

    // Attributes
    protected CallableSystemAction newAction;
    /**
     * Class of newAction, the key the menu utilities use to add and remove the entry in
     * initActions.
     */
    protected Class newActionClass;
    /**
     * These eight static caches start null and are filled on first use by the ternaries in
     * addTabPanels or removeTabPanels, so whichever runs first resolves each class. After that,
     * both methods use the same Class objects as Hashtable keys.
     */
    private static Class callActionImplClass = null;
    private static Class componentInstanceImplClass = null;
    private static Class instanceImplClass = null;
    private static Class linkImplClass = null;
    private static Class nodeInstanceImplClass = null;
    private static Class objectImplClass = null;
    private static Class signalImplClass = null;
    private static Class stimulusImplClass = null;

    // Methods

    /** install
     *
     * Methods required for module setup
     */
    public void installed() {

        // Initialize new action button on menu bar
        initActions();

        // Notify the registry about the module
        ArgoRegistry.getInstance().getLoaders().add(this.getClass().
                getClassLoader());
        // uninstalled removes this same key, so the two string literals must stay identical.
        ArgoRegistry.getInstance().setProjectCounter("SequenceDiagram", 0);

    }

    /** PoseidonModuleInstall - runs the install steps again
     */
    public void restored() {
        // A restore after restart performs the same steps as a fresh install, including another
        // initActions pass and another class loader registration.
        installed();
    }

    /** PoseidonModuleInstall - initializes the actions for this module
    */
    public void updated(int modVersion, String modName) {
        // Both parameters are ignored; any update reruns the full install regardless of version or
        // name.
        installed();
    }

    /** disable
     *
     * Method for disable the module
     * It is method defined in the PoseidonModuleInstall class
     */
    public void uninstalled() {

        // If the state is modified in the Current Project, a dialog box is
        // displayed to ask the user if the change should be saved or not.
        // If "Yes" is selected, the project is saved.
        Project project = ArgoRegistry.getInstance().getProject();
        // The save prompt appears only when a project is open and has unsaved changes; otherwise
        // cleanup starts at once.
        if (project != null && project.needsSave()) {
            // showConfirmDialog takes message then title, so this "DisableModule" text is the
            // dialog body and the "SaveChanges" text plus the project name becomes the title.
            String sign = Localizer.localize("CoreStrings", "DisableModule");
            String instructions = Localizer.localize("CoreMenu",
                    "SaveChanges") + project.getName();
            int anSelection = JOptionPane.showConfirmDialog(ArgoRegistry.
                    getInstance().getProjectBrowser(), sign, instructions,
                    JOptionPane.YES_NO_OPTION);
            // Any answer other than Yes, including closing the dialog, skips saving, and the
            // module is disabled either way.
            if (anSelection == JOptionPane.YES_OPTION) {
                // A project with no URL has no save location yet, so Save As is used to pick one;
                // otherwise the plain save action writes to the existing location.
                if (ArgoRegistry.getInstance().getProject().getURL() == null) {
                    // Save Project As...
                    ((ActionSaveProjectAs) ActionManager.getAction(
                            "SaveProjectAs")).trySave(false);
                } else {
                    // Save Project
                    ((ActionSaveProject) ActionManager.getAction(
                            "SaveProject")).trySave(true);
                }
            }
        }
        // This runs after the save prompt, so a saved file still holds the sequence diagrams; only
        // the in-memory project loses them.
        removeSequenceDiagrams();

        // Remove the class loader from the registry
        Vector loaders = ArgoRegistry.getInstance().getLoaders();
        // The registry's vector is edited in place and then handed back through setLoaders;
        // nothing changes if this loader was never registered.
        if (loaders.contains(this.getClass().getClassLoader())) {
            loaders.remove(this.getClass().getClassLoader());
            ArgoRegistry.getInstance().setLoaders(loaders);
        }
        // Drops the counter that installed created under the same key.
        ArgoRegistry.getInstance().removeProjectCounter("SequenceDiagram");

    }

    /** initActions
     *
     * Initialize actions for this module
     */
    protected void initActions() {
        // Any failure here is printed to standard output and swallowed, so install continues to
        // register the class loader even without the menu work.
        try {
            // Create the node
            DataFolder df = DataFolder.create(TopManager.getDefault().
                    getPlaces().folders().menus(), "Diagrams");
            // Create the action
            newAction = ArgoActions.New;
            // The action is the shared New instance from ArgoActions. Its entry is created in the
            // "Diagrams" menu folder and then removed again, which leaves the folder in place
            // without this action.
            newActionClass = newAction.getClass();
            // Add the action to the menu
            Utilities2.createAction(newActionClass, df);
            // Remove the action just added.
            Utilities2.removeAction(newActionClass, df);
        } catch (Exception e) {
            // Only the exception's string form is printed; no stack trace.
            System.out.println(e);
        }
    }

    /** addTabPanels
     *
     * Adds some special panels to the TabProps pane
     */
    public void addTabPanels() {
        // Finds the details pane's TabProps among its tab panels before registering anything.
        ProjectBrowser projbrow = ArgoRegistry.getInstance().getProjectBrowser();
        TabProps tabProps = null;
        org.pelvilix.ui.DetailsPane detailsPane = projbrow.getDetailsPane();
        Vector tabPanels = detailsPane.getTabPanels();
        // First locate the TabProps.
        for (int i = 0; i < tabPanels.size(); i++) {
            // The loop does not stop at a match, so if several TabProps exist the last one is
            // used.
            if (tabPanels.elementAt(i) instanceof TabProps)
                tabProps = (TabProps) tabPanels.elementAt(i);
        }
        // With no TabProps present, the method returns without registering any panel.
        if (tabProps != null) {
            // Panels are keyed by implementation Class. Hashtable.put replaces an existing entry,
            // so a second call installs fresh panel instances over the old ones.
            Hashtable panels = tabProps.getPanels();

            // Each key uses the cached Class or resolves and stores it. If a class is missing,
            // classForName throws NoClassDefFoundError, which skips every registration after that
            // one.
            panels.put(callActionImplClass != null ? callActionImplClass : (callActionImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MCallActionImpl")),
            new a());
            panels.put(componentInstanceImplClass != null ? componentInstanceImplClass : (componentInstanceImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MComponentInstanceImpl")),
            new e());
            panels.put(instanceImplClass != null ? instanceImplClass : (instanceImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MInstanceImpl")),
            new d());
            panels.put(linkImplClass != null ? linkImplClass : (linkImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MLinkImpl")),
            new f());
            panels.put(nodeInstanceImplClass != null ? nodeInstanceImplClass : (nodeInstanceImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MNodeInstanceImpl")),
            new b());
            panels.put(objectImplClass != null ? objectImplClass : (objectImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MObjectImpl")),
            new g());
            panels.put(signalImplClass != null ? signalImplClass : (signalImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MSignalImpl")),
            new c());
            panels.put(stimulusImplClass != null ? stimulusImplClass : (stimulusImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MStimulusImpl")),
            new h());
        }
    }

    /**
     * Mirrors addTabPanels: it locates the same TabProps and removes the same eight keys, resolved
     * through the same caches.
     */
    public void removeTabPanels() {
        ProjectBrowser projbrow = ArgoRegistry.getInstance().getProjectBrowser();
        TabProps tabProps = null;
        org.pelvilix.ui.DetailsPane detailsPane = projbrow.getDetailsPane();
        Vector tabPanels = detailsPane.getTabPanels();
        // First locate the TabProps.
        for (int i = 0; i < tabPanels.size(); i++) {
            if (tabPanels.elementAt(i) instanceof TabProps)
                tabProps = (TabProps) tabPanels.elementAt(i);
        }
        if (tabProps != null) {
            // Each key is looked up and removed only when it maps to a panel, so keys that were
            // never added are left alone.
            Hashtable panels = tabProps.getPanels();

            // remove the panels
            if (panels.get(callActionImplClass != null ? callActionImplClass : (callActionImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MCallActionImpl")))
                    != null)
                panels.remove(callActionImplClass != null ? callActionImplClass : (callActionImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MCallActionImpl")));
            if (panels.get(componentInstanceImplClass != null ? componentInstanceImplClass : (componentInstanceImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MComponentInstanceImpl")))
                    != null)
                panels.remove(componentInstanceImplClass != null ? componentInstanceImplClass : (componentInstanceImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MComponentInstanceImpl")));
            if (panels.get(instanceImplClass != null ? instanceImplClass : (instanceImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MInstanceImpl")))
                    != null)
                panels.remove(instanceImplClass != null ? instanceImplClass : (instanceImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MInstanceImpl")));
            if (panels.get(linkImplClass != null ? linkImplClass : (linkImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MLinkImpl")))
                    != null)
                panels.remove(linkImplClass != null ? linkImplClass : (linkImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MLinkImpl")));
            if (panels.get(nodeInstanceImplClass != null ? nodeInstanceImplClass : (nodeInstanceImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MNodeInstanceImpl")))
                    != null)
                panels.remove(nodeInstanceImplClass != null ? nodeInstanceImplClass : (nodeInstanceImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MNodeInstanceImpl")));
            if (panels.get(objectImplClass != null ? objectImplClass : (objectImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MObjectImpl")))
                    != null)
                panels.remove(objectImplClass != null ? objectImplClass : (objectImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MObjectImpl")));
            if (panels.get(signalImplClass != null ? signalImplClass : (signalImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MSignalImpl")))
                    != null)
                panels.remove(signalImplClass != null ? signalImplClass : (signalImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MSignalImpl")));
            if (panels.get(stimulusImplClass != null ? stimulusImplClass : (stimulusImplClass = classForName(
                    "ru.novosoft.uml.behavior.common_behavior.MStimulusImpl")))
                    != null)
                panels.remove(stimulusImplClass != null ? stimulusImplClass : (stimulusImplClass = classForName(
                        "ru.novosoft.uml.behavior.common_behavior.MStimulusImpl")));
        }
    }

    /** Method to move the elements of the existing sequence diagrams to
     * the trash and to remove the emptied sequence diagrams
     */
    public void removeSequenceDiagrams() {
        // Any exception in the cleanup below is printed and ends the method, leaving whatever was
        // already removed in that state.
        try {
            ProjectBrowser projBrowser = ArgoRegistry.getInstance().getProjectBrowser();
            Project p = ArgoRegistry.getInstance().getProject();

            // Get all diagrams.
            List diagrams = p.getDiagrams();

            // Only a UMLProject is cleaned; any other project type is left unchanged.
            if (p instanceof UMLProject) {
                UMLProject up = (UMLProject) p;
                UMLSequenceDiagram sd;
                Vector diagramsRemove = new Vector();
                for (int i = 0; i < diagrams.size(); i++) {
                    // Every listed diagram is cast to UMLDiagram; a different type would throw,
                    // and the outer catch would end cleanup.
                    UMLDiagram diagram = (UMLDiagram) diagrams.get(i);
                    if (diagram instanceof UMLSequenceDiagram) {
                        // For a Sequence Diagram
                        sd = (UMLSequenceDiagram) diagram;
                        Vector sdFigs = ((LayerDiagram) sd.getLayer()).getContents();
                        // The loop always reads index 0 and ends only when the layer is empty, so
                        // each branch must take that fig off the layer. The emptied diagram is
                        // then queued for removal by the size check after the loop.
                        while (sdFigs.size() > 0) {
                            Fig f = (Fig) sdFigs.elementAt(0);
                            Object owner = f.getOwner();
                            // Here delete.
                            if (owner == null) {
                                // It must be a free Fig, just remove.
                                f.delete();
                            } else {
                                // Figs owned by model elements send their owner to the project
                                // trash instead of just deleting the figure; figs with other
                                // owners are simply deleted.
                                if (owner instanceof MModelElement) {
                                    up.moveToTrash(owner);
                                } else {
                                    f.delete();
                                }
                            }
                        }
                        // If all figs were removed (deleted) then try to
                        // remove the diagram.
                        if (((LayerDiagram) sd.getLayer()).getContents().size() == 0) {
                            // Add to vector.
                            diagramsRemove.add(diagram);
                        }

                    }
                }
                // Now we can delete the diagrams:
                for (int i = 0; i < diagramsRemove.size(); i++) {
                    // Removal is deferred to this second pass so the diagrams list is not shrunk
                    // while the first loop walks it by index.
                    UMLDiagram diagram = (UMLDiagram) diagramsRemove.elementAt(i);
                    // Skips a queued diagram that is no longer in the project's list.
                    if (diagrams.contains(diagram)) {
                        up.removeDiagram(diagram);
                    }
                }
                // Reread after removal, because the project must never be left with no diagram to
                // show.
                diagrams = up.getDiagrams();
                // When no diagram remains, a new class diagram is created. It goes into the
                // current context namespace unless the selected details target is a package; for
                // example, with a package selected, the diagram is created in that package.
                if (diagrams == null || diagrams.size() <= 0) {
                    // create a new class diagram
                    Object target = projBrowser.getDetailsTarget();
                    MNamespace ns = (MNamespace) up.getCurrentContext();
                    if (target instanceof MPackage) {
                        ns = (MNamespace) target;
                    }
                    // Failures while creating or selecting the class diagram are ignored, leaving
                    // the browser target unchanged.
                    try {
                        UMLClassDiagram cd = new UMLClassDiagram(ns);
                        up.addDiagramMember(cd);
                        projBrowser.getNavPane().addToHistory(cd);
                        projBrowser.setTarget(cd);
                    } catch (Exception ex) {
                    }
                } else {
                    // When diagrams remain, the first one becomes the browser's target if it is
                    // not null.
                    if (diagrams.get(0) != null)
                        projBrowser.setTarget((UMLDiagram) diagrams.get(0));
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, which lets
     * the ternaries above call it without a try block. The error then propagates out of the tab
     * panel methods.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public SequenceModule() {
        // Sets the inherited _version field to 1 when the module is constructed.
        _version = 1;
    }
}
