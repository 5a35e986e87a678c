package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.model_management.ui.CmdCreateModelNode;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.awt.FlowLayout;
import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.jmi.reflect.RefClass;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ArgoGraphModel;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.ActionAddNote;
import org.pelvilix.uml.ui.CmdSetModelModifyingMode;
import org.pelvilix.uml.ui.LayerPerspectiveMutableModel;
import org.pelvilix.uml.ui.ModeCreatePolyEdgeInModel;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.tigris.gef.base.CmdSetMode;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.ui.ToolBar;

/**
 * Base class of all UML diagrams: a diagram that belongs to a namespace
 * of the model and shows a toolbar with the common selection and
 * drawing tools.
 */
public abstract class UMLDiagram extends ArgoDiagram {

    /** The tools every UML diagram offers beside its own ones. */
    protected static Action _actionSelect = new CmdSetMode(ModeSelect.class, "Select");
    protected static Action _actionBroom = modeAction("ModeBroom", "Broom");
    protected static Action _actionRectangle = modeAction("ModeCreateFigRect", "Rectangle");
    protected static Action _actionRRectangle = modeAction("ModeCreateFigRRect", "RRect");
    protected static Action _actionCircle = modeAction("ModeCreateFigCircle", "Circle");
    protected static Action _actionLine = modeAction("ModeCreateFigLine", "Line");
    protected static Action _actionText = modeAction("ModeCreateFigText", "Text");
    protected static Action _actionPoly = modeAction("ModeCreateFigPoly", "Polygon");
    protected static Action _actionSpline = modeAction("ModeCreateFigSpline", "Spline");
    protected static Action _actionInk = modeAction("ModeCreateFigInk", "Ink");

    /** Shows the diagram's name at the end of its toolbar. */
    protected JLabel _diagramName = new JLabel();

    /** The namespace that owns this diagram. */
    protected Namespace _namespace;

    public UMLDiagram() { }

    public UMLDiagram(Namespace ns) {
        this();
        setNamespace(ns);
    }

    /** Makes the tool for a drawing mode of the diagram framework, or null when it has none. */
    private static Action modeAction(String mode, String name) {
        try {
            return new CmdSetMode(Class.forName("org.tigris.gef.base." + mode), name);
        } catch (ClassNotFoundException e) {
            LogManager.log.debug("[UMLDiagram] no drawing mode " + mode);
            return null;
        }
    }

    public void setName(String n) throws PropertyVetoException {
        super.setName(n);
        if (_diagramName != null) _diagramName.setText(n);
    }

    public Namespace getNamespace() { return _namespace; }

    /** The model element the diagram shows and belongs to: its namespace. */
    public Object getOwner() { return _namespace; }

    /** Sets the owning namespace; subclasses build graph model, controller and layer for it. */
    public void setNamespace(Namespace ns) {
        _namespace = ns;
    }

    /** Moves the diagram to another namespace, keeping its graph model and layer. */
    public void changeNamespace(Namespace ns) {
        _namespace = ns;
    }

    /** A diagram may only belong to a namespace. */
    public boolean isAcceptableNamespace(ModelElement ns) {
        return ns instanceof Namespace;
    }

    /** The icon shown in tabs and trees; subclasses return their own one. */
    public ImageIcon getSmallIcon() { return null; }

    ////////////////////////////////////////////////////////////////
    // what the diagrams have in common

    /** A tool that places a new model element of the given kind. */
    protected static Action nodeAction(RefClass kind, String name) {
        return new CmdCreateModelNode(kind, name);
    }

    /** A tool that draws a new model relation of the given type between two nodes. */
    protected static Action edgeAction(Class type, String name) {
        return new CmdSetModelModifyingMode(ModeCreatePolyEdgeInModel.class, "edgeClass", type, name);
    }

    /**
     * Links graph model, controller and a new layer for the namespace
     * both ways, and has the renderer make the figs of the layer.
     */
    protected void install(Namespace ns, ArgoGraphModel gm, ArgoPresentationController pc,
                           ArgoPresentationRenderer rend) {
        pc.setOwningDiagram(this);
        pc.setGraphModel(gm);
        pc.setContext(ns);
        gm.setController(pc);
        LayerPerspectiveMutableModel layer = new LayerPerspectiveMutableModel(ns.getName(), gm, pc);
        layer.removeAll();
        setLayer(layer);
        setGraphModel(gm);
        layer.setGraphNodeRenderer(rend);
        layer.setGraphEdgeRenderer(rend);
    }

    /**
     * Detaches the controller from the model and the diagram from its
     * graph model, and removes the diagram from the project.
     */
    protected void detach() {
        UMLPresentationController pc = (UMLPresentationController) getLayer().getGraphController();
        for (Iterator it = pc.getAllReferrers().iterator(); it.hasNext();) {
            Object referrer = it.next();
            if (referrer instanceof ModelElement) {
                ModelElementHelpers.getInstance().removeModelEventListener((ModelElement) referrer, pc);
            }
        }
        pc.removeContext();
        getGraphModel().removeGraphEventListener(this);
        try {
            ((UMLProject) ArgoRegistry.getInstance().getProject()).removeMember(this);
        } catch (PropertyVetoException pve) {
            LogManager.log.warn("[UMLDiagram] removal of " + getName() + " vetoed");
        }
    }

    /**
     * Builds the toolbar from the given tools, a null standing for a
     * separator, framed by the selection tools and the drawing tools.
     */
    protected void buildToolBar(Action[] tools) {
        _toolBar = new ToolBar();
        _toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        _toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        addToolbarAction(_actionSelect);
        addToolbarAction(_actionBroom);
        _toolBar.addSeparator();
        for (int i = 0; i < tools.length; i++) {
            if (tools[i] == null) _toolBar.addSeparator();
            else addToolbarAction(tools[i]);
        }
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

    /** Adds a tool to the toolbar being built; diagram frameworks without that tool give null. */
    protected void addToolbarAction(Action a) {
        if (a != null) _toolBar.add(a);
    }
}
