/*
 * Maps a stimulus figure on a sequence diagram to the figure of that stimulus's communication
 * link. It goes from figure to model element and back through the diagram controller, and hands
 * out one shared, lazily created helper instance.
 */
package org.pelvilix.uml.diagram.sequence.util;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.diagram.sequence.ui.FigSeqLink;
import org.pelvilix.uml.diagram.sequence.ui.FigSeqStimulus;
import org.pelvilix.uml.diagram.sequence.ui.SequenceDiagramController;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;

/**
 * Utility methods for Sequence diagram specific issues.
 *
 */
public class SequenceDiagramHelper {

    private static SequenceDiagramHelper instance = null;

    /**
     * Private constructor.
     */
    private SequenceDiagramHelper() {
    	
    }

    /**
     * @return the instance
     */
    public static synchronized SequenceDiagramHelper getInstance() {
	// getInstance is synchronized, so two threads making the first call at once cannot create two
	// instances.
	if (instance == null) {
	    instance = new SequenceDiagramHelper();
	}
	return instance;
    }

    /**
     * @param controller
     * @param stimulusFig
     * @return the link figure
     */
    public FigSeqLink getLinkFigureOfStimulusFigure(
	    SequenceDiagramController controller, FigSeqStimulus stimulusFig) {
	Stimulus stimulus =
	    (Stimulus)((ArgoPresentationController) controller).referrerFor(
	            stimulusFig);
	// A stimulus with no communication link yields null; the controller must be an
	// ArgoPresentationController or the casts throw ClassCastException.
	Link link = stimulus.getCommunicationLink();
	FigSeqLink response = null;
	if (link != null) {
	    response =
		(FigSeqLink)((ArgoPresentationController)controller)
		    .presentationFor(link);
	}
	return response;
    }
}
