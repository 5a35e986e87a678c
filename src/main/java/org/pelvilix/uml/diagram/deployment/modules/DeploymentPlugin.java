/*
 * Adds and removes deployment-diagram support through plugin lifecycle callbacks, keeping its
 * registrations in the ArgoRegistry singleton and the project browser. Install, restore and update
 * all add a menu item under UMLMenu and a toolbar entry for one ActionDeploymentDiagram. They also
 * add this plugin's class loader to the registry and set the "DeploymentDiagram" counter to zero.
 * Uninstalling offers to save a modified project, removes the menu item and toolbar entry, and
 * empties and removes deployment diagrams. It then selects or creates another diagram and undoes
 * the loader and counter registration.
 */
package org.pelvilix.uml.diagram.deployment.modules;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionManager;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.deployment.ui.UMLDeploymentDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.util.plugin.PluginStarter;
import org.pelvilix.util.plugin.PoseidonModuleInstall;
import org.openide.util.actions.CallableSystemAction;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;

public class DeploymentPlugin extends PoseidonModuleInstall {

    public void installed() {

        // add the menu item and the toolbar entry for the deployment diagram
        addMenuEntries();
        // Registers this plugin's class loader with the registry; each call appends another entry
        // to the vector.
        ArgoRegistry.getInstance().getLoaders().add(this.getClass().getClassLoader());
        // The counter under "DeploymentDiagram" starts at zero and is deleted again in
        // uninstalled.
        ArgoRegistry.getInstance().setProjectCounter("DeploymentDiagram", 0);


    }

    /**
     * A restore repeats every install step, the menu item and toolbar entry included.
     */
    public void restored() {

        // same as a fresh installation
        installed();
    }

    /**
     * The old version position and name are not used; updating just reinstalls.
     */
    public void updated(int oldVersionPosition, String oldVersionName) {
        installed();
    }

    /**
     * The save prompt comes first, so the project can be saved before menu entries, diagrams and
     * registrations are removed; those steps run whatever the user answers.
     */
    public void uninstalled() {
        // check if a saving is needed
        Project pr = ArgoRegistry.getInstance().getProject();
        if (pr != null) {
            boolean spr = pr.needsSave();
            // Only a project with unsaved changes triggers the prompt; when no project is open
            // nothing is asked.
            if (spr) {
                String stringsBundle = "CoreStrings";
                String title = Localizer.localize(stringsBundle, "DisableModule");
                String explanation = Localizer.localize("CoreMenu", "SaveChanges") + pr.getName();
                // The confirmation dialog is parented to the plugin modules panel rather than the
                // project browser.
                int n3 = JOptionPane.showConfirmDialog(PluginStarter.getModulesPanel(),
                                                       explanation, title, JOptionPane.YES_NO_OPTION);
                if (n3 == JOptionPane.YES_OPTION) {
                    // No URL means the project has never been given a save location, so Save As is
                    // chosen; a project with a URL is saved with the plain Save action.
                    if (ArgoRegistry.getInstance().getProject().getURL() == null) {
                        ActionSaveProjectAs save = (ActionSaveProjectAs)ActionManager.getAction("SaveProjectAs");
                        save.trySave(false);
                    } else {
                        ActionSaveProject save = (ActionSaveProject)ActionManager.getAction("SaveProject");
                        save.trySave(true);
                    }
                }
            }
        }
        // now do the uninstallation
        removeMenuEntries();
        // Model elements shown on deployment diagrams end up in the project trash rather than
        // being deleted outright.
        removeEmptyDeploymentDiagrams();
        Vector v = ArgoRegistry.getInstance().getLoaders();
        // Removal and write-back are skipped when the loader is not in the vector.
        if (v.contains(this.getClass().getClassLoader())) {
            v.remove(this.getClass().getClassLoader());
            ArgoRegistry.getInstance().setLoaders(v);
        }
        ArgoRegistry.getInstance().removeProjectCounter("DeploymentDiagram");
    }

    ///////////////////////////////////////////////////////////////////////
    // data members
    protected CallableSystemAction newAction;
    protected Class newActionClass;
    /**
     * Set by addMenuEntries and read by removeMenuEntries, so the toolbar entry removed is the
     * same action object that was added.
     */
    protected org.pelvilix.uml.diagram.deployment.ui.ActionDeploymentDiagram deploymentAction;

    ///////////////////////////////////////////////////////////////////////
    // constructors

    public DeploymentPlugin() {
        super._version = 1;
    }

    ///////////////////////////////////////////////////////////////////////
    // operations

    protected void addMenuEntries() {
        try {

            // A new action object is created on every install and replaces the one held in the
            // field.
            deploymentAction = new  org.pelvilix.uml.diagram.deployment.ui.ActionDeploymentDiagram();
            // The identifiers "DeploymentDiagram" and "Create Diagram" used here are the same ones
            // removeMenuItem receives later.
            ArgoRegistry.getInstance().getProjectBrowser().
                addMenuItem("UMLMenu",
                            "DeploymentDiagram", deploymentAction, "Create Diagram");
            ArgoRegistry.getInstance().getProjectBrowser().addToolbarEntry(deploymentAction);

        } catch (Exception e) {
            // Errors are printed and swallowed, so installed still registers the loader and
            // counter; if the constructor throws, deploymentAction keeps its previous value.
            System.out.println(e);
        }
    }


    /**
     * Undoes addMenuEntries, using the same menu identifiers and the stored action.
     */
    public void removeMenuEntries() {
        try {
            ArgoRegistry.getInstance().getProjectBrowser().
                removeMenuItem("DeploymentDiagram", "Create Diagram");
            ArgoRegistry.getInstance().getProjectBrowser().
                removeToolbarEntry(deploymentAction);
        } catch (Exception e) {
            // A failure, for example a NullPointerException when no project browser is available,
            // is printed and does not stop uninstalling.
            System.out.println(e);
        }
    }


    /**
     * Empties every deployment diagram of a UML project and drops those left with no figures. It
     * then selects the first remaining diagram or, if none remain, creates and selects a class
     * diagram.
     */
    public void removeEmptyDeploymentDiagrams() {
        //check if there are one or more deploymentdiagrams
        try {
            ProjectBrowser pb = ArgoRegistry.getInstance().getProjectBrowser();

            Project pr = ArgoRegistry.getInstance().getProject();
            // Fetched once, before any change; the scan indexes into it and the removal step tests
            // membership against it.
            List diagramsVector = pr.getDiagrams();
            Vector deletedDiagrams = new Vector();
            Diagram diagram;

            if (pr instanceof UMLProject) {
                UMLProject proj = (UMLProject) pr;
                for (int i = 0; i < diagramsVector.size(); i++) {
                    UMLDiagram tmp = (UMLDiagram) diagramsVector.get(i);
                    if (tmp instanceof UMLDeploymentDiagram) {
                        Object owner;
                        //Get the diagram
                        diagram = (UMLDeploymentDiagram) tmp;

                        Vector contents = ((LayerDiagram) diagram.getLayer()).getContents();
                        // The loop rereads element 0 each time and relies on every branch taking
                        // that figure out of the layer's contents; it stops only when the layer is
                        // empty.
                        while (contents.size() > 0) {
                            Fig fig = (Fig) contents.elementAt(0);
                            // A ModelElement owner is moved to the project trash; figures with no
                            // owner or any other owner are deleted directly.
                            owner = fig.getOwner();
                            // the remove from diagram event will remove the fig as well
                            if (owner == null) {
                                fig.delete();
                            } else if (owner instanceof ModelElement) {
                                // the delete from model event will remove the fig
                                proj.moveToTrash(owner);
                            } else {
                                fig.delete();
                            }
                        }
                        // is the deploymentDiagram really empty?
                        if (((LayerDiagram) diagram.getLayer())
                                    .getContents().size() == 0) {
                            // For instance, take two figures owned by model elements and one
                            // unowned figure. Both owners go to the trash and the third is
                            // deleted, so the size check sees 0 and the diagram is queued.
                            deletedDiagrams.add(diagram);
                        }
                    }
                }
                // remove the deletedDiagrams from the project
                for (int i = 0; i < deletedDiagrams.size(); i++) {
                    UMLDiagram toBeRemoved = (UMLDiagram) deletedDiagrams.elementAt(i);
                    // Diagrams missing from the initially fetched list are skipped.
                    if (diagramsVector.contains(toBeRemoved)) {
                        proj.removeDiagram(toBeRemoved);
                    }
                }

                // now select the first Diagram of the project when left
                // if there is no diagram left in the project, generate a classdiagram.
                List diagrams = proj.getDiagrams();
                Diagram temp = null;
                // With at least one diagram left, the first is targeted unless that entry is null;
                // with none left, a fresh class diagram is built.
                if (diagrams != null && diagrams.size() > 0) {
                    if (diagrams.get(0) != null) {
                        pb.setTarget((UMLDiagram) diagrams.get(0));
                    }
                } else {
                    // A UML package targeted in the details pane overrides the project's current
                    // context as the namespace for the new class diagram.
                    Object target  = pb.getDetailsTarget();
                    Namespace ns = (Namespace) proj.getCurrentContext();
                    if (target instanceof UmlPackage) {
                        ns = (Namespace) target;
                    }
                    UMLClassDiagram d;
                    try {
                        // The new diagram is added to the project, recorded in the navigation
                        // history and made the browser's target, in that order; an exception stops
                        // the chain and is only printed.
                        d = new UMLClassDiagram(ns);
                        proj.addDiagramMember(d);
                        pb.getNavPane().addToHistory(d);
                        pb.setTarget(d);
                    } catch (Exception e) {
                        // no diagram is selected then
                        System.out.println(e);
                    }
                }
            }

        } catch (Exception e) {
            // All other failures, such as a NullPointerException when no project is open, are
            // printed, so uninstalled continues with the loader and counter cleanup.
            System.out.println(e);
        }
    }

} /* end class DeploymentPlugin */
