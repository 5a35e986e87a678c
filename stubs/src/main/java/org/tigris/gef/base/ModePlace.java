// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.tigris.gef.graph.GraphFactory;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * Places a new node: the factory makes the model node, the layer's renderer its fig, which
 * follows the mouse until the click puts it on the drawing and into the graph model.
 */
public class ModePlace extends ModeImpl {

    protected GraphFactory _factory;
    protected Object _node;
    protected FigNode _pers;

    public ModePlace(GraphFactory factory) { _factory = factory; }

    public String instructions() { return "Click to place the new node"; }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed()) return;
        start();
        _node = _factory.makeNode();
        Layer lay = editor.getLayerManager().getActiveLayer();
        if (lay instanceof LayerPerspective) {
            GraphNodeRenderer r = ((LayerPerspective) lay).getGraphNodeRenderer();
            if (r != null) {
                Object f = r.getFigNodeFor(_node, ((LayerPerspective) lay).getGraphController());
                if (f instanceof FigNode) _pers = (FigNode) f;
            }
        }
        mouseMoved(me);
        me.consume();
    }

    /** The new fig follows the mouse, centred on it. */
    public void mouseMoved(MouseEvent me) {
        if (_pers == null) return;
        Point p = new Point(me.getX() - _pers.getWidth() / 2, me.getY() - _pers.getHeight() / 2);
        editor.snap(p);
        _pers.setLocation(Math.max(0, p.x), Math.max(0, p.y));
        editor.damageAll();
    }

    public void mouseDragged(MouseEvent me) { mouseMoved(me); }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || _pers == null) return;
        Object gm = editor.getGraphModel();
        if (gm instanceof MutableGraphModel && ((MutableGraphModel) gm).canAddNode(_node)) {
            editor.add(_pers);
            ((MutableGraphModel) gm).addNode(_node);
            editor.getSelectionManager().select(_pers);
        }
        done();
        me.consume();
    }

    /** Whether inner lies completely within outer. */
    protected boolean isFigEnclosedIn(Fig inner, Fig outer) {
        return outer.getBounds().contains(inner.getBounds());
    }

    public void done() {
        _pers = null;
        _node = null;
        super.done();
    }

    public void paint(Graphics g) {
        if (_pers != null && _pers.getLayer() == null) _pers.paint(g);
    }
}
