/*
 * Plugin lifecycle hooks for the collaboration diagram feature. Install, restore and update each
 * add a Create Diagram menu item backed by CollabCreateAction and append this plugin's class
 * loader to the registry's loader list. Uninstall offers to save the project, then removes the
 * menu item, deletes every collaboration diagram and takes the loader back out. Property panels
 * for three collaboration model implementation classes are registered in and removed from the
 * details pane's TabProps. Those classes are loaded by name and cached in static fields.
 */
package org.pelvilix.uml.diagram.collaboration.modules;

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
import org.pelvilix.uml.a.a.a.a;
import org.pelvilix.uml.a.a.a.b;
import org.pelvilix.uml.a.a.a.c;
import org.pelvilix.uml.diagram.collaboration.ui.UMLCollaborationDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.util.plugin.PluginStarter;
import org.pelvilix.util.plugin.PoseidonModuleInstall;
import org.openide.util.actions.CallableSystemAction;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;

import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.model_management.MPackage;

public class CollaborationPlugin extends PoseidonModuleInstall {

    /**
     * Declared for subclasses, but nothing in this class assigns action or actionClass.
     */
    protected CallableSystemAction action;

    protected Class actionClass;

    /**
     * Each call adds another menu item and another copy of the loader, because Vector.add does not
     * check for duplicates.
     */
    @Override
	public void installed() {

        addCreateMenuItem();

        Vector loaders = ArgoRegistry.getInstance().getLoaders();

        loaders.add(this.getClass().getClassLoader());

    }

    @Override
	public void restored() {
        installed();
    }

    /**
     * The version number and string are ignored; an update just reruns installed.
     */
    @Override
	public void updated( int v, String str ) {
        installed();
    }

    /**
     * The confirm dialog is parented to the plugin modules panel, and the save step finishes
     * before the menu item and diagrams are removed.
     */
    @Override
	public void uninstalled() {

	Project p = ArgoRegistry.getInstance().getProject();

	String messageText = Localizer.localize("CoreStrings", "DisableModule");

	String titleText = Localizer.localize("CoreMenu", "SaveChanges") + p.getName();

	int response = JOptionPane.showConfirmDialog(PluginStarter.getModulesPanel(),
						     messageText, titleText,  JOptionPane.YES_NO_OPTION);

	if ( response == JOptionPane.YES_OPTION ) {

	    // A null URL means the project has no saved location yet, so Save As runs; otherwise the
	    // project is saved in place.
	    if ( ArgoRegistry.getInstance().getProject().getURL() == null ) {

		ActionSaveProjectAs saveAsAction = ( ActionSaveProjectAs ) ActionManager.getAction("SaveProjectAs");
		saveAsAction.trySave(false);
	    } else {
		ActionSaveProject saveAction = (ActionSaveProject)ActionManager.getAction("SaveProject");
		saveAction.trySave(true);
	    }
	}

	removeCreateMenuItem();

	removeCollaborationDiagrams();

	Vector loaders = ArgoRegistry.getInstance().getLoaders();

	// Only the first matching loader is removed, so copies added by repeated installed calls
	// remain in the list that is written back.
	if ( loaders.contains(this.getClass().getClassLoader()) ) {

	    loaders.remove(this.getClass().getClassLoader());

	    ArgoRegistry.getInstance().setLoaders(loaders);
	}

    }

    /**
     * Registers a new CollabCreateAction under the CoreMenu group as Create Diagram; any exception
     * is printed and swallowed.
     */
    protected void addCreateMenuItem() {

	try {

	    ArgoRegistry.getInstance().getProjectBrowser().addMenuItem("CoreMenu", "CollaborationDiagram", new CollabCreateAction(), "Create Diagram");

        } catch ( Exception ex ) {

	    System.out.println(ex);
	}

    }


    /**
     * If several TabProps exist, the last one in the list receives the panels; with none, nothing
     * happens.
     */
    @Override
	public void addTabPanels() {

	TabProps tp = null;

	Vector v = ArgoRegistry.getInstance().getProjectBrowser().getDetailsPane().getTabPanels();

	for (int i = 0; i < v.size(); i++) {
	    if ( v.elementAt(i) instanceof TabProps ) {
		tp = (TabProps)v.elementAt(i);
	    }
	}

	if ( tp != null ) {
	    Hashtable panels = tp.getPanels();

	    // On first use, loadClass resolves each key by name and caches it in a static field; a
	    // missing class throws NoClassDefFoundError.
	    panels.put(assocRoleImplClass != null ? assocRoleImplClass : (assocRoleImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MAssociationRoleImpl")), new a ());

	    panels.put(classifierRoleImplClass != null ? classifierRoleImplClass : (classifierRoleImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MClassifierRoleImpl")), new c ());

	    panels.put(messageImplClass != null ? messageImplClass : (messageImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MMessageImpl")), new b ());
	}
    }


    @Override
	public void removeTabPanels() {

	TabProps tp = null;

	Vector v = ArgoRegistry.getInstance().getProjectBrowser().getDetailsPane().getTabPanels();

	for (int i = 0; i < v.size(); i++) {

	    if ( v.elementAt(i) instanceof TabProps ) {

		tp = (TabProps)v.elementAt(i);
	    }
	}

	if ( tp != null ) {

	    Hashtable panels = tp.getPanels();

	    // A key is removed only after a get confirms a panel is mapped to it.
	    if ( panels.get(assocRoleImplClass != null ? assocRoleImplClass : (assocRoleImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MAssociationRoleImpl"))) != null ) {
		panels.remove(assocRoleImplClass != null ? assocRoleImplClass : (assocRoleImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MAssociationRoleImpl")));
	    }

	    if ( panels.get(classifierRoleImplClass != null ? classifierRoleImplClass : (classifierRoleImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MClassifierRoleImpl"))) != null ) {

		panels.remove(classifierRoleImplClass != null ? classifierRoleImplClass : (classifierRoleImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MClassifierRoleImpl")));
	    }

	    if ( panels.get(messageImplClass != null ? messageImplClass : (messageImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MMessageImpl"))) != null ) {

		panels.remove(messageImplClass != null ? messageImplClass : (messageImplClass = loadClass ("ru.novosoft.uml.behavior.collaborations.MMessageImpl")));
	    }

	}

    }

    /**
     * Uses the same CollaborationDiagram and Create Diagram names that addCreateMenuItem
     * registered; any exception is printed and swallowed.
     */
    public void removeCreateMenuItem() {

	try {

	    ArgoRegistry.getInstance().getProjectBrowser().removeMenuItem("CollaborationDiagram" ,"Create Diagram");

	} catch ( Exception ex ) {

	    System.out.println(ex);

	}

    }

    /**
     * Does nothing unless the project is a UMLProject; exceptions are printed to standard output
     * and not rethrown.
     */
    public void removeCollaborationDiagrams() {

	try {

	    ProjectBrowser pb = 	ArgoRegistry.getInstance().getProjectBrowser();

	    Project p = 	ArgoRegistry.getInstance().getProject();

	    List diagrammes = p.getDiagrams();

	    Vector diagramsToRemove = new Vector();

	    if ( p instanceof UMLProject ) {

		UMLProject up = ( UMLProject ) p;

		for ( int i = 0; i < diagrammes.size(); i++ ) {

		    UMLDiagram d = ( UMLDiagram ) diagrammes.get(i);

		    if ( d instanceof UMLCollaborationDiagram ) {

			UMLCollaborationDiagram uacd = ( UMLCollaborationDiagram ) d;

			Vector v = (( LayerDiagram ) uacd.getLayer()).getContents();

			// The loop always takes element 0, so it ends only once the layer is empty. A null
			// owner fails the instanceof test, so unowned figs are deleted like non-model ones,
			// while model elements are handed to moveToTrash.
			while ( v.size() > 0 ) {

			    Fig f = ( Fig ) v.elementAt( 0 );

			    Object o = f.getOwner();

			    if ( !( o instanceof MModelElement ) ) {

				f.delete();
			    } else if ( o instanceof MModelElement ) {

				up.moveToTrash(o);
			    }

			}

			// Collaboration diagrams are collected first and removed in a second pass, each only
			// if diagrammes still contains it.
			if ( (( LayerDiagram ) uacd.getLayer()).getContents().size() == 0 ) {

			    diagramsToRemove.add(uacd);
			}
		    }
		}

		for ( int i = 0; i < diagramsToRemove.size(); i++ ) {

		    UMLDiagram d = ( UMLDiagram ) diagramsToRemove.elementAt( i );

		    if ( diagrammes.contains(d) ) up.removeDiagram(d);
		}

		// When no diagram is left, a class diagram is created and targeted so the browser has
		// something to show.
		List l = up.getDiagrams();

		if ( l != null && l.size() > 0 ) {

		    if ( l.get(0) != null ) {

			pb.setTarget((UMLDiagram)l.get(0));
		    }
		} else {

		    Object o = pb.getDetailsTarget();

		    // The current context is the default namespace, overridden when the details target is
		    // an MPackage.
		    MNamespace m = ( MNamespace ) up.getCurrentContext();

		    if ( o instanceof MPackage ) {

			m = ( MNamespace ) o;
		    }


		    try {

			UMLClassDiagram diagramme = new UMLClassDiagram(m);

			up.addDiagramMember(diagramme);

			pb.getNavPane().addToHistory(diagramme);

			pb.setTarget(diagramme);

		    } catch (Exception ex) {}
		}
	    }
	} catch ( Exception e ) {

	    System.out.println(e);
	}

    }

    /**
     * Converts a checked ClassNotFoundException into NoClassDefFoundError so callers in field
     * initialising expressions need no try block.
     */
    static Class loadClass ( String className ) {

	try {

	    return Class.forName (className);
	} catch (ClassNotFoundException e) {

	    throw new NoClassDefFoundError (e.getMessage ());
	}
    }


    /**
     * Lazily loaded panel keys, static so every instance shares one cached Class per
     * implementation.
     */
    private static Class assocRoleImplClass;

    private static Class classifierRoleImplClass;

    private static Class messageImplClass;
}
