package org.pelvilix.uml.diagram.sequence.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigPoly;

/**
 * A link of a sequence diagram: a horizontal arrow between the
 * lifelines of two objects, carrying the label of its stimulus. Its
 * position in the time order is that of its source port. It tells the
 * controller when it is attached to the lifelines and when it is
 * deleted, so that ports and activations follow.
 */
public class FigSeqLink extends FigEdgeModelElement {

    /** How far a link from an object to itself reaches out. */
    protected static final int SELF_LOOP = 30;

    public FigSeqLink() {
        setBetweenNearestPoints(true);
    }

    public FigSeqLink(Object owner) {
        this();
        setOwner(owner);
    }

    /** The position of the link, or -1 before it has its ports. */
    public int getPosition() {
        Fig p = getSourcePortFig();
        return p instanceof FigDynPort ? ((FigDynPort) p).getPosition() : -1;
    }

    /** Attaches a link read from a file to the lifelines at the position it was saved with. */
    public void setPosition(String position) {
        int pos = Integer.parseInt(position);
        FigSeqObject src = (FigSeqObject) getSourceFigNode(), dest = (FigSeqObject) getDestFigNode();
        setSourcePortFig(src.createPort(pos));
        dest.createPort(pos);
        setDestPortFig(dest.getLastPortAtPosition(pos));
        computeRoute();
    }

    /** A right click offers to continue or to break up the activation of the link's source. */
    public Vector getPopUpActions(MouseEvent me) {
        Vector actions = super.getPopUpActions(me);
        actions.add(ActionEndOfActivation.get(true));
        actions.add(ActionEndOfActivation.get(false));
        return actions;
    }

    /** Tells the controller that the link is now attached to the lifelines. */
    public void signalPortFigs() {
        super.signalPortFigs();
        firePresentationChanged(event("newFigLinkAdded", null, this));
    }

    /** Tells the controller before the link goes, while it still knows it. */
    public void delete() {
        firePresentationChanged(event("figLinkRemoved", this, null));
        super.delete();
    }

    /** A straight line from port to port, or a loop for a link to the same object. */
    public void computeRoute() {
        Fig src = getSourcePortFig(), dst = getDestPortFig();
        if (src == null || dst == null) return;
        if (src instanceof FigDynPort && getSourceFigNode() != null
            && getSourceFigNode() == getDestFigNode()) {
            layoutSelfLink();
            return;
        }
        if (!(src instanceof FigDynPort) || !(getFig() instanceof FigPoly)) {
            super.computeRoute();
            return;
        }
        ((FigPoly) getFig()).setPoints(new Point[] {
            portPoint(src, dst.center()), portPoint(dst, src.center()) });
        calcBounds();
        updatePathItemLocations();
    }

    /** Lays out a link from an object to itself as a loop to the right of the lifeline. */
    public void layoutSelfLink() {
        Fig src = getSourcePortFig(), dst = getDestPortFig();
        if (src == null || dst == null) return;
        int x = src.getX() + src.getWidth();
        int y1 = src.center().y;
        int y2 = Math.max(dst.center().y, y1 + SELF_LOOP / 2);
        boolean dashed = getDashed();
        FigPoly p = new FigPoly();
        p.setLineColor(getFig().getLineColor());
        p.addPoint(new Point(x, y1));
        p.addPoint(new Point(x + SELF_LOOP, y1));
        p.addPoint(new Point(x + SELF_LOOP, y2));
        p.addPoint(new Point(x, y2));
        p.setFilled(false);
        p._isComplete = true;
        setFig(p);
        setDashed(dashed);
        updatePathItemLocations();
        damage();
    }
}
