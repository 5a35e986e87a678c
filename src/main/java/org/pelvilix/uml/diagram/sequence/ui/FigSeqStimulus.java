package org.pelvilix.uml.diagram.sequence.ui;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;

/**
 * The label of a stimulus, "name : action", that travels along its
 * link. An edit of it is told to the controller, which parses it into
 * the stimulus.
 */
public class FigSeqStimulus extends FigNodeModelElement {

    public FigSeqStimulus() {
        hidePort();
        setBounds(10, 10, 60, 20);
    }

    public FigSeqStimulus(Object owner) {
        this();
        setOwner(owner);
    }
}
