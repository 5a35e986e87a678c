/*
 * Maps UML model elements to sequence diagram figures: object instances become FigSeqObject nodes,
 * stimuli become FigSeqStimulus nodes, and links become FigSeqLink edges attached to the figures
 * already shown for their two instances.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import com.belvidex.services.logging.LogManager;

import java.util.Collection;

import org.pelvilix.ui.ArgoPresentationRenderer;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

public class SequenceDiagramRenderer extends ArgoPresentationRenderer {

    public Object getFigNodeFor(Object node,
            GraphController gc) {
        // Any other node type gets null, so no figure is created for it.
        if (node instanceof org.omg.uml.behavioralelements
                .commonbehavior.Object)
            return new FigSeqObject(node);
        else if (node instanceof Stimulus)
            return new FigSeqStimulus(node);


        return null;
    }

    public Object getFigEdgeFor(Object edge,
            GraphController gc) {
        // Only Links with connections get an edge figure. Every other edge gets null.
        if (edge instanceof Link) {
            Link link = (Link) edge;

            // The edge figure is built before the connection check, so a link with null
            // connections returns null and this figure is dropped.
            FigEdge fe = new FigSeqLink(link);

            Collection connection = link.getConnection();
            if (connection == null) {
                LogManager.log.info("null connections....");
                return null;
            }
            // The first end in the collection's array order becomes the source and the second the
            // destination, so the link needs at least two ends.
            Instance source =
                ((LinkEnd) connection.toArray()[0]).getInstance();
            Instance destination =
                ((LinkEnd) connection.toArray()[1]).getInstance();
            // presentationFor looks up figures already on the diagram, so both instances must be
            // placed before their link.
            FigNode sourceFN =
                (FigNode) gc.presentationFor(source);
            FigNode destFN =
                (FigNode) gc.presentationFor(destination);

            fe.setSourcePortFig(sourceFN);
            fe.setSourceFigNode(sourceFN);
            fe.setDestPortFig(destFN);
            fe.setDestFigNode(destFN);

            return fe;
        }
        return null;
    }

}
