/*
 * Adds four rapid buttons around a selected package figure on a class diagram; each one creates a
 * new package joined to the selected one by a dependency. hitHandle maps the mouse rectangle to
 * button indexes 10 to 13 (above, below, right, left). dragHandle turns those indexes into an
 * edge-and-node creation mode anchored at the button, and buttonClicked uses them to place and
 * connect a new package. Indexes 10 and 12 pass the selected package to the model helper first,
 * and 11 and 13 pass the new package first, through addDependencyIn and addDependencyOut.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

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
import org.pelvilix.uml.diagram.static_structure.ClassDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.ModeCreateEdgeAndNode;
import org.pelvilix.uml.diagram.ui.SelectionWButtons;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.DependencyClass;
import org.omg.uml.modelmanagement.UmlPackage;
import org.omg.uml.modelmanagement.UmlPackageClass;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModeModify;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

public class SelectionPackage extends SelectionWButtons {
    public SelectionPackage(Fig f) { super(f); }
    
    /**
     * Loaded once when the class loads and shared by every instance; its size is also used as the
     * hit area for all four buttons in hitHandle.
     */
    public static Icon dependencyIcon =
	IconLoader.get("Dependency");
    public static Icon dependencyToRightIcon =
	IconLoader.get("DependencyToRight");
    
    /**
     * Tests the buttons only when the superclass found no resize handle (index -1), the buttons
     * are visible and exactly one figure is selected, then records which button was hit in
     * h.index.
     */
    public void hitHandle(Rectangle r, Handle h) {
	super.hitHandle(r, h);
	if (h.index != -1) return;
	if (!areRapidButtonsVisible()) return;
	
	Editor e =
	    UserInterfaceManager.getInstance().getCurrentDiagramEditor();
	// Only with a single selection
	if (e.getSelectionManager().size() != 1) return;
	// Skip while modifying, unless a button is pressed
	if (e.getModeManager().includes(ModeModify.class) &&
            getPressedButton() == -1)
	    return;
	
	// Button anchors are the midpoints of the content figure's four edges, so they move with the
	// figure's current bounds.
	int cx = _content.getX();
	int cy = _content.getY();
	int cw = _content.getWidth();
	int ch = _content.getHeight();
	
	int buttonWidth = dependencyIcon.getIconWidth();
	int buttonHeight = dependencyIcon.getIconHeight();
	int buttonWidth2 = dependencyIcon.getIconWidth();
	int buttonHeight2 = dependencyIcon.getIconHeight();
	
	// Checked in order above, below, right, left, so the first matching button wins if hit areas
	// overlap.
	if (hitAbove(cx + cw / 2, cy, buttonWidth, buttonHeight, r)) {
	    h.index = 10;
            h.instructions = "Add a dependent package";
	} else if (hitBelow(cx + cw / 2, cy + ch, buttonWidth,
			    buttonHeight, r)) {
	    h.index = 11;
            h.instructions = "Add a dependent package";
	} else if (hitRight(cx + cw, cy + ch / 2, buttonWidth2,
			    buttonHeight2, r)) {
	    h.index = 12;
            h.instructions = "Add a dependent package";
	} else if (hitLeft(cx, cy + ch / 2, buttonWidth2,
			   buttonHeight2, r)) {
	    h.index = 13;
            h.instructions = "Add a dependent package";
	} else {
	    // A miss resets the index so dragHandle treats the gesture as an ordinary move.
	    h.index = -1;
	    h.instructions = Localizer.get("BaseGef", "MoveObjects");
	}
    }
    
    /**
     * Draws the vertical buttons with dependencyIcon and the horizontal ones with
     * dependencyToRightIcon, at the same edge midpoints that hitHandle tests.
     */
    public void paintButtons(Graphics g) {
	int cx = _content.getX();
	int cy = _content.getY();
	int cw = _content.getWidth();
	int ch = _content.getHeight();
	
	Editor ce = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
	// Draws nothing unless the current editor's graph model is a ClassDiagramGraphModel.
	if (!(ce.getGraphModel() instanceof ClassDiagramGraphModel)) return;
		
	paintButtonAbove(dependencyIcon, g, cx + cw/2, cy);
	paintButtonBelow(dependencyIcon, g, cx + cw/2, cy + ch);
	paintButtonRight(dependencyToRightIcon, g, cx + cw, cy + ch/2);
	paintButtonLeft(dependencyToRightIcon, g, cx, cy + ch/2);
    }
    
    /**
     * Indexes below 10 are handles of the superclass, so the drag is passed on and the buttons are
     * hidden for the rest of it.
     */
    public void dragHandle(int mouseX, int mouseY, int anchorX, int anchorY,
			   Handle h) {
	if (h.index < 10) {
	    setRapidButtonsVisible(false);
	    super.dragHandle(mouseX, mouseY, anchorX, anchorY, h);
	    return;
	}
	
	int cx = _content.getX();
	int cy = _content.getY();
	int cw = _content.getWidth();
	int ch = _content.getHeight();
	
	DependencyClass edgeMetaType = null;
	UmlPackageClass modelMain =
	    ModelElementFactory.getInstance().getModelManagementPackage().getUmlPackage();
	
	// Start from the mouse position, but every valid button case replaces it with that button's
	// edge midpoint on the figure.
	int toX = mouseX;
	int toY = mouseY;
	boolean mouseIsDest = false;
	
	switch (h.index) {
	case 10:
	    edgeMetaType = ModelElementFactory.getInstance().getCorePackage().getDependency();
	    // mouseIsDest is false for the top and right buttons and true for the bottom and left
	    // ones; it is passed to the mode's setup together with the anchor point.
	    mouseIsDest = false;
	    toY = cy;
	    toX = cx + cw / 2;
	    break;
	case 11:
	    edgeMetaType = ModelElementFactory.getInstance().getCorePackage().getDependency();
	    mouseIsDest = true;
	    toY = cy + ch;
	    toX = cx + cw / 2;
	    break;
	case 12:
	    edgeMetaType = ModelElementFactory.getInstance().getCorePackage().getDependency();
	    mouseIsDest = false;
	    toY = cy + ch / 2;
	    toX = cx + cw;
	    break;
	case 13:
	    edgeMetaType = ModelElementFactory.getInstance().getCorePackage().getDependency();
	    mouseIsDest = true;
	    toY = cy + ch / 2;
	    toX = cx;
	    break;
	// An unknown index leaves edgeMetaType null, so the check below skips entering the creation
	// mode.
	default:
	    LogManager.log.warn("invalid handle number");
	}
        if (edgeMetaType != null && modelMain != null) {
	    Editor ce=UserInterfaceManager.getInstance().getCurrentDiagramEditor();
	    // The new mode creates a Dependency edge together with a new package node, starting from
	    // this figure and its owner.
	    ModeCreateEdgeAndNode m = new ModeCreateEdgeAndNode(ce, edgeMetaType, 
                modelMain, false);
	    m.setup((FigNode)_content, _content.getOwner(), toX, toY, 
                mouseIsDest);
	    ce.mode(m);
        }
    }
    
    public void buttonClicked(int index){
	LogManager.log.debug("[SelectionPackage]: buttonClicked");
	
	// The start and end calls share the id 99 and bracket every model and diagram change below, so
	// undo can treat them as one sequence.
	ArgoUndoable.startUndoSequence(this,99);
	Editor ce;
	Fig newFig;
	try {
	    UmlPackage newItem = ModelElementFactory.getInstance().createPackage();
	    FigPackage fp = (FigPackage) _content;
	    
	    ce=UserInterfaceManager.getInstance().getCurrentDiagramEditor();
	    LayerPerspective lay = (LayerPerspective) ce.getLayerManager().getActiveLayer();
            ArgoPresentationRenderer renderer =
                (ArgoPresentationRenderer) lay.getGraphNodeRenderer();
            ArgoPresentationController gc =
                (ArgoPresentationController) lay.getGraphController();
	    
            // Holds the controller's monitor across node, model and edge creation, so other code
            // synchronizing on the same controller cannot run in between.
            synchronized(gc) {
                Object supportNode = gc.referrerFor(fp);
	    
                newFig = (Fig) renderer.getFigNodeFor(newItem, gc);
                // Example: the selected package at (50, 300), 120 by 80, gives the box (0, 100,
                // 520, 480), since x clamps to 0; for index 11 it then becomes (0, 480, 520, 200),
                // with the new figure at (50, 480).
                Rectangle boundingBox =
                    new Rectangle(Math.max(0, fp.getX() - 200),
                                Math.max(0, fp.getY() - 200),
                                fp.getWidth() +400, fp.getHeight() +400);
	    
                // Vertical placements bump other nodes with the last flag false; horizontal
                // placements (12, 13) pass true.
                if (index==10) {
                    newFig.setLocation(fp.getX(),
                                       Math.max(0, fp.getY()-200));
                    boundingBox.height = 200;
                    lay.bumpOffOtherNodesIn(newFig, boundingBox,
                                            false, false);
                } else if (index==11) {
                    newFig.setLocation(fp.getX(),
                                       fp.getY()+fp.getHeight()+100);
                    boundingBox.y = fp.getY()+fp.getHeight()+100;
                    boundingBox.height = 200;
                    lay.bumpOffOtherNodesIn(newFig, boundingBox,
                                            false, false);
                } else if (index==12) {
                    newFig.setLocation(fp.getX()+fp.getWidth()+100,
                                       fp.getY());
                    boundingBox.x = fp.getX()+fp.getWidth()+100;
                    boundingBox.width = 200;
                    lay.bumpOffOtherNodesIn(newFig, boundingBox, false, true);
                } else if (index==13) {
                    newFig.setLocation(Math.max(0, fp.getX()-200),
                                       fp.getY());
                    boundingBox.x = fp.getX()-200;
                    boundingBox.width = 200;
                    lay.bumpOffOtherNodesIn(newFig, boundingBox, false, true);
                }

                ce.add(newFig);
                
                // If the model rejects the new package, the figure is removed and the method
                // returns without drawing an edge or changing the selection; the finally block
                // still closes the undo sequence.
                if (!getModifierHelper().addElementToModel(newItem, newFig, true, gc)) {
                    LogManager.log.debug("[SelectionPackage]: new node not addable to model");
                    ce.remove(newFig);
                    return;
                }
                
                // make an edge
                FigPoly newEdge = new FigPoly();
                // The polyline runs from the selected package's center to the new one for the top
                // and right buttons, and the other way for bottom and left, matching the argument
                // order used for the model dependency below.
                if (index == 10 || index == 12) {
                    Point ct = fp.center();
                    newEdge.addPoint(ct.x, ct.y);
                    ct = newFig.center();
                    newEdge.addPoint(ct.x, ct.y);
                } else {
                    Point ct = newFig.center();
                    newEdge.addPoint(ct.x, ct.y);
                    ct = fp.center();
                    newEdge.addPoint(ct.x, ct.y);
                }
	    
                Object newEdgeItem = null;
                if (index == 10) {
                    newEdgeItem = addDependencyIn(gc, supportNode, newItem);
                }
                if (index == 11) {
                    newEdgeItem = addDependencyOut(gc, supportNode, newItem);
                }
                if (index == 12) {
                    newEdgeItem = addDependencyIn(gc, supportNode, newItem);
                }
                if (index == 13) {
                    newEdgeItem = addDependencyOut(gc, supportNode, newItem);
                }

                // Looks up the edge figure created for the new dependency and replaces its path
                // with the two-point polyline between the centers.
                FigEdge realEdge = (FigEdge)gc.presentationFor(newEdgeItem);
                newEdge.setLineColor(Color.black);
                newEdge.setFilled(false);
                newEdge._isComplete = true;
                realEdge.setFig(newEdge);
            }
	} finally {
	    // Runs on a normal end, on the early return and on an exception, so the undo sequence is
	    // always closed.
	    ArgoUndoable.endUndoSequence(this,99);
	}
	// Only reached when the whole try block succeeded; the new package becomes the selection.
	ce.getSelectionManager().select(newFig);
    }

    /**
     * Passes fromItem then toItem to the helper unchanged.
     */
    public Object addDependencyIn(ArgoPresentationController gc, 
        Object fromItem, Object toItem) {
        //FIXME: hardcoded object-type
        return getModifierHelper().addElementToModel(fromItem, toItem, 
	    Dependency.class, gc);    
    }

    /**
     * Swaps the two items before calling the helper, so the dependency is added between toItem and
     * fromItem.
     */
    public Object addDependencyOut(ArgoPresentationController gc, 
        Object fromItem, Object toItem) {
        //FIXME: hardcoded object-type
        return getModifierHelper().addElementToModel(toItem, fromItem, 
	    Dependency.class, gc);    
    }
    
}
