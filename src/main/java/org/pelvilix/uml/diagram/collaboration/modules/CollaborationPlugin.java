/*
 * Installs and removes the collaboration diagram module in the host application. Install, restore
 * and update all run the same setup: a create-diagram menu item and toolbar button backed by one
 * stored action, this module's class loader in the registry's loader list, and a collaboration
 * diagram counter reset to zero. Uninstalling first offers to save unsaved work, then undoes those
 * steps and strips collaboration diagrams from the open project, leaving another diagram selected.
 * Property panels for the three collaboration metaclasses are added and removed by a separate pair
 * of methods.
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
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabProps;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelAssociationRole;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelMessage;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelClassifierRole;
import org.pelvilix.uml.diagram.collaboration.ui.ActionCollaborationDiagram;
import org.pelvilix.uml.diagram.collaboration.ui.UMLCollaborationDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.util.plugin.ModulesPanel;
import org.pelvilix.util.plugin.PoseidonModuleInstall;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;

public class CollaborationPlugin extends PoseidonModuleInstall {

    protected Class classType;
    /**
     * Kept from addMenuEntries so removeMenuEntries can hand the same instance to
     * removeToolbarEntry; it stays null until addMenuEntries has created it.
     */
    protected ActionCollaborationDiagram collaborationAction;

    public CollaborationPlugin() {
        try {
            // Parses the module version number; a non-numeric string would leave it at -1 instead.
            _version = Integer.parseInt("1");
        } catch (NumberFormatException e) {
            _version = -1;
        }

    }

    public void installed() {
        addMenuEntries();
        // Adds this module's class loader to the registry's loader list; uninstalled later removes
        // that same loader.
        ArgoRegistry.getInstance().getLoaders().add(this.getClass().getClassLoader());
        // Starts the registry's collaboration diagram counter at zero; uninstalled removes the
        // counter under the same key.
        ArgoRegistry.getInstance().setProjectCounter("CollaborationDiagram", 0);
    }

    public void restored() {
        // Restoring reruns the full installation, so menu entries, loader and counter are set up
        // again.
        installed();
    }

    public void updated(int oldModuleVersion, String oldVersionString) {
        // The old version is ignored and installation simply runs again.
        installed();
    }

    public void uninstalled() {
        Project currentProject = ArgoRegistry.getInstance().getProject();
        if (currentProject != null && currentProject.needsSave()) // offer to save the unsaved project before the module is removed
        {
            String message = Localizer.get("Core", "DisableModule");
            String title = Localizer.get("Menu", "SaveChanges") + currentProject.getName();
            int result = JOptionPane.showConfirmDialog(ModulesPanel.get(), message, title, JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                // A project that has never been saved has no URL, so it goes through save-as;
                // otherwise it is saved to its existing location.
                if (ArgoRegistry.getInstance().getProject().getURL() == null) {
                    ActionSaveProjectAs.get().trySave(false);
                } else {
                    ActionSaveProject.get().trySave(true);
                }
            }
        }
        // Cleanup runs whether or not the user chose to save and whatever the save's outcome.
        removeMenuEntries();
        removeCollaborationDiagrams();
        java.util.Vector currentVector = ArgoRegistry.getInstance().getLoaders();
        // The loader is removed only when present, so the list is untouched if it was never added.
        if (currentVector.contains(this.getClass().getClassLoader())) {
            currentVector.remove(this.getClass().getClassLoader());
            ArgoRegistry.getInstance().setLoaders(currentVector);
        }
        ArgoRegistry.getInstance().removeProjectCounter("CollaborationDiagram");
    }

    protected void addMenuEntries() {
        try {
            collaborationAction = new ActionCollaborationDiagram();
            // Any failure while building or registering the action is printed and swallowed, so
            // installation continues without the menu item or toolbar button.
            ProjectBrowser.getInstance().addMenuItem(collaborationAction, "CreateDiagram");
            collaborationAction.putValue("Default", "CreateCollaborationDiagram");
            ProjectBrowser.getInstance().addToolbarEntry(collaborationAction);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Maps each collaboration metaclass to its property panel in the Properties tab. Does nothing
     * if that tab is absent.
     */
    public void addDetailPanels() {

        // The tab is found by its localized Properties title.
        TabProps detailstab = (TabProps) PoseidonUIConnector.getDetailsTab(PoseidonResourceConnector.localize("Menu", "Properties"));
        if (detailstab != null) {
            // The panels table is changed in place, keyed by metaclass; an existing entry for the
            // same class is replaced.
            Hashtable panels = detailstab.getPanels();
            panels.put(AssociationRole.class, new PropPanelAssociationRole());
            panels.put(ClassifierRole.class, new PropPanelClassifierRole());
            panels.put(Message.class, new PropPanelMessage());
        }

    }

    /**
     * Reverses addDetailPanels, removing the three collaboration metaclass panels from the
     * Properties tab's table when that tab exists.
     */
    public void removeDetailPanels() {
        TabProps detailstab = (TabProps) PoseidonUIConnector.getDetailsTab(PoseidonResourceConnector.localize("Menu", "Properties"));
        if (detailstab != null) {
            Hashtable panels = detailstab.getPanels();
            if (panels.get(AssociationRole.class) != null) {
                panels.remove(AssociationRole.class);
            }
            if (panels.get(ClassifierRole.class) != null) {
                panels.remove(ClassifierRole.class);
            }
            if (panels.get(Message.class) != null) {
                panels.remove(Message.class);
            }
        }
    }

    public void removeMenuEntries() {
        try {
            // The menu item is removed by name, but the toolbar entry by the action instance
            // stored in addMenuEntries.
            ProjectBrowser.getInstance().removeMenuItem("CollaborationDiagram", "CreateDiagram");
            ProjectBrowser.getInstance().removeToolbarEntry(collaborationAction);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Trashes the model elements behind every figure on each collaboration diagram, drops the
     * emptied diagrams, then selects another diagram, creating a class diagram if none is left. A
     * missing project or any other exception is printed and the remaining work skipped.
     */
    public void removeCollaborationDiagrams() {
        try {
            Project p = ArgoRegistry.getInstance().getProject();
            List diagrams = p.getDiagrams();
            // Diagrams are collected here and removed after the scan, because removing them inside
            // the indexed loop would shift the list being walked.
            Vector toRemove = new Vector();

            if (p instanceof UMLProject) {
                UMLProject p2 = (UMLProject) p;
                for (int i = 0; i < diagrams.size(); i++) {
                    UMLDiagram diagram = (UMLDiagram) diagrams.get(i);
                    if (diagram instanceof UMLCollaborationDiagram) {
                        UMLCollaborationDiagram collaboration = (UMLCollaborationDiagram) diagram;
                        List figures = ((LayerDiagram) collaboration.getLayer()).getContents();
                        // Always takes the first figure, relying on trashing its owner or deleting
                        // it to take it out of the layer's contents so the loop reaches the next
                        // one.
                        while (figures.size() > 0) {
                            Fig figure = (Fig) figures.get(0);
                            Object owner = figure.getOwner();
                            if (owner == null) {
                                figure.delete();
                            } else if (owner instanceof ModelElement) {
                                p2.moveToTrash(owner);
                            } else {
                                figure.delete();
                            }
                        }
                        // Only diagrams whose layer really ended up empty are scheduled for
                        // removal.
                        if (((LayerDiagram) collaboration.getLayer()).getContents().size() == 0) {
                            toRemove.add(collaboration);
                        }
                    }
                }
                for (int i = 0; i < toRemove.size(); i++) {
                    UMLDiagram diagram = (UMLDiagram) toRemove.elementAt(i);
                    if (diagrams.contains(diagram)) {
                        p2.removeDiagram(diagram);
                    }
                }
                diagrams = p2.getDiagrams();
                UMLDiagram d = null;
                // With no diagram left, a new class diagram is created and selected; it goes into
                // the selected package when the current target is one, otherwise into the
                // project's current context.
                if (diagrams == null || diagrams.size() <= 0) {
                    Object o = TargetManager.get().getTarget().getElement();
                    Namespace ns = (Namespace) p2.getCurrentContext();
                    if (o instanceof UmlPackage) {
                        ns = (Namespace) o;
                    }

                    try {
                        d = new UMLClassDiagram(ns);
                        p2.addDiagramMember(d);
                        TargetManager.get().setSelectedItem(d);
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                } else if (diagrams.get(0) != null) {
                    d = (UMLDiagram) diagrams.get(0);
                    TargetManager.get().setSelectedItem(d);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }

}
