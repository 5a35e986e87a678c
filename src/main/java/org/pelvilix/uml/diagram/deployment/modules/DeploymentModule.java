/*
 * Plugs deployment-diagram support into the application through module lifecycle callbacks, with
 * shared state kept in the ArgoRegistry singleton. Installing, restoring and updating all run the
 * same steps. They register the new-diagram action with the Menus/Diagrams folder, add this
 * module's class loader to the registry's loader list and set the "DeploymentDiagram" project
 * counter to zero. Uninstalling first offers to save a modified project. It then empties and
 * removes deployment diagrams, selects or creates another diagram, and finally undoes the loader
 * and counter registration.
 */
package org.pelvilix.uml.diagram.deployment.modules;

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
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.deployment.ui.UMLDeploymentDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.openide.TopManager;
import org.openide.loaders.DataFolder;
import org.openide.util.actions.CallableSystemAction;
import org.openidex.util.Utilities2;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;

public class DeploymentModule extends PoseidonModuleInstall {

    ///////////////////////////////////////////////////////////////////////
    // data members
    protected CallableSystemAction newAction;
    protected Class newActionClass;

    ///////////////////////////////////////////////////////////////////////
    // constructors

    public DeploymentModule() {
        super._version = 1;
    }

    ///////////////////////////////////////////////////////////////////////
    // operations

    public void installed() {

        // register the action in the system folder Menus/Diagrams
        registerActions();
        // Each call to installed appends this class loader to the registry's loader vector;
        // uninstalled takes it out again only if it is present.
        ArgoRegistry.getInstance().getLoaders().add(this.getClass().getClassLoader());
        // Resets the counter kept under the "DeploymentDiagram" key to zero; uninstalled deletes
        // the key instead.
        ArgoRegistry.getInstance().setProjectCounter("DeploymentDiagram", 0);


    }

    /**
     * A restore performs exactly the install steps, so the action, loader and counter are
     * registered again.
     */
    public void restored() {

        // same as a fresh installation
        installed();
    }

    /**
     * Both version arguments are ignored; an update simply re-runs installed.
     */
    public void updated(int oldVersionPosition, String oldVersionName) {
        installed();
    }

    /**
     * The prompt comes before anything is removed, so the user can save while the deployment
     * diagrams still exist; the cleanup below runs whatever the user answers.
     */
    public void uninstalled() {
        // check if a saving is needed
        Project pr = ArgoRegistry.getInstance().getProject();
        if (pr != null) {
            boolean spr = pr.needsSave();
            // No dialog appears when the project has no unsaved changes, and none at all when no
            // project is open.
            if (spr) {
                String stringsBundle = "CoreStrings";
                String title = Localizer.localize(stringsBundle, "DisableModule");
                // The message is the localized SaveChanges text with the project name appended
                // directly after it.
                String explanation = Localizer.localize("CoreMenu", "SaveChanges") +
                                     pr.getName();
                int n3 = JOptionPane.showConfirmDialog(ArgoRegistry.getInstance().getProjectBrowser(),
                                                       explanation, title, JOptionPane.YES_NO_OPTION);
                // Choosing No or closing the dialog skips saving and goes straight to the cleanup.
                if (n3 == JOptionPane.YES_OPTION) {
                    // A project without a URL has no save location yet, so the Save As action is
                    // used; otherwise the project is saved in place with the plain Save action.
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
        removeEmptyDeploymentDiagrams();
        Vector v = ArgoRegistry.getInstance().getLoaders();
        // The contains check skips removal and write-back when the loader was never added;
        // setLoaders receives the same vector that was just changed.
        if (v.contains(this.getClass().getClassLoader())) {
            v.remove(this.getClass().getClassLoader());
            ArgoRegistry.getInstance().setLoaders(v);
        }
        ArgoRegistry.getInstance().removeProjectCounter("DeploymentDiagram");

    }
    /**
     * Creates the new-diagram action in the system folder
     * <em>Menus/Diagrams</em> and removes it from that folder again.
     */
    protected void registerActions() {
        // Any failure while creating the folder or handling the action is printed and swallowed,
        // so installed still registers the loader and counter.
        try {
            // Obtains a DataFolder named Diagrams inside the system menus folder.
            DataFolder folder = DataFolder.create(TopManager.getDefault().getPlaces().folders().menus(), "Diagrams");
            newAction = ArgoActions.
                New;
            // The Utilities2 helpers receive the runtime class of the shared ArgoActions.New
            // instance, not the instance itself.
            newActionClass = newAction.getClass();
            Utilities2.createAction(newActionClass, folder);
            Utilities2.removeAction(newActionClass, folder);
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * Clears every deployment diagram in a UML project and removes the ones left empty. It then
     * makes sure a diagram is selected: the first remaining one, or a new class diagram when none
     * remain.
     */
    public void removeEmptyDeploymentDiagrams() {
        //check if there are one or more deploymentdiagrams
        try {
            ProjectBrowser pb = ArgoRegistry.getInstance().getProjectBrowser();

            Project pr = ArgoRegistry.getInstance().getProject();
            // Read once; the scan below indexes into it and the removal loop checks membership
            // against it.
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
                        // Always takes element 0, because each branch is expected to make that
                        // figure leave the contents vector; the loop ends only when the layer
                        // holds no figures.
                        while (contents.size() > 0) {
                            Fig fig = (Fig) contents.elementAt(0);
                            // The owner decides the route: model elements go to the project trash,
                            // while unowned figures and figures with any other owner are deleted
                            // directly.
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
                            // For example, take a diagram with two figures owned by model elements
                            // and one unowned figure. Both owners are trashed and the third figure
                            // is deleted, leaving size 0, so the diagram is queued here.
                            deletedDiagrams.add(diagram);
                        }
                    }
                }
                // remove the deletedDiagrams from the project
                for (int i = 0; i < deletedDiagrams.size(); i++) {
                    UMLDiagram toBeRemoved = (UMLDiagram) deletedDiagrams.elementAt(i);
                    // Only diagrams still found in the list read at the start are removed.
                    if (diagramsVector.contains(toBeRemoved)) {
                        proj.removeDiagram(toBeRemoved);
                    }
                }

                // now select the first Diagram of the project when left
                // if there is no diagram left in the project, generate a classdiagram.
                List diagrams = proj.getDiagrams();
                Diagram temp = null;
                // A null or empty list leads to creating a class diagram; a null first entry
                // leaves the selection unchanged.
                if (diagrams != null && diagrams.size() > 0) {
                    if (diagrams.get(0) != null) {
                        pb.setTarget((UMLDiagram) diagrams.get(0));
                    }
                } else {
                    // The new diagram's namespace is the project's current context, unless the
                    // details pane currently targets a UML package.
                    Object target  = pb.getDetailsTarget();
                    Namespace ns = (Namespace)proj.getCurrentContext();
                    if (target instanceof UmlPackage) {
                        ns = (Namespace) target;
                    }
                    UMLClassDiagram d;
                    try {
                        // If creating, adding or selecting the class diagram throws, the error is
                        // printed and the remaining steps are skipped.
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
            // Failures anywhere, including a NullPointerException when no project is open, are
            // printed here, so uninstalled still goes on to remove the loader and counter.
            System.out.println(e);
        }
    }

} /* end class DeploymentModule */
