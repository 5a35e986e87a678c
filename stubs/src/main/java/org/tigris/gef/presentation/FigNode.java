// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A node of a graph: a group of figs of which some are ports (figs whose owner is a port
 * object); edges attach to the port figs and are re-routed when the node moves.
 */
public class FigNode extends FigGroup {

    protected Vector _figEdges = new Vector();

    public FigNode() { }

    public FigNode(Object owner) { setOwner(owner); }

    /** Makes f the fig of the given port: edges to the port attach to f. */
    public void bindPort(Object port, Fig f) {
        f.setOwner(port);
    }

    /** The fig of the given port, or null. */
    public Fig getPortFig(Object port) {
        if (port == null) return null;
        return findPortFig(this, port);
    }

    private static Fig findPortFig(FigGroup g, Object port) {
        Vector figs = g.getFigs();
        for (int i = 0; i < figs.size(); i++) {
            Fig f = (Fig) figs.get(i);
            if (f.getOwner() == port) return f;
            if (f instanceof FigGroup && !(f instanceof FigNode)) {
                Fig r = findPortFig((FigGroup) f, port);
                if (r != null) return r;
            }
        }
        return getOwner(g) == port ? g : null;
    }

    private static Object getOwner(Fig f) { return f.getOwner(); }

    /** The port under (x, y), or null; ports with the smallest fig win. */
    public Object hitPort(int x, int y) {
        Fig best = null;
        Vector figs = getFigs();
        for (int i = 0; i < figs.size(); i++) {
            Fig f = (Fig) figs.get(i);
            if (f.getOwner() == null || !f.contains(x, y)) continue;
            if (best == null || f.getWidth() * f.getHeight() < best.getWidth() * best.getHeight()) best = f;
        }
        return best == null ? null : best.getOwner();
    }

    /** The port under (x, y), looking into nested figs; falls back to the node's own owner. */
    public Object deepHitPort(int x, int y) {
        Object p = hitPort(x, y);
        if (p != null) return p;
        if (contains(x, y) && getOwner() != null && getPortFig(getOwner()) != null) return getOwner();
        return null;
    }

    ////////////////////////////////////////////////////////////////
    // attached edges

    public void addFigEdge(FigEdge fe) {
        if (!_figEdges.contains(fe)) _figEdges.add(fe);
    }

    public void removeFigEdge(FigEdge fe) { _figEdges.remove(fe); }

    /** Re-routes every attached edge. */
    public void updateEdges() {
        for (int i = 0; i < _figEdges.size(); i++) {
            FigEdge fe = (FigEdge) _figEdges.get(i);
            fe.damage();
            fe.computeRoute();
            fe.damage();
        }
    }

    public void translate(int dx, int dy) {
        super.translate(dx, dy);
        updateEdges();
    }

    public void endTrans() {
        updateEdges();
        super.endTrans();
    }

    /** Removes the node and the edges attached to it. */
    public void delete() {
        for (Object fe : new ArrayList(_figEdges)) ((FigEdge) fe).delete();
        super.delete();
    }

    public Object clone() {
        FigNode c = (FigNode) super.clone();
        c._figEdges = new Vector();
        return c;
    }

    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        return super.hit(r) || intersects(r);
    }
}
