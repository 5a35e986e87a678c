/*
 * Supplies the rapid buttons shown around a selected collaboration figure. It draws four icons,
 * maps pointer hits on them to handle indexes 10 to 13, and acts on them by dragging (starting an
 * edge-and-node creation mode) or by clicking (creating a node and edge at once). Indexes 10 and
 * 11 add a collaboration joined by a Generalization edge, above or below. Indexes 12 and 13 add a
 * class or a use case, chosen by the forClass flag, on the right or left. hitHandle, paintButtons
 * and dragHandle take their button anchors from the same content bounds, so these must stay in
 * step.
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.jmi.reflect.RefClass;
import javax.swing.Icon;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModeModify;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.foundation.core.Generalization;

public class SelectionCollaboration extends SelectionWButtons {
    /**
     * Icon for the top and bottom buttons; its width and height also size their hit areas in
     * hitHandle.
     */
    public static Icon _inheritIcon = IconLoader.get("Generalization");
    /**
     * Icon for the right and left buttons, sizing their hit areas the same way.
     */
    public static Icon _classifierRoleIcon = IconLoader.get("ClassifierRoleAsLineVertical");
    /**
     * True when built by createSelectionCollaborationClass; then buttons 12 and 13 make a class
     * rather than a use case, in both dragHandle and buttonClicked.
     */
    private boolean forClass;
    /**
     * Private, so instances come only from the two factory methods below, which fix forClass.
     */
    private SelectionCollaboration(Fig _f, boolean isClass) {
        super(_f);
        forClass = isClass;
    }
    public static SelectionCollaboration createSelectionCollaborationClass(Fig collab) {
        return new SelectionCollaboration(collab, true);
    }

    public static SelectionCollaboration createSelectionCollaborationUseCase(Fig collab) {
        return new SelectionCollaboration(collab, false);
    }

    /**
     * The base hit test runs first, and the buttons are checked only when it found no handle
     * (index -1). The buttons must be visible and exactly one figure selected. The areas are tried
     * in the order top, bottom, right, left, and the first match sets index 10 to 13.
     */
    public void hitHandle(Rectangle box, Handle handle) {
        super.hitHandle(box, handle);
        if (handle.index != -1) return;
        if (!areRapidButtonsVisible()) return;
        Editor ce = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        if (ce.getSelectionManager().size() != 1) return;
        // In a mode that includes ModeModify, a button counts only once one is pressed.
        if (ce.getModeManager().includes(ModeModify.class) && 
            getPressedButton() == -1) return;
        int x = _content.getX(), y = _content.getY();
        int w = _content.getWidth(),  h = _content.getHeight();
        int cIconW = _inheritIcon.getIconWidth();
        int cIconH = _inheritIcon.getIconHeight();
        int aIconW = _classifierRoleIcon.getIconWidth();
        int aIconH = _classifierRoleIcon.getIconHeight();
        // Example: content at x=100 with width 80 anchors the top button at x=140 on the top edge.
        if (hitAbove(x + w/2, y, cIconW, cIconH, box)) {
            handle.index = 10;
            handle.instructions = "Add a more general collaboration";
        }
        else if (hitBelow(x + w/2, y + h, cIconW, cIconH, box)) {
            handle.index = 11;
            handle.instructions = "Add a specialized collaboration";
        }
        else if (hitRight(x + w, y + h/2, aIconW, aIconH, box)) {
            handle.index = 12;
            handle.instructions = "Add a classifier";
        }
        else if (hitLeft(x, y + h/2, aIconW, aIconH, box)) {
            handle.index = 13;
            handle.instructions = "Add a classifier";
        }
        else {
            // No button hit: the index stays -1 so the base class treats the press as a move.
            handle.index = -1;
            handle.instructions = Localizer.get("BaseGef", "MoveObjects");
        }
    }

    /**
     * Anchors match hitHandle and dragHandle: the midpoints of the top and bottom edges and of the
     * right and left edges.
     */
    public void paintButtons(Graphics g) {
        int x = _content.getX(), y = _content.getY();
        int w = _content.getWidth(),  h = _content.getHeight();
        paintButtonAbove(_inheritIcon, g, x + w/2, y);
        paintButtonBelow(_inheritIcon, g, x + w/2, y + h);
        paintButtonRight(_classifierRoleIcon, g, x + w, y + h/2);
        paintButtonLeft(_classifierRoleIcon, g, x, y + h/2);
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle handle) {
        // Indexes below 10 are ordinary handles, so the buttons are hidden and the base class
        // drags the figure.
        if (handle.index < 10) {
            setRapidButtonsVisible(false);
            super.dragHandle(mX, mY, anX, anY, handle);
            return;
        }
        int x = _content.getX(), y = _content.getY();
        int w = _content.getWidth(),  h = _content.getHeight();
        Object nodeMetaType = null;
        // The mouse position is the fallback; each valid button case replaces it with that
        // button's anchor point.
        int newX = mX, newY = mY;
        boolean fromEdge = false;
        ModeCreateEdgeAndNode placeEdge = null;
        switch(handle.index) {
            case(10) :
                nodeMetaType = ModelElementFactory.getInstance().getCorePackage().getGeneralization();
                newX = x + w/2; newY = y;
                break;
            case(11) :
                nodeMetaType = ModelElementFactory.getInstance().getCorePackage().getGeneralization();
                // Bottom button: same edge type as the top one, but with fromEdge set to true for
                // setup.
                fromEdge=true;
                newX = x + w/2; newY = y + h;
                break;
            case(12) :
                nodeMetaType = ModelElementFactory.getInstance().getCollaborationsPackage().getClassifierRole();
                newX = x + w; newY = y + h/2;
                break;
            case(13) :
                nodeMetaType = ModelElementFactory.getInstance().getCollaborationsPackage().getClassifierRole();
                fromEdge=true;
                newX = x; newY = y + h/2;
                break;
            // An unknown index leaves nodeMetaType null, so no creation mode is started.
            default:
                LogManager.log.warn("invalid handle number");
        }
        if (nodeMetaType != null) {
            Object metaType = null;
            // metaType is the node type to create: a collaboration for 10 and 11, otherwise a
            // class or use case per forClass.
            if (handle.index == 10 || handle.index == 11)
                metaType = ModelElementFactory.getInstance().getCollaborationsPackage().getCollaboration();
            else
                if (forClass)
                    metaType = ModelElementFactory.getInstance().getCorePackage().getUmlClass();
                    else
                        metaType = ModelElementFactory.getInstance().getUseCasePackage().getUseCase();
            Editor ce = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
            placeEdge = new ModeCreateEdgeAndNode(ce, (RefClass)nodeMetaType, (RefClass)metaType,
                                                  false);
            // setup runs before ce.mode so the mode is configured when it starts receiving mouse
            // events.
            placeEdge.setup((FigNode)_content, _content.getOwner(),
                            newX, newY, fromEdge);
            ce.mode(placeEdge);
        }
    }

    public void buttonClicked(int buttonIndex) {
        // Undo sequence 99 is closed in the finally block, so it ends even on early return or
        // exception.
        ArgoUndoable.startUndoSequence(this, 99);
        Editor ce;
        Fig newNodeFig;
        try {
        // Any index other than 10 to 13 leaves newElem null.
        Object newElem = null;
        if (buttonIndex == 10 || buttonIndex == 11)
            newElem = ModelElementFactory.getInstance().createCollaboration();
        else if (buttonIndex == 12 || buttonIndex == 13) {
            if (forClass)
                newElem = ModelElementFactory.getInstance().createClass();
            else
                newElem = ModelElementFactory.getInstance().createUseCase();
        }
        // A content figure that is not a FigCollaboration throws here, and the catch below ends
        // the call.
        FigCollaboration collabFig = (FigCollaboration) _content;
        ce = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        LayerPerspective lay = (LayerPerspective)ce.getLayerManager().getActiveLayer();
        ArgoPresentationRenderer renderer = (ArgoPresentationRenderer) lay.getGraphNodeRenderer();
        ArgoPresentationController controller = (ArgoPresentationController) lay.getGraphController();
        synchronized (controller) {
        	// Model element of the selected collaboration, used as one end of the new edge.
        	Object elem = controller.referrerFor(collabFig);
            newNodeFig = (Fig)renderer.getFigNodeFor(newElem, controller);
            // Example: collaboration at (150,50), size 100x60, gives r = (0,0,500,460). Each
            // branch then narrows r to a 200-wide or 200-high strip on the new node's side.
            Rectangle r = new Rectangle(Math.max(0, collabFig.getX() - 200), 
            		Math.max(0, collabFig.getY() - 200), collabFig.getWidth() + 400, collabFig.getHeight() + 400);
            if (buttonIndex == 10) {
                // Top: same x, 200 above and clamped at 0. With y=50 the node lands at y=0 and r
                // keeps y=0 and height 200.
                newNodeFig.setLocation(collabFig.getX(), Math.max(0, collabFig.getY() - 200));
                r.height = 200;
                lay.bumpOffOtherNodesIn(newNodeFig, r, false, false);
            }
            else if (buttonIndex == 11) {
                // Below: 100 under the bottom edge. With y=50 and h=60 the node and strip start at
                // y=210.
                newNodeFig.setLocation(collabFig.getX(), collabFig.getY() + collabFig.getHeight() + 100);
                r.y = collabFig.getY() + collabFig.getHeight() + 100;
                r.height = 200;
                lay.bumpOffOtherNodesIn(newNodeFig, r, false, false);
            }
            else if (buttonIndex == 12) {
                newNodeFig.setLocation(collabFig.getX() + collabFig.getWidth() + 100, collabFig.getY());
                // Right: 100 past the right edge. With x=150 and width 100 the node lands at
                // x=350, and the strip is 200 wide.
                r.x = collabFig.getX() + collabFig.getWidth() + 100;
                r.width = 200;
                lay.bumpOffOtherNodesIn(newNodeFig, r, false, true);
            }
            else if (buttonIndex == 13) {
                newNodeFig.setLocation(Math.max(0, collabFig.getX() - 200), collabFig.getY());
                // Left: the node x is clamped at 0, but r.x is not, so the strip may start at a
                // negative x.
                r.x = collabFig.getX() - 200;
                r.width = 200;
                lay.bumpOffOtherNodesIn(newNodeFig, r, false, true);
            }
            // The figure is added before the model element. If adding to the model fails, it is
            // removed again, and the early return skips the final selection.
            ce.add(newNodeFig);
            if (!getModifierHelper().addElementToModel(newElem, newNodeFig, true, controller)) {
                    LogManager.log.debug("[SelectionUseCase]: new node not addable to model");
                    ce.remove(newNodeFig);
                    return;
            }
            // A two-point line from the collaboration's centre to the new node's centre, used
            // below as the new edge's drawn path.
            FigPoly fpoly = new FigPoly();
            Point p = collabFig.center();
            fpoly.addPoint(p.x, p.y);
            p = newNodeFig.center();
            fpoly.addPoint(p.x, p.y);
            Object newEdge = null;
            if (buttonIndex == 10)
                newEdge = addSuperCollaboration(controller, elem, newElem);
            else if (buttonIndex == 11)
                newEdge = addSubCollaboration(controller, elem, newElem);
            else if (buttonIndex == 12 || buttonIndex == 13)
                    newEdge = addClassifier(controller, elem, newElem);
            // The controller's figure for the edge created just above; its line is replaced by
            // fpoly.
            FigEdge newEdgeFig = (FigEdge)controller.presentationFor(newEdge);
            fpoly.setLineColor(java.awt.Color.black);
            fpoly.setFilled(false);
            fpoly._isComplete = true;
            newEdgeFig.setFig(fpoly);
        }
        }
        catch (Exception e) {
        	// Any failure is printed and the method returns, so no selection happens; the undo
        	// sequence still closes.
        	e.printStackTrace();
        	return;
        }
        finally {
            ArgoUndoable.endUndoSequence(this, 99);
        }
        // Reached only when the node, its model element and the edge were all created.
        ce.getSelectionManager().select(newNodeFig);
    }

    public Object addSuperCollaboration(ArgoPresentationController controller, Object p, Object nc) {
        // Passes the selected collaboration first and the new element second.
        Object result = controller.connect(p, nc, Generalization.class);
        return result;
    }

    public Object addSubCollaboration(ArgoPresentationController controller, Object p, Object nc) {
        // Same edge type as addSuperCollaboration, with the two ends given in the opposite order.
        Object result = controller.connect(nc, p, Generalization.class);
        return result;
    }


    public Object addClassifier(ArgoPresentationController controller, Object newEndType, Object other) {
        // Joins the two elements with an edge of type ClassifierRole, passed in the order given.
        Object result = controller.connect(newEndType, other, ClassifierRole.class);
        return result;
    }
} /* end class SelectionCollaboration */
