package org.pelvilix.uml.diagram.ui;

import com.belvidex.services.logging.LogManager;

import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.pelvilix.ui.ArgoDiagram;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.tigris.gef.base.CmdSetMode;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.graph.GraphListener;

/**
 * Base class of all UML diagrams: a diagram that belongs to a namespace
 * of the model and shows a toolbar with the common selection and
 * drawing tools.
 */
public abstract class UMLDiagram extends ArgoDiagram implements GraphListener {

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
        _diagramName.setText(n);
    }

    public Namespace getNamespace() { return _namespace; }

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

    /** Whether association ends of multiplicity 1 show their multiplicity. */
    public boolean getShowSingleMultiplicity() { return false; }

    /** Called when the diagram is deleted; subclasses detach their listeners. */
    public void remove() { }

    /** Adds a tool to the toolbar being built; diagram frameworks without that tool give null. */
    protected void addToolbarAction(Action a) {
        if (a != null) _toolBar.add(a);
    }
}
