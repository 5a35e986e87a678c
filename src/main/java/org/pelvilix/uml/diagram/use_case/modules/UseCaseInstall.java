/*
 * Plugs the use case diagram module into the running application and takes it out again, working
 * only through shared singletons: ArgoRegistry, PanelManager, TreePerspectiveManager and the
 * Designer's critic agency. install registers property panels for the use case element types and a
 * use-case-centric tree perspective, then adds this class's loader to the registry and starts a
 * "UseCaseDiagram" project counter. uninstall first offers to save a project with unsaved changes,
 * then trashes the contents of every use case diagram, drops the emptied diagrams, and removes the
 * perspective, panels, counter and loader. The perspective key constant ties the add and remove
 * steps together.
 */
package org.pelvilix.uml.diagram.use_case.modules;

import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.services.i18n.Localizer;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.Agency;
import org.pelvilix.cognitive.critics.CompoundCritic;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.ui.treeview.DefaultTreePerspective;
import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.TreePerspectiveManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.cognitive.critics.CrMissingClassName;
import org.pelvilix.uml.cognitive.critics.CrNoAssociations;
import org.pelvilix.uml.diagram.static_structure.cognitive.critics.CrDisambigClassName;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.diagram.use_case.ui.UMLUseCaseDiagram;
import org.pelvilix.uml.ui.treeview.NamespaceTreeExpandStrategy;
import org.pelvilix.uml.ui.treeview.UMLAssociationTreeView;
import org.pelvilix.uml.ui.treeview.UMLAttributeTreeView;
import org.pelvilix.uml.ui.treeview.UMLClassifierTreeView;
import org.pelvilix.uml.ui.treeview.UMLDependencyTreeView;
import org.pelvilix.uml.ui.treeview.UMLExtendTreeView;
import org.pelvilix.uml.ui.treeview.UMLExtensionPointTreeView;
import org.pelvilix.uml.ui.treeview.UMLGeneralizationTreeView;
import org.pelvilix.uml.ui.treeview.UMLIncludeTreeView;
import org.pelvilix.uml.ui.treeview.UMLNamespaceTreeView;
import org.pelvilix.uml.ui.treeview.UMLProjectTreeView;
import org.pelvilix.uml.ui.treeview.UMLTreeLeafView;
import org.pelvilix.uml.ui.treeview.UMLTreeViewCellRenderer;
import org.pelvilix.uml.ui.treeview.UMLTreeViewEditor;
import org.pelvilix.uml.ui.treeview.UMLUseCaseTreeView;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.presentation.Fig;
import org.omg.uml.behavioralelements.activitygraphs.ClassifierInState;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.pelvilix.uml.ui.behavior.use_cases.PropPanelActor;
import org.pelvilix.uml.ui.behavior.use_cases.PropPanelExtend;
import org.pelvilix.uml.ui.behavior.use_cases.PropPanelExtensionPoint;
import org.pelvilix.uml.ui.behavior.use_cases.PropPanelInclude;
import org.pelvilix.uml.ui.behavior.use_cases.PropPanelUseCase;

/**
 * Use case diagram install class.
 *
 */
public class UseCaseInstall {

    /**
     * The treeperspective key of the use-case-centric perspective.
     */
    protected static final String useCaseCentricKey = "useCaseCentric";
    /**
     * The classname of the activity diagram.
     */
    protected static final String activityDiagramClassName =
        "org.pelvilix.uml.diagram.activity.ui.UMLActivityDiagram";

    /**
     * Installs the module into PelviLix.
     */
    public static void install() {
        // Panels and the perspective are registered first, then this class's loader is added to
        // the registry and the "UseCaseDiagram" counter starts at 0; uninstall undoes each of
        // these four steps.
        addPanels();
        addPerspectives();

        // uninstall later finds and removes this exact loader object, obtained the same way
        // through UseCaseInstall.class.
        ArgoRegistry.getInstance().getLoaders().add(UseCaseInstall.class.getClassLoader());
        ArgoRegistry.getInstance().setProjectCounter("UseCaseDiagram", 0);
    }
    
    /**
     * Uninstalls the module from PelviLix.
     */
    public static void uninstall() {
        // The save prompt appears only when a project is open and has unsaved changes; otherwise
        // removal proceeds directly.
        Project project =  ArgoRegistry.getInstance().getProject();
        if (project != null && project.needsSave()) {
            String msg = Localizer.get("Core", "DisableModule");
            String title = Localizer.get("Menu", "SaveChanges") + project.getName();
            int choice = JOptionPane.showConfirmDialog(
                                              ProjectBrowser.getInstance(),
                                              msg,
                                              title,
                                              JOptionPane.YES_NO_OPTION);
            // On "No" the unsaved changes are left alone and the use case diagrams are removed
            // anyway.
            if (choice == JOptionPane.YES_OPTION) {
                // A project without a URL has no file location yet, so Save As is used to choose
                // one; otherwise a plain save writes to the existing location.
                if (ArgoRegistry.getInstance().getProject().getURL() == null) {
                    ActionSaveProjectAs.get().trySave(false);
                } else {
                    ActionSaveProject.get().trySave(true);
                }
            }
        }
        // Removal runs after the optional save, so a project saved here still contains the use
        // case diagrams.
        removeEmptyUseCaseDiagrams();
        removeUseCasePerspective();
        removePanels();
        ArgoRegistry.getInstance().removeProjectCounter("UseCaseDiagram");
        
        // The loader list is edited in place and then written back with setLoaders; the contains
        // check skips both when the loader was never added, for example uninstall without a prior
        // install.
        Vector loaders = ArgoRegistry.getInstance().getLoaders();
        if (loaders.contains(UseCaseInstall.class.getClassLoader())) {
            loaders.remove(UseCaseInstall.class.getClassLoader());
            ArgoRegistry.getInstance().setLoaders(loaders);
        }

    }

    /**
     * Adds the use case diagram property panels.
     */
    protected static void addPanels() {
        // Each element type gets its panel at index 0; removePanels removes at the same index, so
        // the two lists must stay in step.
        PanelManager.getInstance().addPanel(Actor.class, 0, PropPanelActor.class);
        PanelManager.getInstance().addPanel(UseCase.class, 0, PropPanelUseCase.class);
        PanelManager.getInstance().addPanel(ExtensionPoint.class, 0, PropPanelExtensionPoint.class);
        PanelManager.getInstance().addPanel(Extend.class, 0, PropPanelExtend.class);
        PanelManager.getInstance().addPanel(Include.class, 0, PropPanelInclude.class);
    }

    /**
     * Registers new critics to PelviLix.
     */
    protected static void registerCritics() {
        // Actor and UseCase receive the same critics: the missing-name and no-associations critics
        // singly, plus a compound of missing-name and disambiguation.
        Agency agency = Designer.getInstance().getAgency();
        Class actor = Actor.class;
        Class useCase =  UseCase.class;
        agency.register(CrMissingClassName.class, actor);
        agency.register(CrMissingClassName.class, useCase);

        // One CompoundCritic instance is shared by both element types.
        CompoundCritic cc = new CompoundCritic(new CrMissingClassName(), new CrDisambigClassName());
        agency.registerCompound(cc, actor);
        agency.registerCompound(cc, useCase);

        agency.register(CrNoAssociations.class, actor);
        agency.register(CrNoAssociations.class, useCase);
        // Adds a to-do grouping for use case diagrams; unregisterCritics removes the same
        // grouping.
        TreePerspectiveManager
            .getInstance()
            .addToDoByDiagram(UMLUseCaseDiagram.class);
    }
    
    /**
     * Adds new tree perspectives to PelviLix.
     */
    protected static void addPerspectives() {

        // One renderer and one editor are shared by both perspectives built below.
        UMLTreeViewCellRenderer renderer = new UMLTreeViewCellRenderer();

        UMLTreeViewEditor editor = new UMLTreeViewEditor();

        // View instances are reused across element types and perspectives; leafTreeView alone
        // serves diagrams, operations, instances, transitions and state vertices.
        UMLProjectTreeView      prjTreeView = new UMLProjectTreeView();
        UMLNamespaceTreeView    nsTreeView = new UMLNamespaceTreeView();
        UMLAssociationTreeView  assocTreeView = new UMLAssociationTreeView();
        UMLTreeLeafView         leafTreeView = new UMLTreeLeafView();
        UMLGeneralizationTreeView genTreeView =
            new UMLGeneralizationTreeView();
        UMLDependencyTreeView   depTreeView = new UMLDependencyTreeView();
        DefaultTreeView         clsfTreeView = new UMLClassifierTreeView();
        UMLAttributeTreeView    attrTreeView = new UMLAttributeTreeView();
        DefaultTreeView         useCaseTreeView = new UMLUseCaseTreeView();

        // The default perspective is built with an empty key and an empty name.
        DefaultTreePerspective defaultTreePers =
            new DefaultTreePerspective("", "",
                    UMLProject.class, renderer, editor);
        defaultTreePers.addView(UmlAssociation.class, assocTreeView);
        defaultTreePers.addView(UMLUseCaseDiagram.class, leafTreeView);
        // The activity diagram is registered through its fully qualified name in the string
        // constant, so its class is not referenced as a class literal here.
        defaultTreePers.addView(activityDiagramClassName, leafTreeView);
        defaultTreePers.addView(UmlPackage.class, nsTreeView);
        defaultTreePers.addView(UseCase.class, useCaseTreeView);
        defaultTreePers.addView(Actor.class, clsfTreeView);
        defaultTreePers.addView(Attribute.class, attrTreeView);
        defaultTreePers.addView(Operation.class, leafTreeView);
        defaultTreePers.addView(Generalization.class, genTreeView);
        defaultTreePers.addView(Dependency.class, depTreeView);
        defaultTreePers.addView(Extend.class, new UMLExtendTreeView());
        defaultTreePers.addView(Include.class, new UMLIncludeTreeView());
        defaultTreePers.addView(ExtensionPoint.class, new UMLExtensionPointTreeView());
        defaultTreePers.addView(ClassifierInState.class, null);

        // Only these two views are bound to the default perspective, even though both are also
        // added to the use case perspective below.
        clsfTreeView.setPerspective(defaultTreePers);
        useCaseTreeView.setPerspective(defaultTreePers);

        // Uses useCaseCentricKey, the same key removeUseCasePerspective passes to the manager,
        // with "Tree" as the second constructor argument.
        DefaultTreePerspective useCaseTreePers =
            new DefaultTreePerspective(useCaseCentricKey, "Tree",
                    UMLProject.class, renderer, editor);
        // The namespace expand strategy is set only on the use case perspective.
        useCaseTreePers.setTreeSelectionExpandStrategy(
                new NamespaceTreeExpandStrategy());
        useCaseTreePers.addView(UMLProject.class, prjTreeView);
        useCaseTreePers.addView(UMLUseCaseDiagram.class, leafTreeView);
        useCaseTreePers.addView(activityDiagramClassName, leafTreeView);
        useCaseTreePers.addView(Instance.class, leafTreeView);
        useCaseTreePers.addView(Transition.class, leafTreeView);
        useCaseTreePers.addView(StateVertex.class, leafTreeView);
        useCaseTreePers.addView(UmlPackage.class, nsTreeView);
        useCaseTreePers.addView(UseCase.class, useCaseTreeView);
        useCaseTreePers.addView(Actor.class, clsfTreeView);
        // Associations map to a null view here, while the default perspective maps them to
        // assocTreeView.
        useCaseTreePers.addView(UmlAssociation.class, null);
        useCaseTreePers.addView(ClassifierInState.class, null);

        // Only the use-case-centric perspective is handed to the manager.
        TreePerspectiveManager.getInstance().addPerspective(useCaseTreePers);

    }

    /**
     * Removes the use case diagram property panels from PelviLix.
     */
    protected static void removePanels() {
        // Indices match those used in addPanels.
        PanelManager.getInstance().removePanel(Actor.class, 0);
        PanelManager.getInstance().removePanel(UseCase.class, 0);        
        PanelManager.getInstance().removePanel(ExtensionPoint.class, 0);
        PanelManager.getInstance().removePanel(Extend.class, 0);
        PanelManager.getInstance().removePanel(Include.class, 0);        
    }

    /**
     * Removes new critics from PelviLix.
     *
     */
    protected static void unregisterCritics() {
        Agency agency =  Designer.getInstance().getAgency();
        // Critics are deregistered per element type, not one by one as registerCritics registered
        // them.
        agency.deregisterMaterial(Actor.class);
        agency.deregisterMaterial(UseCase.class);
        TreePerspectiveManager.getInstance().removeToDoByDiagram(UMLUseCaseDiagram.class);
    }

    /**
     * Moves the contents of all use case diagrams to the trash and removes
     * the emptied diagrams. If no diagram remains afterwards, a class diagram
     * is created and selected; otherwise the first diagram is selected.
     *
     */
    protected static void removeEmptyUseCaseDiagrams() {

        try {
            // Any exception in this method is printed and swallowed, so uninstall still goes on to
            // remove the perspective, panels, counter and loader.
            Project project = ArgoRegistry.getInstance().getProject();

            //
            //   delete all use case diagrams
            List diagrams = project.getDiagrams();
            // Diagrams to remove are collected here and removed after the loop, so the list being
            // walked by index is not changed during the walk.
            Vector toBeRemoved = new Vector();
            if (project instanceof UMLProject) {
                UMLProject umlProject = (UMLProject) project;
                for (int i = 0; i < diagrams.size(); i++) {
                    UMLDiagram diagram = (UMLDiagram) diagrams.get(i);
                    if (diagram instanceof UMLUseCaseDiagram) {
                        UMLUseCaseDiagram useCaseDiagram =
                            (UMLUseCaseDiagram) diagram;
                        //
                        //  delete all ModelElements in the use case diagram
                        List figs = ((LayerDiagram) useCaseDiagram.getLayer())
                            .getContents();
                        // The loop always reads index 0 and advances only because each branch is
                        // expected to take that fig out of the layer's contents.
                        while (figs.size() > 0) {
                            Fig fig = (Fig) figs.get(0);
                            // Figs with no owner, or an owner that is not a ModelElement, are
                            // deleted as plain figures; model element owners go to the project
                            // trash instead.
                            Object me = fig.getOwner();
                            if (me == null) {
                                fig.delete();
                            } else if (me instanceof ModelElement) {
                                umlProject.moveToTrash(me);
                            } else {
                                fig.delete();
                            }
                        }
                        // Only diagrams whose layer ended up empty are queued for removal.
                        if (((LayerDiagram) useCaseDiagram.getLayer())
                            .getContents().size() == 0) {
                            toBeRemoved.add(useCaseDiagram);
                        }
                    }
                }
                for (int i = 0; i < toBeRemoved.size(); i++) {
                    UMLDiagram diagram = (UMLDiagram) toBeRemoved.elementAt(i);
                    // Checks membership again before removing, so a diagram already gone from the
                    // project is skipped.
                    if (diagrams.contains(diagram)) {
                        umlProject.removeDiagram(diagram);
                    }
                }

                //
                //   If there are no diagrams, create one
                diagrams = umlProject.getDiagrams();
                UMLDiagram first = null;
                if (diagrams != null && diagrams.size() > 0) {
                    if (diagrams.get(0) != null) {
                        first = (UMLDiagram) diagrams.get(0);
                        TargetManager.get().setSelectedItem(first);
                    }
                } else {
                    // select context for creation of diagram
                    Namespace ns = null;
                    // The namespace for the new diagram defaults to the project's current context
                    // and is replaced by the current target when that target is a UmlPackage.
                    Object target =
                        TargetManager.get().getTarget().getElement();
                    ns = (Namespace) umlProject.getCurrentContext();
                    if (target instanceof UmlPackage) {
                        ns = (Namespace) target;
                    }

                    // create and select the diagram
                    UMLDiagram activityGraph;
                    try {
                        // Although the variable is named activityGraph, it holds a new
                        // UMLClassDiagram, which is added to the project and then selected.
                        activityGraph = new UMLClassDiagram(ns);
                        umlProject.addDiagramMember(activityGraph);
                        TargetManager.get().setSelectedItem(activityGraph);
                    } catch (Exception e) {
                        // On failure the exception is printed and the method returns with no
                        // diagram selected.
                        System.out.println(e);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Removes the use case perspective from PelviLix.
     *
     */
    protected static void removeUseCasePerspective() {
        // Uses the same key that addPerspectives gave the use-case-centric perspective.
        TreePerspectiveManager.getInstance().removePerspective(useCaseCentricKey);
    }
}
