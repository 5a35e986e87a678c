/*
 * Lays out a sequence diagram's object figures in one row, then widens gaps so each stimulus fits
 * between its sender and receiver. layoutDiagram fills the bounds table with planned rectangles,
 * which the overlap and shift helpers edit in place, and applyBounds copies them onto the figures.
 * The helpers that read bounds depend on layoutDiagram having filled it. Self-links are laid out
 * and stimuli raised after objects are placed.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.omg.uml.behavioralelements.commonbehavior.CreateAction;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;

public class SequenceDiagramLayouter {

    SequenceDiagramController controller;

    static final int objectSpacing = 60;
    static final int marginLeft = 30;
    static final int marginTop = 10;

    /**
     * Planned rectangle per object figure, rebuilt by each layoutDiagram call.
     */
    Hashtable bounds;

    public SequenceDiagramLayouter(SequenceDiagramController c) {
        controller = c;
    }

    public Layer getDiagramLayer() {
        return ((Diagram) 
		((ArgoPresentationController)controller).getOwningDiagram()).
	    getLayer();
    }

    public Vector collectObjectFigs() {
        Vector ret = new Vector();
        List l = getDiagramLayer().getContents();
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i) instanceof FigSeqObject)
                ret.add(l.get(i));
        }
        return ret;
    }

    /**
     * Places figures left to right in enumeration order at their name's minimum size,
     * objectSpacing apart: widths 50 and 80 give x 30 and 140.
     */
    protected Hashtable layoutBounds(Enumeration fsos) {
        Hashtable ret = new Hashtable();
        int x = marginLeft;
        int y = marginTop;
        while (fsos.hasMoreElements()) {
            FigSeqObject fso = (FigSeqObject) fsos.nextElement();
            int width = fso.getNameFig().getMinimumSize().width;
            int height = fso.getNameFig().getMinimumSize().height;
            ret.put(fso, new Rectangle(x, y, width, height));
            x += width + objectSpacing;
        }
        return ret;
    }

    protected void applyBounds(Enumeration fsos, int layer) {
        while (fsos.hasMoreElements()) {
            FigSeqObject fso = (FigSeqObject) fsos.nextElement();
            Rectangle r = (Rectangle) bounds.get(fso);
            fso.setBounds(r.x, r.y, r.width, r.height, layer);
            ((FigNodeModelElement)fso).endTrans();
        }
    }


    protected void layoutSelfLinks(List linksV) {
        int size2 = linksV.size();
        for (int i2 = 0; i2 < size2; i2++) {
            FigSeqLink fs = (FigSeqLink) linksV.get(i2);
            FigSeqObject src =
                (FigSeqObject) ((FigEdge) fs).getSourceFigNode();
            FigSeqObject dest = 
                (FigSeqObject) ((FigEdge) fs).getDestFigNode();
            // Links with a missing end or two different ends are skipped.
            if (src == null || dest == null) continue;
            if (src != dest) continue;
            fs.layoutSelfLink();
        }
    }

    protected void bringStimuliToFront(List linksV) {
        int size2 = linksV.size();
        for (int i2 = 0; i2 < size2; i2++) {
            FigSeqStimulus fss = (FigSeqStimulus) linksV.get(i2);
	    getDiagramLayer().bringToFront(fss);
        }
    }

    /**
     * Objects from index start onward move right; the rectangles live in bounds, so later stimuli
     * see the new places.
     */
    protected void shiftObjectsRight(int start, int shift, Vector objs) {
        for (int i3 = start; i3 < objs.size(); i3++) {
            FigSeqObject o = (FigSeqObject) objs.elementAt(i3);
            Rectangle r = (Rectangle) bounds.get(o);
            r.setLocation(r.x + shift, r.y);
        }
    }

    /**
     * The gap between centres must exceed width plus 15 plus offset. Example: centres 55 and 180
     * (distance 125), width 130, offset 0: 130 > 110, so r2 and the objects after indexR move 20.
     */
    protected void resolveOverlap(int indexR, int offset,
                                    int width, Rectangle r1, Rectangle r2,
                                    Vector objs) {
        int spacing = 15;
        int center1x = r1.x + r1.width / 2;
        int center2x = r2.x + r2.width / 2;
        int distance = center2x - center1x;
        if (width > (distance - spacing - offset)) {
	    int shift = width - distance + spacing + offset;
	    r2.setLocation(r2.x + shift, r2.y);
	    shiftObjectsRight(indexR + 1, shift, objs);
	}
    }

    public void layoutDiagram() {
        Vector NodeV = collectObjectFigs();
        List EdgeV = controller.getFigSeqLinks();
        List stimV = controller.getFigSeqStimuli();
        bounds = layoutBounds(NodeV.elements());

        for (int i = 0; i < stimV.size(); i++) {
            FigSeqStimulus fss = (FigSeqStimulus) stimV.get(i);
            int stimWidth = fss.getBounds().width;
            Stimulus stim = (Stimulus)
		((ArgoPresentationController)controller).referrerFor(fss);
            FigSeqObject fso1 = (FigSeqObject)((ArgoPresentationController) controller).presentationFor(stim.getSender());
            FigSeqObject fso2 = (FigSeqObject)((ArgoPresentationController) controller).presentationFor(stim.getReceiver());
            // Stimuli whose sender or receiver has no object figure are skipped.
            if ((fso1 == null) || (fso2 == null)) continue;
            Rectangle r1 = (Rectangle) bounds.get(fso1);
            Rectangle r2 = (Rectangle) bounds.get(fso2);
            int creationOffset = 0;
            // A creation message needs extra room of half the receiver's width.
            if (stim.getDispatchAction() instanceof CreateAction)
                creationOffset = r2.width / 2;
            // The left rectangle goes first and indexR is the right object's index, so only it and
            // later objects move.
            if (r1.x < r2.x) {
		resolveOverlap(NodeV.indexOf(fso2), creationOffset, 
			       stimWidth, r1, r2, NodeV);
	    }
            else if (r2.x < r1.x) {
		resolveOverlap(NodeV.indexOf(fso1), creationOffset,
			       stimWidth, r2, r1, NodeV);
	    }
            else {
		// Sender and receiver are at the same place. Spread object.
		int indexR = NodeV.indexOf(fso1);
		// The first object is pushed right until x is at least half the stimulus width, all others
		// moving alike.
		if (indexR == 0) {
		    if ((stimWidth / 2) > r1.x) {
			int diff = (stimWidth / 2) - r1.x;
			r1.setLocation(r1.x + diff, r1.y);
			shiftObjectsRight(1, diff, NodeV);
		    }
		} else if (indexR > 0) {
		    // Otherwise half the stimulus must fit after the left neighbour.
		    FigSeqObject fso0 =
			(FigSeqObject) NodeV.elementAt(indexR - 1);
		    Rectangle r0 = (Rectangle) bounds.get(fso0);
		    resolveOverlap(indexR, creationOffset, stimWidth / 2,
				   r0, r2, NodeV);
		}
		// Half the stimulus must also fit before any right neighbour.
		if (indexR < NodeV.size() - 1) {
		    FigSeqObject fso3 = 
			(FigSeqObject) NodeV.elementAt(indexR + 1);
		    Rectangle r3 = (Rectangle) bounds.get(fso3);
		    resolveOverlap(indexR + 1, creationOffset, stimWidth / 2,
				   r1, r3, NodeV);
		}

	    }
        }

        // Objects take their planned bounds before self-links are laid out, and again after
        // stimuli are raised.
        applyBounds(NodeV.elements(), EdgeV.size());
        layoutSelfLinks(EdgeV);
        bringStimuliToFront(stimV);
        applyBounds(NodeV.elements(), EdgeV.size());
    }


}
