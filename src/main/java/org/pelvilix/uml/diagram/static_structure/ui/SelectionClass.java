/*
 * Adds rapid-creation buttons around a selected class figure on a diagram and acts on them.
 * Generalization buttons go above and below the figure, association buttons go left and right, and
 * a self-association button sits at the lower right corner. hitHandle turns a hit rectangle into a
 * button code (10–13 or 15), and dragHandle and buttonClicked act on the same codes. A drag starts
 * an edge-and-node creation mode, while a click builds a new class and its link at a fixed offset
 * inside one undo sequence. The shiftHeld flag is set by mouse-enter and key events, and each
 * change repaints the figure; while it is set, the association buttons show and create composite
 * aggregations.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.jmi.reflect.RefClass;
import javax.swing.Icon;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.diagram.static_structure.ClassDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.ModeCreateEdgeAndNode;
import org.pelvilix.uml.diagram.ui.SelectionWButtons;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.core.UmlClassClass;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModeModify;
import org.tigris.gef.base.Selection;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

/**
 * Button codes below 10 belong to the inherited selection handles. The codes 10, 11, 12, 13 and 15
 * are the class-specific buttons.
 */
public class SelectionClass extends SelectionWButtons {
    ////////////////////////////////////////////////////////////////
    // static variables

    protected static Icon generalizationIcon =
            IconLoader.get("Generalization");
    /**
     * The icons are static and shared by every instance. The generalization icon's size sets the
     * hit area of the top and bottom buttons. The association icon's size sets the hit areas of
     * the left, right and self-association buttons.
     */
    protected static Icon associationIcon =
            IconLoader.get("Association");
    protected static Icon compositeAggregationIcon =
            IconLoader.get("CompositeAggregation");

    /**
     * The self-association icon is only painted. Its hit area in hitHandle is sized from the
     * association icon instead.
     */
    protected static Icon selfAssociationIcon =
            IconLoader.get("SelfAssociation");
    /**
     * State of the shift key; while it is held, the association
     * buttons create composite aggregations.
     */
    protected boolean shiftHeld = false;

    ////////////////////////////////////////////////////////////////
    // constructors

    public SelectionClass(Fig f) {
        super(f);
    }

    ////////////////////////////////////////////////////////////////
    // Selection API

    public void hitHandle(Rectangle r, Handle handle) {
        // If super found a resize or move handle, index is no longer -1 and that result stands.
        super.hitHandle(r, handle); // do this first, it has precedence
        if (handle.index != -1) {
            return;
        }
        if (!areRapidButtonsVisible()) {
            return;
        }
        Editor editor =
                UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        // Buttons react only when exactly one figure is selected in the current editor.
        if (editor.getSelectionManager().size() != 1) {
            return;
        }

        // In modify mode with no button pressed, the handle from super is left unchanged.
        if (editor.getModeManager().includes(ModeModify.class)
                &&
                getPressedButton() == -1) { // no press => selection rb
            return;
        }

        int x = _content.getX(), y = _content.getY();
        int w = _content.getWidth();
        int h = _content.getHeight();
        int ax = generalizationIcon.getIconWidth();
        int ay = generalizationIcon.getIconHeight();
        int bx = associationIcon.getIconWidth();
        int by = associationIcon.getIconHeight();

        LayerPerspective lay = (LayerPerspective) UserInterfaceManager
                .getInstance().getCurrentDiagramEditor()
                .getLayerManager().getActiveLayer();
        ArgoPresentationController cont =
                (ArgoPresentationController) lay
                .getGraphController();
        // Any owner that is not a UmlClass becomes null. Then isRoot and isLeaf are both false, so
        // both generalization buttons stay hittable.
        Object umlobj = cont.referrerFor(getContent());
        umlobj = (umlobj != null && (umlobj instanceof UmlClass))
                ? (UmlClass) umlobj : null;

        boolean isRoot =
                (umlobj != null && (((UmlClass) umlobj).isRoot()));
        boolean isLeaf =
                (umlobj != null && (((UmlClass) umlobj).isLeaf()));
        // Tests run in order, and the first hit wins. Root classes get no superclass button and
        // leaf classes no subclass button, which matches paintButtons. For example, with x=100 and
        // w=80, both generalization buttons are centred at x=140.
        if (!isRoot &&
                hitAbove(x + w / 2, y, ax, ay, r)) {
            handle.index = 10;
            handle.instructions = "Add a superclass";
        } else if (!isLeaf &&
                hitBelow(x + w / 2, y + h, ax, ay, r)) {
            handle.index = 11;
            handle.instructions = "Add a subclass";
        } else if (hitRight(x + w, y + h / 2, bx, by, r)) {
            handle.index = 12;
            handle.instructions = "Add an associated class";
        } else if (hitLeft(x, y + h / 2, bx, by, r)) {
            handle.index = 13;
            handle.instructions = "Add an associated class";
        } else if (intersectsRect(
                r, x + w - 6, y + h - 6,
                bx + 8, by + 8)) {
            handle.index = 15;
            handle.instructions = "Add a self reference";
        }

        else { // default handling
            handle.index = -1;
            handle.instructions = Localizer.get("BaseGef", "MoveObjects");
        }
    }

    /**
     * The generalization buttons are drawn only when the editor's graph model is a
     * ClassDiagramGraphModel. The association and self-association buttons are drawn for any
     * model.
     */
    public void paintButtons(Graphics g) {
        int x = _content.getX(), y = _content.getY();
        int w = _content.getWidth(), h = _content.getHeight();

        GraphModel targetgm =
                UserInterfaceManager.getInstance()
                .getCurrentDiagramEditor().getGraphModel();
        if (targetgm instanceof ClassDiagramGraphModel) {
            LayerPerspective lay = (LayerPerspective) UserInterfaceManager
                    .getInstance().getCurrentDiagramEditor()
                    .getLayerManager().getActiveLayer();
            ArgoPresentationController cont =
                    (ArgoPresentationController) lay
                    .getGraphController();
            Object umlobj = cont.referrerFor(getContent());

            umlobj = (umlobj != null && (umlobj instanceof UmlClass))
                    ? (UmlClass) umlobj : null;

            boolean isRoot =
                    (umlobj != null && (((UmlClass) umlobj).isRoot()));
            boolean isLeaf =
                    (umlobj != null && (((UmlClass) umlobj).isLeaf()));
            if (!isRoot) {
                paintButtonAbove(
                        generalizationIcon, g, x + w / 2, y);
            }
            if (!isLeaf) {
                paintButtonBelow(
                        generalizationIcon, g, x + w / 2, y + h);
            }
        }

        // The two half-height terms cancel, because both use the same integer division. So the
        // icon is drawn at (x+w+2, y+h+2) with code 15.
        paintButton(
                selfAssociationIcon, g, x + w + 2,
                y + h + selfAssociationIcon.getIconHeight() / 2 + 2
                - (selfAssociationIcon.getIconHeight() / 2), 15);

        // The shift state swaps only the icon here. The same flag also reaches
        // ModeCreateEdgeAndNode in dragHandle and decides aggregation in addAssociation.
        if (shiftHeld) {
            paintButtonRight(
                    compositeAggregationIcon, g, x + w, y + h / 2);
            paintButtonLeft(
                    compositeAggregationIcon, g, x, y + h / 2);
        } else {
            paintButtonRight(
                    associationIcon, g, x + w, y + h / 2);
            paintButtonLeft(
                    associationIcon, g, x, y + h / 2);
        }
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle handle) {
        // For codes below 10, super performs the drag. The switch then matches no case, so
        // newEdgeClass stays null and no creation mode starts.
        if (handle.index < 10) {
            super.dragHandle(mX, mY, anX, anY, handle);
        }
        int x = ((Selection) this)._content.getX(),
                y = ((Selection) this)._content.getY();
        int w = ((Selection) this)._content.getWidth(),
                h = ((Selection) this)._content.getHeight();
        RefClass newEdgeClass = null;
        // Whatever the button, the node created at the far end is always a UML class.
        UmlClassClass newNodeClass =
                ModelElementFactory.getInstance()
                .getCorePackage().getUmlClass();
        // The start point defaults to the mouse position. Each case moves it to the midpoint of
        // the figure edge that carries the button.
        int startX = mX, startY = mY;
        boolean reverseEdge = false;
        switch (handle.index) {
        case 10:
            newEdgeClass =
                    (RefClass) ModelElementFactory.getInstance()
                    .getCorePackage().getGeneralization();
            startX = x + w / 2;
            startY = y;
            break;
        case 11:
            newEdgeClass =
                    (RefClass) ModelElementFactory.getInstance()
                    .getCorePackage().getGeneralization();
            startX = x + w / 2;
            startY = y + h;
            // The bottom and left buttons set reverseEdge. In buttonClicked, these same codes (11
            // and 13) put the new class first in the link.
            reverseEdge = true;
            break;
        case 12:
            newEdgeClass =
                    (RefClass) ModelElementFactory.getInstance()
                    .getCorePackage().getUmlAssociation();
            startX = x + w;
            startY = y + h / 2;
            break;
        case 13:
            newEdgeClass =
                    (RefClass) ModelElementFactory.getInstance()
                    .getCorePackage().getUmlAssociation();
            startX = x;
            startY = y + h / 2;
            reverseEdge = true;
            break;
        // Code 15 leaves newEdgeClass null, so a drag on it starts no mode. The self association
        // is made only by a click.
        case 15: // Self-association is added in 
            // a single click, not with a dragging mode
        }
        if (newEdgeClass != null && newNodeClass != null) {
            Editor ce =
                    UserInterfaceManager.getInstance()
                    .getCurrentDiagramEditor();
            ModeCreateEdgeAndNode m =
                    new ModeCreateEdgeAndNode(
                    ce, newEdgeClass, newNodeClass, shiftHeld);

            // The mode receives the source figure, its model owner, the start point and the
            // direction. ce.mode then makes it the editor's active mode, which takes over the rest
            // of the drag.
            m.setup(
                    (FigNode) _content,
                    _content.getOwner(),
                    startX, startY, reverseEdge);
            ce.mode(m);
        }
    }

    public void buttonClicked(int buttonCode) {
        Object edge = null;
        Fig newFig = null;
        // Every model and figure change below forms one undo step under id 99. The finally block
        // closes it on a normal end, an exception, or the early return.
        ArgoUndoable.startUndoSequence(this, 99);
        try {
            FigClass fc = (FigClass) _content;
            FigPoly fp = null;
            Editor ce = UserInterfaceManager.getInstance()
                    .getCurrentDiagramEditor();
            LayerPerspective lay =
                    (LayerPerspective) ce.getLayerManager().getActiveLayer();

            ArgoPresentationRenderer cond =
                    (ArgoPresentationRenderer) lay.getGraphNodeRenderer();
            ArgoPresentationController cont =
                    (ArgoPresentationController) lay
                    .getGraphController();

            // The controller lookups and the additions below all run while holding the
            // controller's monitor.
            synchronized (cont) {

                Object destination = cont.referrerFor(fc);
                Object newClass = null;

                // For code 15, newClass and newFig stay null. The polyline's end point then falls
                // back to this figure's centre, and nothing new is selected at the end.
                if (buttonCode != 15) {
                    // a self association needs no new class
                    newClass = ModelElementFactory.getInstance().createClass();
                    newFig = (Fig) cond.getFigNodeFor(newClass, cont);
                    // The box is the figure grown by 200 px on each side, with its corner clamped
                    // at 0. For example, a figure at (50,300) with w=100 and h=60 gives
                    // (0,100,500,460). Each branch then narrows the box to the strip where the new
                    // figure lands before bumping other nodes out of it.
                    Rectangle bbox = new Rectangle(
                            Math.max(0, fc.getX() - 200),
                            Math.max(0, fc.getY() - 200),
                            fc.getWidth() + 400,
                            fc.getHeight() + 400);

                    // The new superclass goes 130 px above, clamped at 0. For example,
                    // fc.getY()=100 gives y=0.
                    if (buttonCode == 10) {
                        newFig.setLocation(
                                    fc.getX(),
                                    Math.max(0, fc.getY() - 130));
                        bbox.height = 200;
                        lay.bumpOffOtherNodesIn(newFig, bbox, false, false);
                    } else if (buttonCode == 11) {
                        newFig.setLocation(
                                    fc.getX(),
                                    fc.getY() + fc.getHeight() + 80);
                        bbox.y = fc.getY() + fc.getHeight() + 80;
                        bbox.height = 200;
                        lay.bumpOffOtherNodesIn(newFig, bbox, false, false);
                    } else if (buttonCode == 12) {
                        // The new associated class goes 100 px to the right of the figure's right
                        // edge, and nodes are bumped within a 200 px wide strip there.
                        newFig.setLocation(
                                    fc.getX() + fc.getWidth() + 100,
                                    fc.getY());
                        bbox.x = fc.getX() + fc.getWidth() + 100;
                        bbox.width = 200;
                        lay.bumpOffOtherNodesIn(newFig, bbox, false, true);
                    } else if (buttonCode == 13) {
                        // The new class goes 200 px to the left, with x clamped at 0. Unlike the
                        // figure's position, the bump strip's x is not clamped.
                        newFig.setLocation(
                                    Math.max(0, fc.getX() - 200),
                                    fc.getY());
                        bbox.x = fc.getX() - 200;
                        bbox.width = 200;
                        lay.bumpOffOtherNodesIn(newFig, bbox, false, true);
                    }
                    // The figure is added before the model element. If the model refuses the
                    // element, the figure is removed again and the method returns without a link
                    // and without selecting anything.
                    ce.add(newFig);
                    if (!getModifierHelper().addElementToModel(newClass, newFig,
                            true, cont)) {
                        LogManager.log.debug("[SelectionClass]: "
                                + "new node not addable to model");
                        ce.remove(newFig);
                        return; // new node not addable to model,
                        // so no link is created
                    }
                }

                // The polyline runs from this figure's centre to the new figure's centre, or back
                // to its own centre for a self reference. It becomes the path of the new edge
                // figure.
                fp = new FigPoly();
                fp.addPoint(fc.center());
                fp.addPoint(buttonCode != 15
                        ? newFig.center()
                        : fc.center());
                // For code 10, the existing class is the child of the new one, and code 11
                // reverses that. For code 12, the existing class is the from end, and code 13
                // reverses that.
                if (buttonCode == 10) {
                    edge = addGeneralization( cont, destination, newClass);
                } else if (buttonCode == 11) {
                    edge = addGeneralization(cont, newClass, destination);
                } else if (buttonCode == 13) {
                    edge = addAssociation(cont, newClass, destination);
                } else if (buttonCode == 12) {
                    edge = addAssociation(cont, destination, newClass);
                } else if (buttonCode == 15) {
                    edge = addSelfAssociation(cont, destination);
                }
                FigEdge fe = null;
                // The edge figure is found from the model edge that the controller has just added.
                fe = (FigEdge) cont.presentationFor(edge);

                fp.setLineColor(Color.black);
                fp.setFilled(false);
                // The path is marked complete before it is installed on the edge figure.
                fp._isComplete = true;
                fe.setFig(fp);
                if (buttonCode == 15) {
                    ((FigEdgeModelElement) fe).layoutSelfReference();
                }
                //end synchronized
            }
        } finally {
            ArgoUndoable.endUndoSequence(this, 99);
        }
        if (newFig != null) {
            // select it after the endUndoSequence()
            Editor ce =
                    UserInterfaceManager.getInstance()
                    .getCurrentDiagramEditor();
            ce.getSelectionManager().select(newFig);
        }
    }

    protected Object addGeneralization(ArgoPresentationController cont, 
                                       Object from, Object to) {
        // The arguments go to the helper in the order given, so "from" and "to" keep the caller's
        // meaning.
        return getModifierHelper().addElementToModel(from, to, Generalization.class, cont);
    }

    protected Object addAssociation(ArgoPresentationController cont, 
                                    Object from, Object to) {
        // The helper receives the ends in swapped order. The connection's second entry is then
        // treated as the from end, and it becomes composite when shift is held.
        UmlAssociation assoc = (UmlAssociation) getModifierHelper()
                .addElementToModel(to, from, UmlAssociation.class, cont);
        AssociationEnd fromEnd =
                (AssociationEnd) assoc.getConnection().get(1);
        if (shiftHeld && fromEnd != null) {
            fromEnd.setAggregation(AggregationKindEnum.AK_COMPOSITE);
        }
        return assoc;
    }

    protected Object addSelfAssociation(ArgoPresentationController cont, 
                                        Object destination) {
        // Both ends refer to the same class. The first connection entry is then made
        // non-navigable.
        UmlAssociation assoc = (UmlAssociation) getModifierHelper()
                .addElementToModel(destination, destination, UmlAssociation.class, cont);
        AssociationEnd toEnd =
                (AssociationEnd) assoc.getConnection().get(0);
        if (toEnd != null) {
            toEnd.setNavigable(false);
        }
        return assoc;
    }

    public void mouseEntered(MouseEvent me) {
        super.mouseEntered(me);
        // The shift state is read again on entry, so a key pressed or released elsewhere is picked
        // up. damage() then repaints with the matching icons.
        shiftHeld = me.isShiftDown();
        getContent().damage();
    }

    public void keyPressed(KeyEvent ke) {
        // Only the change from released to pressed triggers a repaint, so key repeat while shift
        // is held causes no extra repaints. super is called in every case.
        if (!shiftHeld) {
            if (ke.getKeyCode() == KeyEvent.VK_SHIFT) {
                shiftHeld = true;
                getContent().damage();
            }
        }
        super.keyPressed(ke);
    }

    public void keyReleased(KeyEvent ke) {
        // Only releasing shift while it is marked as held clears the flag and repaints. Other keys
        // go straight to super.
        if (shiftHeld) {
            if (ke.getKeyCode() == KeyEvent.VK_SHIFT) {
                shiftHeld = false;
                getContent().damage();
            }
        }
        super.keyReleased(ke);
    }
    
}// end class SelectionClass
