// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Rectangle;
import java.util.List;

import org.tigris.gef.graph.GraphController;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * A layer that shows a graph model: it hears the model's changes and makes figs for new nodes
 * and edges through its renderers.
 */
public class LayerPerspective extends LayerDiagram implements GraphListener {

    protected GraphModel _gm;
    protected GraphNodeRenderer _nodeRenderer;
    protected GraphEdgeRenderer _edgeRenderer;

    public LayerPerspective(String name, GraphModel gm) {
        super(name);
        setGraphModel(gm);
    }

    public GraphModel getGraphModel() { return _gm; }

    public void setGraphModel(GraphModel gm) {
        if (_gm != null) _gm.removeGraphEventListener(this);
        _gm = gm;
        if (_gm != null) _gm.addGraphEventListener(this);
    }

    /** The controller that knows the presentations of this layer; none by default. */
    public GraphController getGraphController() { return null; }

    public GraphNodeRenderer getGraphNodeRenderer() { return _nodeRenderer; }

    public void setGraphNodeRenderer(GraphNodeRenderer r) { _nodeRenderer = r; }

    public void setGraphEdgeRenderer(GraphEdgeRenderer r) { _edgeRenderer = r; }

    /** Whether a fig should be shown for the given model object. */
    public boolean shouldShow(Object obj) { return true; }

    ////////////////////////////////////////////////////////////////
    // GraphListener

    public void nodeAdded(GraphEvent e) {
        Object node = e.getArg();
        if (presentationFor(node) != null || _nodeRenderer == null || !shouldShow(node)) return;
        Object f = _nodeRenderer.getFigNodeFor(node, getGraphController());
        if (f instanceof Fig) {
            putInPosition((Fig) f);
            add((Fig) f);
        }
    }

    public void edgeAdded(GraphEvent e) {
        Object edge = e.getArg();
        if (presentationFor(edge) != null || _edgeRenderer == null || !shouldShow(edge)) return;
        Object f = _edgeRenderer.getFigEdgeFor(edge, getGraphController());
        if (f instanceof FigEdge) {
            FigEdge fe = (FigEdge) f;
            if (fe.getSourcePortFig() == null && _gm != null) attach(fe, _gm.getSourcePort(edge), true);
            if (fe.getDestPortFig() == null && _gm != null) attach(fe, _gm.getDestPort(edge), false);
            add(fe);
            fe.computeRoute();
        }
    }

    /** Attaches an end of the edge to the node fig that has a fig for the port. */
    private void attach(FigEdge fe, Object port, boolean source) {
        if (port == null) return;
        List figs = getContents();
        for (int i = 0; i < figs.size(); i++) {
            if (!(figs.get(i) instanceof FigNode)) continue;
            FigNode fn = (FigNode) figs.get(i);
            Fig pf = fn.getPortFig(port);
            if (pf == null) continue;
            if (source) { fe.setSourcePortFig(pf); fe.setSourceFigNode(fn); }
            else { fe.setDestPortFig(pf); fe.setDestFigNode(fn); }
            return;
        }
    }

    /** The removed node's or edge's fig (the one it owns) leaves the layer. */
    public void nodeRemoved(GraphEvent e) {
        Fig f = figOwnedBy(e.getArg());
        if (f != null) f.delete();
    }

    public void edgeRemoved(GraphEvent e) {
        Fig f = figOwnedBy(e.getArg());
        if (f != null) f.delete();
    }

    private Fig figOwnedBy(Object owner) {
        if (owner == null || owner instanceof Fig) return null;
        List figs = getContents();
        for (int i = 0; i < figs.size(); i++) {
            Fig f = (Fig) figs.get(i);
            if (f.getOwner() == owner) return f;
        }
        return null;
    }

    public void graphChanged(GraphEvent e) { refreshEditors(); }

    ////////////////////////////////////////////////////////////////
    // placing new nodes

    /** Moves a new node down and right in steps until it overlaps no other node. */
    public void putInPosition(Fig f) {
        Rectangle r = f.getBounds();
        int tries = 0;
        while (overlapsNode(f, r) && tries++ < 50) {
            r.x += 16;
            r.y += 16;
        }
        f.setLocation(r.x, r.y);
    }

    /**
     * Moves newFig within bounds, in steps of its size (downwards when vertical, else to the
     * right), until it overlaps no other node; staggering adds a small shift per step.
     */
    public void bumpOffOtherNodesIn(Fig newFig, Rectangle bounds, boolean stagger, boolean vertical) {
        Rectangle r = newFig.getBounds();
        int step = 0;
        while (overlapsNode(newFig, r) && step++ < 100) {
            if (vertical) r.y += r.height + 10; else r.x += r.width + 10;
            if (stagger) { if (vertical) r.x += 10; else r.y += 10; }
            if (!bounds.intersects(r)) break;
        }
        newFig.setLocation(r.x, r.y);
    }

    private boolean overlapsNode(Fig f, Rectangle r) {
        List figs = getContents();
        for (int i = 0; i < figs.size(); i++) {
            Fig o = (Fig) figs.get(i);
            if (o != f && o instanceof FigNode && o.isDisplayed() && o.getBounds().intersects(r)) return true;
        }
        return false;
    }
}
