// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;
import java.util.List;

import org.tigris.gef.graph.GraphController;
import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.ui.ToolBar;

/**
 * A named diagram: a layer of figs over a graph model, its zoom scale and its toolbar. Changes
 * of name and scale are told to property change listeners.
 */
public class Diagram implements Serializable, GraphListener {

    protected String _name = "no title set";
    protected LayerPerspective _layer;
    protected transient ToolBar _toolBar;
    protected double _scale = 1.0;
    private transient PropertyChangeSupport _changeSupport;
    private transient VetoableChangeSupport _vetoSupport;

    public Diagram() {
        _layer = new LayerPerspective(_name, null);
    }

    public Diagram(String name) {
        this();
        _name = name;
        _layer.setName(name);
    }

    public String getName() { return _name; }

    public void setName(String n) throws PropertyVetoException {
        fireVetoableChange("name", _name, n);
        String old = _name;
        _name = n;
        firePropertyChange("name", old, n);
    }

    public LayerPerspective getLayer() { return _layer; }

    public void setLayer(LayerPerspective lay) { _layer = lay; }

    public GraphModel getGraphModel() { return _layer == null ? null : _layer.getGraphModel(); }

    public void setGraphModel(GraphModel gm) {
        GraphModel old = getGraphModel();
        if (old != null) old.removeGraphEventListener(this);
        if (_layer != null) _layer.setGraphModel(gm);
        if (gm != null) gm.addGraphEventListener(this);
    }

    public GraphController getGraphController() { return _layer == null ? null : _layer.getGraphController(); }

    public double getScale() { return _scale; }

    public void setScale(double s) {
        double old = _scale;
        _scale = s;
        firePropertyChange("scale", Double.valueOf(old), Double.valueOf(s));
    }

    /** Whether multiplicities of exactly one are shown; diagrams that show them say so. */
    public boolean getShowSingleMultiplicity() { return false; }

    public void add(Fig f) { _layer.add(f); }

    public void remove(Fig f) { _layer.remove(f); }

    public List getContents() { return _layer.getContents(); }

    /** The figs of the diagram. */
    public java.util.Enumeration elements() { return _layer.getContents().elements(); }

    public Fig presentationFor(Object obj) { return _layer == null ? null : _layer.presentationFor(obj); }

    public ToolBar getToolBar() {
        if (_toolBar == null) initToolBar();
        return _toolBar;
    }

    /** Makes the toolbar; diagrams fill it with their tools. */
    protected void initToolBar() { _toolBar = new ToolBar(); }

    /** Called before the diagram is saved, after it was saved, and after it was loaded. */
    public void preSave() { }
    public void postSave() { }
    public void postLoad() { }

    /** Called when the diagram is removed; diagrams detach their listeners here. */
    public void remove() { }

    ////////////////////////////////////////////////////////////////
    // GraphListener: the layer does the work

    public void nodeAdded(GraphEvent e) { }
    public void edgeAdded(GraphEvent e) { }
    public void nodeRemoved(GraphEvent e) { }
    public void edgeRemoved(GraphEvent e) { }
    public void graphChanged(GraphEvent e) { }

    ////////////////////////////////////////////////////////////////
    // property change and veto support

    private PropertyChangeSupport changes() {
        if (_changeSupport == null) _changeSupport = new PropertyChangeSupport(this);
        return _changeSupport;
    }

    private VetoableChangeSupport vetos() {
        if (_vetoSupport == null) _vetoSupport = new VetoableChangeSupport(this);
        return _vetoSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) { changes().addPropertyChangeListener(l); }

    public void addPropertyChangeListener(String prop, PropertyChangeListener l) { changes().addPropertyChangeListener(prop, l); }

    public void removePropertyChangeListener(PropertyChangeListener l) { changes().removePropertyChangeListener(l); }

    public void removePropertyChangeListener(String prop, PropertyChangeListener l) { changes().removePropertyChangeListener(prop, l); }

    public void addVetoableChangeListener(VetoableChangeListener l) { vetos().addVetoableChangeListener(l); }

    public void removeVetoableChangeListener(VetoableChangeListener l) { vetos().removeVetoableChangeListener(l); }

    public void firePropertyChange(String prop, Object oldValue, Object newValue) {
        changes().firePropertyChange(prop, oldValue, newValue);
    }

    public void fireVetoableChange(String prop, Object oldValue, Object newValue) throws PropertyVetoException {
        vetos().fireVetoableChange(prop, oldValue, newValue);
    }

    public String toString() { return getName(); }
}
