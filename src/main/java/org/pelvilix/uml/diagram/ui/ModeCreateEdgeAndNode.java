/*
 * Draws a gray rubber line from a selected node and, on release, adds a model edge of the given
 * kind between that node's element and a target element. The target is the element of the node
 * under the mouse, or else a new element of the given node kind, placed as a new fig centered at
 * the release point. setup must run first to give the start node and its element; the release then
 * makes all model changes inside one undo sequence, and done clears the mode's state however the
 * release ends.
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.model_management.ModelModifierHelper;
import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.jmi.reflect.RefClass;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

/**
 * The mode a drag from a rapid button enters: a line follows the mouse
 * from the selected node; released over another node it connects the
 * two by a new edge, released elsewhere it makes a new node there and
 * connects it.
 */
public class ModeCreateEdgeAndNode extends ModeCreate {

    /**
     * Class proxies of the model element kinds this mode makes: one for the edge, one for a node
     * made when nothing is hit.
     */
    private RefClass edgeClass;
    private RefClass nodeClass;
    /** A new association gets a composite end at the node the drag started from. */
    private boolean composite;

    private FigNode sourceFigNode;
    private Object sourceOwner;
    /** The new edge runs to the node the drag started from rather than away from it. */
    private boolean reverse;
    /**
     * Reused for each drag; only its index is set, to the last point of the line.
     */
    private Handle handle = new Handle(-1);

    public ModeCreateEdgeAndNode(Editor ce, RefClass edgeClass, RefClass nodeClass, boolean composite) {
        super(ce);
        this.edgeClass = edgeClass;
        this.nodeClass = nodeClass;
        this.composite = composite;
    }

    /** Starts the line at the given point of the given node. */
    public void setup(FigNode fn, Object owner, int x, int y, boolean reverse) {
        sourceFigNode = fn;
        sourceOwner = owner;
        this.reverse = reverse;
        _newItem = createNewItem(null, x, y);
    }

    public String instructions() {
        return "Drag to a node to connect it, or elsewhere to make a new one";
    }

    public Fig createNewItem(MouseEvent me, int x, int y) {
        // The start point and a second point at the same place: the second, the last one, follows
        // the mouse, while the first stays at the node.
        FigPoly poly = new FigPoly(x, y);
        poly.setLineColor(Color.gray);
        poly.setFillColor(null);
        poly.addPoint(x, y);
        return poly;
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || _newItem == null) return;
        FigPoly poly = (FigPoly) _newItem;
        Point p = new Point(me.getX(), me.getY());
        // Snapping makes the end of the line land on the editor's grid.
        editor.snap(p);
        handle.index = poly.getNumPoints() - 1;
        poly.moveVertex(handle, p.x, p.y, true);
        editor.damageAll();
        me.consume();
    }

    /**
     * The line also follows the mouse when no button is held.
     */
    public void mouseMoved(MouseEvent me) { mouseDragged(me); }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed()) {
            done();
            return;
        }
        me.consume();
        if (sourceFigNode == null) {
            done();
            return;
        }
        int x = me.getX(), y = me.getY();
        Fig underMe = editor.hit(x, y);
        // A miss at the exact point tries a 32 by 32 box around it, so a release close to a node
        // still counts.
        if (underMe == null) underMe = editor.hit(x - 16, y - 16, 32, 32);
        LayerPerspective lay = (LayerPerspective) editor.getLayerManager().getActiveLayer();
        ArgoPresentationController cont = (ArgoPresentationController) lay.getGraphController();
        ArgoPresentationRenderer renderer = (ArgoPresentationRenderer) lay.getGraphNodeRenderer();
        ModelModifierHelper helper = ArgoRegistry.getInstance().getProject().getModelModifierHelper();
        Fig newFig = null;
        // startUndoSequence and endUndoSequence take the same arguments; the finally block closes
        // the sequence even on the early returns below or on an exception.
        ArgoUndoable.startUndoSequence(this, 99);
        try {
            // All model changes of the release run while this mode holds the controller's monitor.
            synchronized (cont) {
                Object dest;
                // The start node itself, or a node the controller has no element for, counts as
                // empty space and leads to a new node.
                if (underMe instanceof FigNode && underMe != sourceFigNode
                    && cont.referrerFor(underMe) != null) {
                    dest = cont.referrerFor(underMe);
                } else {
                    dest = helper.makeNode(nodeClass);
                    if (dest == null) return;
                    newFig = (Fig) renderer.getFigNodeFor(dest, cont);
                    if (newFig == null) return;
                    // Centers the new fig on the release point, clamped at zero; a 90 by 40 fig
                    // released at (30, 10) goes to (0, 0).
                    newFig.setLocation(Math.max(0, x - newFig.getWidth() / 2),
                                       Math.max(0, y - newFig.getHeight() / 2));
                    editor.add(newFig);
                    if (!helper.addElementToModel(dest, newFig, true, cont)) {
                        LogManager.log.debug("[ModeCreateEdgeAndNode] new node not addable to model");
                        // The fig was already in the editor, so it is taken out again when its
                        // element cannot be added to the model.
                        editor.remove(newFig);
                        return;
                    }
                }
                // With reverse set, the new edge runs from the target to the start node's element
                // instead of from it.
                Object edge = reverse
                    ? helper.addElementToModel(dest, sourceOwner, elementClass(edgeClass), cont)
                    : helper.addElementToModel(sourceOwner, dest, elementClass(edgeClass), cont);
                if (composite && edge instanceof UmlAssociation) {
                    for (Iterator it = ((UmlAssociation) edge).getConnection().iterator(); it.hasNext();) {
                        AssociationEnd end = (AssociationEnd) it.next();
                        // Only the first end attached to the start node's element becomes
                        // composite.
                        if (end.getParticipant() == sourceOwner) {
                            end.setAggregation(AggregationKindEnum.AK_COMPOSITE);
                            break;
                        }
                    }
                }
            }
        } finally {
            ArgoUndoable.endUndoSequence(this, 99);
            done();
        }
        // This runs after done; any return inside the try skips it, so only a new node added to
        // the model is selected.
        if (newFig != null) editor.getSelectionManager().select(newFig);
    }

    /**
     * The interface of the model elements a class proxy makes: by the
     * JMI naming rule, the proxy "XClass" makes elements of type "X".
     */
    static Class elementClass(RefClass proxy) {
        // Example: a proxy implementing an interface named "UmlAssociationClass" in a package
        // gives the interface "UmlAssociation" of that package. The type is loaded through the
        // proxy interface's class loader without being initialized; null comes back when no
        // interface matches or the name cannot be loaded.
        Class[] ifs = proxy.getClass().getInterfaces();
        for (int i = 0; i < ifs.length; i++) {
            String n = ifs[i].getName();
            if (RefClass.class.isAssignableFrom(ifs[i]) && n.endsWith("Class")) {
                try {
                    return Class.forName(n.substring(0, n.length() - "Class".length()),
                                         false, ifs[i].getClassLoader());
                } catch (ClassNotFoundException e) {
                    LogManager.log.debug("[ModeCreateEdgeAndNode] no element type for " + n);
                }
            }
        }
        return null;
    }

    public void done() {
        super.done();
        // The whole editor is repainted before the line is dropped, so no part of the rubber line
        // stays on screen.
        if (_newItem != null) editor.damageAll();
        _newItem = null;
        // Clearing the start node makes a later release only end the mode.
        sourceFigNode = null;
    }

    public void keyTyped(KeyEvent ke) {
        // Escape cancels the drag without changing the model.
        if (ke.getKeyChar() == KeyEvent.VK_ESCAPE) {
            done();
            ke.consume();
        }
    }
}
