/*
 * Draws the dashed line that joins an annotation figure to the association edge it belongs to, and
 * records where the annotation sits along that edge. storeAnnotationPosition computes a ratio
 * along the edge and an offset from it, keeping any value that is marked fixed, then redraws the
 * line through drawConnectingLine. That method sends notes to the note drawer and everything else
 * to the text drawer. Each drawer adds the line to the current diagram editor once, brings the
 * annotation to the front and damages both figures so they repaint.
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.Point;

import org.tigris.gef.presentation.AnnotationHelper;
import org.tigris.gef.presentation.AnnotationLineRemover;
import org.tigris.gef.presentation.AnnotationProperties;
import org.tigris.gef.presentation.EdgeAnnotationStrategy;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigLine;
import org.tigris.gef.presentation.FigText;

public class AnnotationConnectorStrategy extends EdgeAnnotationStrategy {
    /**
     * FigNote figures get a line to the closest point on the edge; any other figure is handled as
     * text.
     */
    public void drawConnectingLine(Fig figure) throws NullPointerException {
        if (figure instanceof FigNote) {
            drawNoteConnectingLine((FigNote) figure);
        } else {
            drawTextConnectingLine(figure);
        }
    }

    private void drawAnnotationLine(Fig container) {
        Fig fig = container.getAnnotationOwner();

        // A hidden owner edge gets no connecting line.
        if (!fig.isDisplayed()) {
            return;
        }

        // Both port figures must have a center; otherwise the closest-point calculation has
        // nothing to work from.
        if((((FigEdge)fig).getSourcePortFig().center()==null)||(((FigEdge)fig).getDestPortFig().center()==null)) {
            return;
        }

        AnnotationProperties ap = getAnnotationProperties(container);
        FigLine line = ap.getConnectingLine();
        line.setShape(container.center(), AnnotationHelper.getClosestPoint(container.center(), (FigAssociation) fig));
        line.setLineColor(ap.getLineColor());
        line.setFillColor(ap.getLineColor());
        line.setDashed(true);
        line.setOwner(fig);

        // The properties keep a single line object, so it is added to the editor only once and
        // then reshaped on later calls.
        if (!UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().getContents().contains(line))
            UserInterfaceManager.getInstance().getCurrentDiagramEditor().add(line);

        // Bringing the annotation to the front keeps it drawn above the dashed line.
        UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().bringToFront(container);
        line.damage();

        container.damage();

    }

    /**
     * @see org.tigris.gef.presentation.EdgeAnnotationStrategy#storeAnnotationPosition(Fig)
     */
    public void storeAnnotationPosition(Fig figure) {
        Fig owner = figure.getAnnotationOwner();

        if (owner instanceof FigEdge) {
            FigEdge edge = (FigEdge) owner;

            Point center = figure.center();
            Point p1;
            Point p2;

            // An edge with no points makes the point lookup throw, so the port centers are used as
            // the segment ends instead.
            try {
                p1 = edge.getFirstPoint();
                p2 = edge.getLastPoint();
            } catch (ArrayIndexOutOfBoundsException e) {
                p1 = edge.getSourcePortFig().center();
                p2 = edge.getDestPortFig().center();
            }

            // When both ends coincide, the segment has zero length and ratio and offset cannot be
            // computed, so nothing is stored or redrawn.
            if (p1.x == p2.x && p1.y == p2.y) {
                return;
            }

            AnnotationHelper.getNormPointOnEdge(center, p1, p2);

            AnnotationProperties ap = getAnnotationProperties(figure);

            // Only values not marked fixed are recomputed, and the flag passed back is the current
            // one, so a free value stays free.
            if (!ap.hasFixedRatio()) {
                ap.setRatio(AnnotationHelper.getRatio(center, p1, p2), ap.hasFixedRatio());
            }

            if (!ap.hasFixedOffset()) {
                ap.setOffset(AnnotationHelper.getNormOffset(center, p1, p2), ap.hasFixedOffset());
            }
        }

        drawConnectingLine(figure);
    }

    public void drawTextConnectingLine(Fig container) throws NullPointerException  {

        if (!(container instanceof FigText))
            return;

        // An empty label gets no connecting line.
        if (((FigText) container).getText().equals(""))
            return;

        Fig fig = container.getAnnotationOwner();

        // Fewer than two points give no segment to measure against.
        if (((FigAssociation) fig).getNumPoints()<2) {
            return;
        }

        if(((FigEdge)fig).getSourcePortFig().center()==null||((FigEdge)fig).getDestPortFig().center()==null) {
            return;
        }

        AnnotationProperties ap = getAnnotationProperties(container);

        // Association text properties can hide the annotation, and then no line is drawn.
        if ((ap instanceof FigTextAssociationProperties) && !((FigTextAssociationProperties) ap).annotationIsVisible(container))
            return;

        FigLine line = ap.getConnectingLine();

        // connect to an end point of the edge instead of the closest point
        if ((ap instanceof FigTextAssociationProperties) && ((FigTextAssociationProperties)ap).connectsToEndPoint()&&((FigAssociation) fig).getNumPoints()>0) {
            Point _endPoint = ((FigAssociation) fig).getLastPoint();
            // The line goes to the edge's first point for a source-end label and to its last point
            // otherwise.
            if (((FigTextAssociationProperties)ap).isSourceEnd()) _endPoint = ((FigAssociation) fig).getFirstPoint();
            line.setShape(container.center(),_endPoint);
        } else {
            line.setShape(container.center(), AnnotationHelper.getClosestPoint(container.center(), (FigAssociation) fig));
        }

        line.setLineColor(ap.getLineColor());
        line.setFillColor(ap.getLineColor());
        line.setDashed(true);

        if (!UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().getContents().contains(line))
            UserInterfaceManager.getInstance().getCurrentDiagramEditor().add(line);

        UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().bringToFront(container);
        line.damage();
        container.damage();

        // Text connecting lines are temporary; the line is scheduled for removal after the
        // configured visibility duration.
        AnnotationLineRemover.instance().removeLineIn(ap.getLineVisibilityDuration(), container);
    }


    public void drawNoteConnectingLine(FigNote note) throws NullPointerException {
        Fig fig = note.getAnnotationOwner();

        if (!fig.isDisplayed()) {
            return;
        }

        if((((FigEdge)fig).getSourcePortFig().center()==null)||(((FigEdge)fig).getDestPortFig().center()==null)) {
            return;
        }

        AnnotationProperties ap = getAnnotationProperties(note);
        FigLine line = ap.getConnectingLine();
        line.setShape(note.center(), AnnotationHelper.getClosestPoint(note.center(), (FigAssociation) fig));
        line.setLineColor(ap.getLineColor());
        line.setFillColor(ap.getLineColor());
        line.setDashed(true);
        // Setting the edge as the line's owner ties the note's line to that association.
        line.setOwner(fig);

        if (!UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().getContents().contains(line))
            UserInterfaceManager.getInstance().getCurrentDiagramEditor().add(line);

        UserInterfaceManager.getInstance().getCurrentDiagramEditor().getLayerManager().bringToFront(note);
        line.damage();
        note.damage();

    }

}
