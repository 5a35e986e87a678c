// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

/**
 * Draws an edge from a port of one node to a port of another; clicks on empty space add bends.
 * On release over a port the graph model connects the ports with an edge of the class given as
 * argument "edgeClass", and the edge's fig is attached to the two port figs.
 */
public class ModeCreatePolyEdge extends ModeCreate {

    protected Object _startPort;
    protected Fig _startPortFig;
    protected FigNode _sourceFigNode;
    protected Handle _handle = new Handle(-1);

    public ModeCreatePolyEdge() { }

    public ModeCreatePolyEdge(Editor par) { super(par); }

    public String instructions() { return "Drag to define an edge to another port"; }

    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        FigPoly p = new FigPoly(snapX, snapY);
        p.setLineColor(Globals.getPrefs().getRubberbandColor());
        p.setFillColor(null);
        p.addPoint(snapX, snapY);
        return p;
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed()) return;
        if (_newItem != null) { me.consume(); return; }
        Fig under = editor.hit(me.getX(), me.getY());
        if (!(under instanceof FigNode)) { done(); me.consume(); return; }
        _sourceFigNode = (FigNode) under;
        _startPort = _sourceFigNode.deepHitPort(me.getX(), me.getY());
        if (_startPort == null) { done(); me.consume(); return; }
        _startPortFig = _sourceFigNode.getPortFig(_startPort);
        super.mousePressed(me);
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        FigPoly poly = (FigPoly) _newItem;
        Point p = snapped(me);
        _handle.index = poly.getNumPoints() - 1;
        poly.moveVertex(_handle, p.x, p.y, true);
        editor.damageAll();
        me.consume();
    }

    public void mouseMoved(MouseEvent me) { mouseDragged(me); }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        FigPoly poly = (FigPoly) _newItem;
        Fig under = editor.hit(me.getX(), me.getY());
        if (under instanceof FigNode) {
            FigNode destNode = (FigNode) under;
            Object endPort = destNode.deepHitPort(me.getX(), me.getY());
            if (endPort != null && (endPort != _startPort || poly.getNumPoints() > 3)) {
                connect(destNode, endPort);
                me.consume();
                return;
            }
        }
        // a click elsewhere adds a bend
        Point p = snapped(me);
        poly.addPoint(p.x, p.y);
        editor.damageAll();
        me.consume();
    }

    protected void connect(FigNode destNode, Object endPort) {
        Object gm = editor.getGraphModel();
        Object edge = null;
        if (gm instanceof MutableGraphModel && ((MutableGraphModel) gm).canConnect(_startPort, endPort)) {
            Class edgeClass = (Class) getArg("edgeClass");
            edge = edgeClass == null ? ((MutableGraphModel) gm).connect(_startPort, endPort)
                                     : ((MutableGraphModel) gm).connect(_startPort, endPort, edgeClass);
        }
        Layer lay = editor.getLayerManager().getActiveLayer();
        Fig f = edge == null ? null : lay.presentationFor(edge);
        if (f instanceof FigEdge) {
            FigEdge fe = (FigEdge) f;
            Point[] pts = ((FigPoly) _newItem).getPoints();
            if (pts.length > 2) {
                FigPoly line = new FigPoly(Color.black);
                line.setPoints(pts);
                line.setLineColor(fe.getLineColor());
                line.setDashed(fe.getDashed());
                line._isComplete = true;
                fe.setFig(line);
            }
            fe.setSourcePortFig(_startPortFig);
            fe.setSourceFigNode(_sourceFigNode);
            fe.setDestPortFig(destNode.getPortFig(endPort));
            fe.setDestFigNode(destNode);
            fe.computeRoute();
            fe.endTrans();
            editor.getSelectionManager().select(fe);
        }
        _newItem = null;
        done();
    }

    public void done() {
        _newItem = null;
        _sourceFigNode = null;
        _startPort = null;
        _startPortFig = null;
        super.done();
        editor.damageAll();
    }
}
