/*
 * Builds and manages a UML use case diagram. The constructor names the diagram from a localized
 * label and a per-project counter, and `setNamespace` wires a graph model, controller, layer and
 * renderer together around the given namespace. `changeNamespace` later retargets those same
 * objects instead of rebuilding them, so it relies on `setNamespace` having run first.
 * `initToolBar` calls `initActions` to fill the static tool actions and then lays them out in
 * groups. `remove` detaches the controller from model events and drops the diagram from the
 * current project.
 */
package org.pelvilix.uml.diagram.use_case.ui;

import com.belvidex.poseidon.model_management.ui.CmdCreateModelNode;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.FlowLayout;
import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.diagram.use_case.UseCaseGraphModel;
import org.pelvilix.uml.ui.ActionAddExtensionPoint;
import org.pelvilix.uml.ui.CmdSetModelModifyingMode;
import org.pelvilix.uml.ui.LayerPerspectiveMutableModel;
import org.pelvilix.uml.ui.ModeCreatePolyEdgeInModel;
import org.pelvilix.uml.ui.UMLDragElementHelper;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.netbeans.api.mdr.MDRObject;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.CorePackage;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlAssociation;
import org.tigris.gef.base.CmdSetMode;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModeCreatePolyEdge;
import org.tigris.gef.ui.ToolBar;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.Include;

public class UMLUseCaseDiagram extends UMLDiagram {

    /**
     * Tool actions are static, so every diagram of this type shares one set, and each
     * `initActions` call replaces them all.
     */
    protected static Action createPackageAction;
    protected static Action createActorAction;
    protected static Action createUseCaseAction;
    protected static Action associationAction;
    protected static Action generalizationAction;
    protected static Action dependencyAction;
    protected static Action realizationAction;
    protected static Action extendAction;
    protected static Action includeAction;
    protected static Action createCollaborationAction;
    protected static Action classifierRoleAction;

    protected static int modeIndex = 1;

    /**
     * Loaded once for the class and returned by `getSmallIcon` for every instance.
     */
    private final static ImageIcon icon = IconLoader.get("diag_usecase");

    /**
     * The counter is incremented before it is read, so the first number used is the incremented
     * value; if the counter reads 3 afterwards, the name is the localized label followed by " 3".
     * A veto from `setType` or `setName` is ignored and construction continues.
     */
    public UMLUseCaseDiagram() {
        try {
            String diagram_name;
            ArgoRegistry.getInstance().incProjectCounter("UseCaseDiagram");
            diagram_name = Localizer.get("UMLMenu", "UseCaseDiagram");
            setType(diagram_name);
            setName(diagram_name + " " + 
            ArgoRegistry.getInstance().getProjectCounter("UseCaseDiagram"));
        } catch (PropertyVetoException pve) {}
    }
    
    /**
     * Constructor with namespace parameter.
     */
    public UMLUseCaseDiagram(Namespace namespace) {
        // Naming runs first through `this()`, then `setNamespace` builds the graph model,
        // controller and layer for the namespace.
        this();
        setNamespace(namespace);
    }    
    
    /**
     * A namespace is accepted only when the superclass accepts it and it is also a UML package.
     */
    public boolean isAcceptableNamespace (ModelElement e) {
        if (!super.isAcceptableNamespace(e)) {
            return false;
        }
        return isPackage (e);
    }

    /**
     * Static so it can test any object; a null argument yields false because `instanceof` is false
     * for null.
     */
    public static boolean isPackage (Object e) {
        return (e instanceof org.omg.uml.modelmanagement.UmlPackage);
    }


    /**
     * Node tools use `CmdCreateModelNode` with a metaclass from the factory. Edge tools pass their
     * edge type under the "edgeClass" key. Association, generalization, dependency, realization
     * and classifier role use the model-modifying `ModeCreatePolyEdgeInModel`, while extend and
     * include use the plain `ModeCreatePolyEdge`.
     */
    protected void initActions() {
        // create a new CmdCreateModelNode for Package
        createPackageAction = new CmdCreateModelNode(
            ModelElementFactory.getInstance()
                .getModelManagementPackage().getUmlPackage(), 
            "Package");
            
        // create a new CmdCreateModelNode for UseCasePackage.Actor
        createActorAction = new CmdCreateModelNode(
            ModelElementFactory.getInstance()
                .getUseCasePackage().getActor(), 
            "Actor");

        // create a new CmdCreateModelNode for UseCasePackage.UseCase
        createUseCaseAction = new CmdCreateModelNode(
            ModelElementFactory.getInstance()
                .getUseCasePackage().getUseCase(), 
            "UseCase");
            
        // create a new CmdSetModelModifyingMode for UmlAssociation
        associationAction = 
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class, 
                "edgeClass",
                UmlAssociation.class,
                "Association");

        // create a new CmdSetModelModifyingMode for Generalization
        generalizationAction =
            new CmdSetModelModifyingMode(ModeCreatePolyEdgeInModel.class, "edgeClass",
                Generalization.class,
                "Generalization");                
                
        // create a new CmdSetModelModifyingMode for Dependency
        dependencyAction =
            new CmdSetModelModifyingMode(ModeCreatePolyEdgeInModel.class, "edgeClass",
                Dependency.class,
                "Dependency");    

        // create a new CmdSetModelModifyingMode for Abstraction (Realization)
        realizationAction =
            new CmdSetModelModifyingMode(ModeCreatePolyEdgeInModel.class, "edgeClass",
                Abstraction.class,
                "Realization");                

        // create a new CmdSetMode for Extend
        extendAction =
            new CmdSetMode(
                ModeCreatePolyEdge.class, "edgeClass",
                Extend.class,
                "Extend");                

        // create a new CmdSetMode for Include
        includeAction =
            new CmdSetMode(ModeCreatePolyEdge.class, "edgeClass",
                Include.class,
                "Include");

        // create a new CmdCreateModelNode for CollaborationsPackage.Collaboration
        createCollaborationAction = new CmdCreateModelNode(
            ModelElementFactory.getInstance()
                .getCollaborationsPackage().getCollaboration(), 
            "Collaboration");

        // create a new CmdSetModelModifyingMode for ClassifierRole
        classifierRoleAction = 
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class, "edgeClass",
                ClassifierRole.class,
                "ClassifierRoleAsLine");

    }

    public ImageIcon getSmallIcon() { return icon; }

    /**
     * The namespace must be non-null, since its name labels the layer. The graph model receives
     * the namespace and a drag helper before the controller is linked to it in both directions.
     * The layer is then built from both, and one renderer serves nodes and edges alike.
     */
    public void setNamespace(Namespace ns) {
        LogManager.log.debug("[UMLUseCaseDiagram] setNamespace " + ns);
        super.setNamespace(ns);
        // Create a new UseCaseGraphModel, and bind everything together.
        UseCaseGraphModel gm = new UseCaseGraphModel();
        gm.setNamespace(ns);
        gm.setDragHelper(new UMLDragElementHelper());
        setGraphModel(gm);
        
        ArgoPresentationController gc =
        new UseCaseDiagramController(); 
        gc.setOwningDiagram(this); 
        gc.setGraphModel(gm);
        gm.setController(gc);
        
        LayerPerspective lay =
        new LayerPerspectiveMutableModel(ns.getName(),
                                         gm, 
                                         gc);
        setLayer(lay);
        UseCaseRenderer rend = new UseCaseRenderer();
        lay.setGraphNodeRenderer(rend);
        lay.setGraphEdgeRenderer(rend);
    }

    /**
     * Updates the existing graph model, controller context and layer name in place. The casts hold
     * only for objects created by `setNamespace`.
     */
    public void changeNamespace (Namespace ns) {
        super.changeNamespace(ns);
        ((UseCaseGraphModel) getGraphModel()).setNamespace(ns);
        ((ArgoPresentationController) getGraphController()).setContext(ns);
        ((Layer)getLayer()).setName(ns.getName());
    }

    /**
     * Calls the superclass first, then detaches the controller from every element it refers to and
     * from the core package, stops listening to graph events and finally leaves the project.
     */
    public void remove() {
        //Unhook from model event pump.
        super.remove();
        // The cast fails if the layer's controller is not a `UMLPresentationController`.
        ArgoPresentationController gc = (UMLPresentationController)_layer.getGraphController();
        List allElems = gc.getAllReferrers();
        for (Iterator iter = allElems.iterator(); iter.hasNext();) {
           ModelElement me = (ModelElement) iter.next();
           ModelElementHelpers.getInstance().removeModelEventListener(me, gc);
        }
        
        // The controller is also registered on the core package, so it must be detached there
        // separately from the individual referrers.
        CorePackage mem = ModelElementFactory.getInstance().getCorePackage();
        ModelElementHelpers.getInstance().removeModelEventListener((MDRObject) mem, gc);
        
        getGraphModel().removeGraphEventListener(this);
        
        UMLProject project;
        try {
            project = (UMLProject)ArgoRegistry.getInstance().getProject();
            project.removeMember(this);
        } catch (PropertyVetoException vex) {
            LogManager.log.warn("PropertyVetoException!!!");
        }
    }

    /**
     * `initActions` must run first because the static action fields added below are null or
     * outdated until it fills them.
     */
    protected void initToolBar() {
        initActions();
        _toolBar = new ToolBar();
        _toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Asks the look and feel to highlight buttons on mouse-over.
        _toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);


        // Groups in order are selection, node creation, relationships, collaboration tools, plain
        // drawing shapes and finally the diagram name field, each group split by a separator.
        addToolbarAction(_actionSelect);
        addToolbarAction(_actionBroom);
        _toolBar.addSeparator();
        addToolbarAction(createPackageAction);
        addToolbarAction(createActorAction);
        addToolbarAction(createUseCaseAction);
        addToolbarAction(ActionAddExtensionPoint.get());
        _toolBar.addSeparator();
        addToolbarAction(associationAction);        
        addToolbarAction(generalizationAction);
        addToolbarAction(dependencyAction);
        addToolbarAction(extendAction);
        addToolbarAction(includeAction);
        _toolBar.addSeparator();
        addToolbarAction(createCollaborationAction); 
        addToolbarAction(classifierRoleAction); 
        addToolbarAction(realizationAction);                  
        _toolBar.addSeparator();
        addToolbarAction(_actionRectangle);
        addToolbarAction(_actionRRectangle);
        addToolbarAction(_actionCircle);
        addToolbarAction(_actionLine);
        addToolbarAction(_actionText);
        addToolbarAction(_actionPoly);
        addToolbarAction(_actionSpline);
        addToolbarAction(_actionInk);
        _toolBar.addSeparator();
        _toolBar.add(_diagramName);
    }    
}
