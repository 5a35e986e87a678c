/*
 * Models a UML class diagram. The constructor numbers and names it, and setNamespace wires a fresh
 * graph model, controller, layer, drag helper and renderer around a package or collaboration.
 * changeNamespace and moveContent retarget an existing diagram, and remove detaches its listeners
 * and drops it from the project. The static toolbar actions are rebuilt by initActions, and a
 * single-multiplicity flag makes the controller redraw edges whenever it changes.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.model_management.ui.CmdCreateModelNode;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.FlowLayout;
import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.static_structure.ClassDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.ActionAddNote;
import org.pelvilix.uml.ui.CmdSetModelModifyingMode;
import org.pelvilix.uml.ui.LayerPerspectiveMutableModel;
import org.pelvilix.uml.ui.ModeCreatePolyEdgeInModel;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.netbeans.api.mdr.MDRObject;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.foundation.core.CorePackage;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.ui.ToolBar;

/** Class diagram used for capturing static structure of a system.
 */
public class UMLClassDiagram extends UMLDiagram {


    /** Actions used in constructing the toolbar for this diagram. */
    protected static Action classAction;
    protected static Action instanceAction;
    protected static Action interfaceAction;
    protected static Action dependencyAction;
    protected static Action associationAction;
    protected static Action linkAction;
    protected static Action generalizationAction;
    protected static Action realizationAction;
    protected static Action packageAction;
    protected static Action collaborationAction;
    protected static Action classifierRoleAction;

    /**
     * Set through ShowSingleMultiplicityAction and read by StylePanelClassDiagram; each change
     * triggers an edge refresh in the controller.
     */
    private boolean showSingleMultiplicity = false;

    /** Default icon to use in tab. */
    private static final ImageIcon classIcon = IconLoader.get("diag_class");

    /**
     * Recreates every toolbar action, and because the fields are static, each call replaces the
     * actions shared by all class diagrams. Node actions create model elements from the factory's
     * proxies. Edge actions switch the editor into ModeCreatePolyEdgeInModel with the model class
     * to create, passed under the "edgeClass" key.
     */
    protected void initActions() {
        classAction =
            new CmdCreateModelNode(
                ModelElementFactory.getInstance().getCorePackage().getUmlClass(),
                "Class");
        instanceAction =
            new CmdCreateModelNode(
                ModelElementFactory.getInstance().getCommonBehaviorPackage().getInstance(),
                "Instance");
        interfaceAction =
            new CmdCreateModelNode(
                ModelElementFactory.getInstance().getCorePackage().getInterface(),
                "Interface");
        dependencyAction =
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class,
                "edgeClass",
                org.omg.uml.foundation.core.Dependency.class,
                "Dependency");
        associationAction =
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class,
                "edgeClass",
                org.omg.uml.foundation.core.UmlAssociation.class,
                "Association");
        linkAction =
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class,
                "edgeClass",
                org.omg.uml.behavioralelements.commonbehavior.Link.class,
                "Link");
        generalizationAction =
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class,
                "edgeClass",
                org.omg.uml.foundation.core.Generalization.class,
                "Generalization");
        // The tool labelled "Realization" creates an Abstraction edge.
        realizationAction =
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class,
                "edgeClass",
                org.omg.uml.foundation.core.Abstraction.class,
                "Realization");
        packageAction =
            new CmdCreateModelNode(
                ModelElementFactory.getInstance().getModelManagementPackage().getUmlPackage(),
                "Package");
        collaborationAction =
            new CmdCreateModelNode(
                ModelElementFactory.getInstance().getCollaborationsPackage().getCollaboration(),
                "Collaboration");
        // Unlike the node actions, classifier roles go through the poly-edge mode, so a classifier
        // role is drawn as a line like the relationships above.
        classifierRoleAction =
            new CmdSetModelModifyingMode(
                ModeCreatePolyEdgeInModel.class,
                "edgeClass",
                org.omg.uml.behavioralelements.collaborations.ClassifierRole.class,
                "ClassifierRoleAsLine");
    }

    /**
     * The project counter is increased before it is read, so the diagram name carries the
     * counter's value after the increment, appended to the localized type name with a space.
     */
    public UMLClassDiagram() {
        // Set the defaults for the generic diagram parameters
        ArgoRegistry.getInstance().incProjectCounter("ClassDiagram");
	String ns = Localizer.get("UMLMenu", "ClassDiagram");
        initActions();
	// A PropertyVetoException from setType or setName is swallowed, leaving that property unset by
	// this constructor.
	try {
	    setType(ns);
	    setName(ns + " " + ArgoRegistry.getInstance().getProjectCounter("ClassDiagram"));
	}
	catch (java.beans.PropertyVetoException pve) {};
    }

    /**
     * Chains to the default constructor for naming and actions, then wires the diagram to m. m
     * must not be null, because setNamespace reads its name.
     */
    public UMLClassDiagram(Namespace m) {
        this();
        setNamespace(m);
    }

    public boolean isAcceptableNamespace(ModelElement ns) {
        if (!super.isAcceptableNamespace(ns)) {
            return false;
        }
        return isPackageOrCollaboration(ns);
    }

    /**
     * Static, so callers can test a namespace without a diagram; a null argument yields false
     * because instanceof fails.
     */
    public static boolean isPackageOrCollaboration(Object ns) {
        return ((ns instanceof UmlPackage)
                || (ns instanceof Collaboration));
    }

    public ImageIcon getSmallIcon() { return classIcon; }

    /** Sets the namespace and builds the graph model, controller
     *  and layer for it.
     */
    public void setNamespace(Namespace m) {
        super.setNamespace(m);

        // Each call builds a new model and controller. The controller learns its owning diagram
        // before the layer is built around it and named after the namespace.
        ClassDiagramGraphModel gm = new ClassDiagramGraphModel();
        gm.setNamespace(m);
        ClassDiagramController pc = new ClassDiagramController();
        pc.setOwningDiagram(this);
        LayerPerspectiveMutableModel layer =
            new LayerPerspectiveMutableModel(
                m.getName(),
                gm,
                pc);
        // The new layer is emptied before it is installed on the diagram.
        layer.removeAll();
        setLayer(layer);
        setGraphModel(gm);
        // The model and controller are linked both ways, and the controller's context is set to m.
        // ClassDiagramDragHelper then lets use cases be dragged onto the diagram even when the
        // controller refuses them as nodes.
        pc.setGraphModel(gm);
        pc.setContext(m);
        gm.setController(pc);
        gm.setDragHelper(new ClassDiagramDragHelper());

        LogManager.log.debug(
	    "[UMLClassDiagram]: presentation controller is "
	    + pc);

        // One renderer instance serves both nodes and edges.
        ClassDiagramRenderer rend = new ClassDiagramRenderer();
        layer.setGraphNodeRenderer(rend);
        layer.setGraphEdgeRenderer(rend);

        LogManager.log.debug(
	    "[UMLClassDiagram]: init of diagram done");
    }


    /** Switches the graph model, the controller context and the
     *  layer name to the new namespace.
     */
    public void changeNamespace(Namespace m) {
        // Unlike setNamespace, this keeps the existing model, controller and layer, and only
        // repoints them at m.
        super.changeNamespace(m);
        ((ClassDiagramGraphModel) getGraphModel()).setNamespace(m);
        ((ArgoPresentationController) getGraphController()).setContext(m);
        getLayer().setName(m.getName());
    }


    /** Moves the elements of the old namespace into the new one and
     *  hides the package on their FigClasses; shows it on all others.
     */
    public void moveContent(Namespace newNamespace, Namespace oldNamespace) {
        // Walks every element the controller presents; the controller must be a
        // UMLPresentationController, or the cast throws. Elements whose namespace equals
        // oldNamespace are moved into newNamespace, and their FigClass hides the package. Every
        // other element, including one with a null namespace, gets its package shown. Elements
        // drawn by figs other than FigClass keep their display unchanged.
        ArgoPresentationController pc =
            (UMLPresentationController) getLayer().getGraphController();
        Iterator pcIt=(pc.getAllReferrers()).iterator();
        while(pcIt.hasNext()) {
            ModelElement nextElement=(ModelElement) pcIt.next();
            if(nextElement.getNamespace()!=null
               && nextElement.getNamespace().equals(oldNamespace)) {
                nextElement.setNamespace(newNamespace);
                // Hide the namespace
                Fig f = (Fig) pc.presentationFor(nextElement);
                if(f instanceof FigClass) {
                    ((FigClass) f).setPackageVisible(false);
                }
            }
            else {
                // Show the namespace
                Fig f = (Fig) pc.presentationFor(nextElement);
                if(f instanceof FigClass) {
                    ((FigClass) f).setPackageVisible(true);
                }
            }
        }

    }

    /** Detaches the diagram's listeners and removes it from the project.
     */
    public void remove() {
        // The steps run in order: superclass removal, then model listeners are detached from every
        // presented element and from the core package. After that, the graph listener is removed,
        // the controller's context is cleared, and finally the diagram is removed from the
        // project.
        super.remove();

        UMLPresentationController pc =
            (UMLPresentationController) _layer.getGraphController();
        // Detach model listeners from children of diagram.
	for (Iterator it = pc.getAllReferrers().iterator();
	     it.hasNext();) {
	    ModelElement meltPres = (ModelElement) it.next();
            ModelElementHelpers.getInstance()
                .removeModelEventListener(
                    meltPres, pc);
        }

        // Detach model listener from the CorePackage.
        CorePackage corePackage =
            ModelElementFactory.getInstance().getCorePackage();
        ModelElementHelpers.getInstance().removeModelEventListener(
            (MDRObject) corePackage, pc);

        // Detach graph listener of diagram.
        getGraphModel().removeGraphEventListener(this);

        // Detach from context
        pc.removeContext();

        // remove this diag from project
        try {
            ((UMLProject)ArgoRegistry.getInstance().getProject()).removeMember(this);
        }
        catch (PropertyVetoException pve) {
            // A veto on removal is only logged, so the diagram can remain a project member even
            // though its listeners are already detached.
            LogManager.log.warn("PropertyVetoException!!!");
        }

    }

    /** Build the toolbar for this diagram. */
    protected void initToolBar() {
        // initActions runs again, so this toolbar gets fresh action objects. Separators group the
        // tools: selection, then packages, classes and relations, then collaborations, then
        // interfaces and realization, then attribute and operation, then notes, then drawing
        // primitives, and finally the diagram name field.
        initActions();
        _toolBar = new ToolBar();
        _toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ((JComponent)_toolBar).putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        addToolbarAction(_actionSelect);
        addToolbarAction(_actionBroom);
        _toolBar.addSeparator();
        addToolbarAction(packageAction);
        addToolbarAction(classAction);
        addToolbarAction(associationAction);
        addToolbarAction(dependencyAction);
        addToolbarAction(generalizationAction);
        _toolBar.addSeparator();
        addToolbarAction(collaborationAction);
        addToolbarAction(classifierRoleAction);
        _toolBar.addSeparator();
        addToolbarAction(interfaceAction);
        addToolbarAction(realizationAction);
        _toolBar.addSeparator();
        addToolbarAction(ActionAddAttribute.get());
        addToolbarAction(ActionAddOperation.get());
        _toolBar.addSeparator();
        addToolbarAction(ActionAddNote.get());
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


    /**
     * Stores the flag, then asks the controller to refresh its edges so they are redrawn with the
     * new setting. The graph controller must be a ClassDiagramController, as installed by
     * setNamespace.
     */
    public void setShowSingleMultiplicity(boolean showSingleMultiplicity) {
        this.showSingleMultiplicity = showSingleMultiplicity;
        ((ClassDiagramController)getGraphController()).refreshEdges();
    }


    /**
     * StylePanelClassDiagram reads this in setTarget to set its checkbox.
     */
    public boolean getShowSingleMultiplicity() {
        return showSingleMultiplicity;
    }


} /* end class UMLClassDiagram */
