/*
 * Draws and handles four rapid buttons around a selected classifier role figure on a collaboration
 * diagram. hitHandle maps a point near the top, bottom, right or left edge midpoint to handle
 * index 10 to 13, which dragHandle and buttonClicked then act on. Dragging from a button switches
 * the editor into an edge-and-node creation mode for association roles and classifier roles; a
 * click creates a classifier role beside the original, pushes neighbouring nodes aside and links
 * the two with an association role inside one undo sequence. Indices below 10 stay with the base
 * class's corner handles.
 */
package org.pelvilix.uml.diagram.collaboration.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.diagram.ui.ModeCreateEdgeAndNode;
import org.pelvilix.uml.diagram.ui.SelectionWButtons;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.AssociationRoleClass;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRoleClass;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModeModify;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

public class SelectionClassifierRole extends SelectionWButtons {

    /**
     * One icon serves all four buttons, and its width and height also set the size of each
     * button's hit area in hitHandle.
     */
    public static Icon association = IconLoader.get("Association");

    public SelectionClassifierRole(Fig f) {
        super(f);
    }

    /**
     * Function takes the corner handles found in selection base
     * class and adds another handle to allow arrows to be added.
     *
     * index of arrows:
     * 10 - user clicked above classifer role;
     * 11 - user clicked below classifier role;
     * 12 - user clicked right of classifier role;
     * 13 - user clicked left of classifier role;
     */
    public void hitHandle(Rectangle rect, Handle myHandle) {
        super.hitHandle(rect, myHandle);
        // A handle already claimed by the base class, such as a corner handle, takes precedence
        // over the buttons.
        if (myHandle.index != -1) {
            return;
        }
        // Buttons respond only while shown and only when exactly one figure is selected.
        if (!areRapidButtonsVisible()) {
            return;
        }
        Editor current = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        if (current.getSelectionManager().size() != 1) {
            return;
        }
        // In modify mode a hit counts only while a button is actually pressed.
        if (current.getModeManager().includes(ModeModify.class)) {
            if (getPressedButton() == -1) {
                return;
            }
        }

        int cx = _content.getX();
        int cy = _content.getY();
        int cw = _content.getWidth();
        int ch = _content.getHeight();
        // The full icon width and height are passed as the hit extents.
        int halfA = association.getIconWidth();
        int halfAHeight = association.getIconHeight();

        // Sides are tested in the order top, bottom, right, left, so where hit areas overlap the
        // earlier side wins.
        if (hitAbove(cx + cw / 2, cy, halfA, halfAHeight, rect)) {
            myHandle.index = 10;
            myHandle.instructions = "Add a classifier role";
        } else if (hitBelow(cx + cw / 2, cy + ch, halfA, halfAHeight, rect)) {
            myHandle.index = 11;
            myHandle.instructions = "Add a classifier role";
        } else if (hitRight(cx + cw, cy + ch / 2, halfA, halfAHeight, rect)) {
            myHandle.index = 12;
            myHandle.instructions = "Add a classifier role";
        } else if (hitLeft(cx, cy + ch / 2, halfA, halfAHeight, rect)) {
            myHandle.index = 13;
            myHandle.instructions = "Add a classifier role";
        } else {
            // A miss resets the index to -1 and shows the ordinary move hint.
            myHandle.index = -1;
            myHandle.instructions = Localizer.get("BaseGef", "MoveObjects");
        }
    }

    /**
     * Paints the shared icon at the midpoint of each side of the content figure, the same anchor
     * points hitHandle tests.
     */
    public void paintButtons(Graphics g) {
        int cx = _content.getX();
        int cy = _content.getY();
        int cw = _content.getWidth();
        int ch = _content.getHeight();
        paintButtonAbove(association, g, cx + cw / 2, cy);
        paintButtonBelow(association, g, cx + cw / 2, cy + ch);
        paintButtonRight(association, g, cx + cw, cy + ch / 2);
        paintButtonLeft(association, g, cx, cy + ch / 2);
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle hand) {
        // Indices below 10 are corner handles: the buttons are hidden and the drag goes to the
        // base class unchanged.
        if (hand.index < 10) {
            setRapidButtonsVisible(false);
            super.dragHandle(mX, mY, anX, anY, hand);
            return;
        }

        int cx = _content.getX();
        int cy = _content.getY();
        int cw = _content.getWidth();
        int ch = _content.getHeight();

        // Metaclass proxies for association and classifier roles; the creation mode is entered
        // only when both are available.
        AssociationRoleClass associationRoleClass = ModelElementFactory.getInstance().getCollaborationsPackage().getAssociationRole();
        ClassifierRoleClass classifierRoleClass = ModelElementFactory.getInstance().getCollaborationsPackage().getClassifierRole();

        // The edge starts from the side midpoint, not the mouse: for a figure at (100,50) sized
        // 80x40, button 11 anchors at (140,90) and button 12 at (180,70). The end flag is set for
        // the bottom and left buttons only.
        boolean end = false;
        int newx = mX, newy = mY;
        switch (hand.index) {
            case 10:
                newx = cx + cw / 2;
                newy = cy;
                break;
            case 11:
                newx = cx + cw / 2;
                newy = cy + ch;
                end = true;
                break;
            case 12:
                newx = cx + cw;
                newy = cy + ch / 2;
                break;
            case 13:
                newx = cx;
                newy = cy + ch / 2;
                end = true;
                break;
            default:
                System.out.println("invalid handle number");
                break;
        }

        if (associationRoleClass != null && classifierRoleClass != null) {
            Editor current = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
            // The mode starts from this figure and its owner at the chosen anchor; installing it
            // on the editor hands the rest of the drag to that mode.
            ModeCreateEdgeAndNode mode = new ModeCreateEdgeAndNode(current, associationRoleClass, classifierRoleClass, false);
            mode.setup((FigNode) _content, _content.getOwner(), newx, newy, end);
            current.mode(mode);
        }
    }

    /**
     * Function adds a clasifier role both to the screen display and in the model
     *
     * @param button which rapid button user clicked
     */
    public void buttonClicked(int button) {
        boolean inModel = false;
        Editor current;
        Fig myNode;

        // All model and figure changes below share one undo sequence, and the finally block closes
        // it even if a step throws.
        ArgoUndoable.startUndoSequence(this, 99);
        try {
            ArgoPresentationController controller = null;

            Object user = null;
            ClassifierRole classifierRole = ModelElementFactory.getInstance().createClassifierRole(null);

            Fig f = (FigClassifierRole) _content;
            current = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
            LayerPerspective perspective = (LayerPerspective) current.getLayerManager().getActiveLayer();
            ArgoPresentationRenderer renderer = (ArgoPresentationRenderer) perspective.getGraphNodeRenderer();
            controller = (ArgoPresentationController) perspective.getGraphController();
            // Holding the controller's monitor keeps the lookup of the clicked role, the new
            // figure and the connection together against other code synchronizing on the same
            // controller.
            synchronized (controller) {
                // The model element behind the clicked figure becomes the source of the new
                // association role.
                user = controller.referrerFor(f);
                myNode = (Fig) renderer.getFigNodeFor(classifierRole, controller);
                // Starts as the figure grown by 200 on every side with the top-left clamped at 0;
                // each branch narrows it to a 200-pixel strip on the chosen side, and
                // bumpOffOtherNodesIn moves other nodes out of that strip.
                Rectangle bounds = new Rectangle(Math.max(0, f.getX() - 200),
                        Math.max(0, f.getY() - 200),
                        f.getWidth() + 400,
                        f.getHeight() + 400);
                boolean dir = false;
                if (button == 10) { // above
                    myNode.setLocation(f.getX(), Math.max(0, f.getY() - 200));
                    bounds.height = 200;
                    perspective.bumpOffOtherNodesIn(myNode, bounds, false, dir);
                } else if (button == 11) {  // below
                    myNode.setLocation(f.getX(), f.getY() + f.getHeight() + 100);
                    bounds.y = f.getY() + f.getHeight() + 100;
                    bounds.height = 200;
                    perspective.bumpOffOtherNodesIn(myNode, bounds, false, dir);
                } else if (button == 12) { // right
                    myNode.setLocation(f.getX() + f.getWidth() + 100, f.getY());
                    bounds.x = f.getX() + f.getWidth() + 100;
                    bounds.width = 200;
                    perspective.bumpOffOtherNodesIn(myNode, bounds, false, true);
                } else if (button == 13) { // left
                    myNode.setLocation(Math.max(0, f.getX() - 200), f.getY());
                    bounds.x = f.getX() - 200;
                    bounds.width = 200;
                    perspective.bumpOffOtherNodesIn(myNode, bounds, false, true);
                }

                current.add(myNode);
                // The figure joins the editor before the element joins the model; if the model
                // rejects it, only a debug line is logged and nothing is selected afterwards.
                inModel = getModifierHelper().addElementToModel(classifierRole, myNode, true, controller);
                if (!inModel) {
                    LogManager.log.debug("[SelectionUseCase]: new node not addable to model");
                } else {
                    // A two-point polyline from centre to centre replaces the edge figure made by
                    // connect, so the new link is drawn straight between the two roles.
                    FigPoly myPoly = new FigPoly();
                    Point fed_p = f.center();
                    myPoly.addPoint(fed_p.x, fed_p.y);
                    Point fred_p = myNode.center();
                    myPoly.addPoint(fred_p.x, fred_p.y);

                    Object myEdge = null;
                    // connect both roles with a new association role and reuse its edge figure
                    Object owner = addClassifier(controller, user, classifierRole);
                    // The association role returned by addClassifier is used to find the edge
                    // figure the controller made for it.
                    FigEdge existingEdge = (FigEdge) controller.presentationFor(owner);
                    myPoly.setLineColor(Color.black);
                    myPoly.setFilled(false);
                    myPoly._isComplete = true;
                    existingEdge.setFig(myPoly);
                }
            }
        } finally {
            ArgoUndoable.endUndoSequence(this, 99);
        }

        // Selection happens after the undo sequence has closed and only when the new role reached
        // the model.
        if (inModel) {
            current.getSelectionManager().select(myNode);
        }
    }

    /**
     * Asks the controller to connect the two model elements with an AssociationRole edge and
     * returns what connect yields, which buttonClicked passes to presentationFor to get the edge
     * figure.
     */
    public Object addClassifier(ArgoPresentationController controller, Object user, Object classifierRole) {
        Object newEdge = controller.connect(user, classifierRole, AssociationRole.class);
        return newEdge;
    }

}
