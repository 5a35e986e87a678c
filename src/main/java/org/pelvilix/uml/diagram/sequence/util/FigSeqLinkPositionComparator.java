package org.pelvilix.uml.diagram.sequence.util;

import java.util.Comparator;

import org.pelvilix.uml.diagram.sequence.ui.FigSeqLink;

/**
 * Utility class that orders FigSeqLink instances by position.
 *
 */
public final class FigSeqLinkPositionComparator implements Comparator {

    /**
     * Stateless, so one shared instance serves every set.
     */
    private static FigSeqLinkPositionComparator instance = 
	new FigSeqLinkPositionComparator();

    /**
     * private constructor
     */
    private FigSeqLinkPositionComparator() {
	super();
    }

    /**
     * @return the instance
     */
    public final static FigSeqLinkPositionComparator getInstance() {
	return instance;
    }

    /**
     * @param stim1
     * @param stim2
     * @return 0, 1 or -1, depending on the position
     */
    public final int compare(Object stim1, Object stim2) {
	FigSeqLink figStim1 = (FigSeqLink) stim1;
	FigSeqLink figStim2 = (FigSeqLink) stim2;

	// Compares as Integer rather than subtracting, so extreme positions cannot overflow. For
	// example, positions 3 and 7 give a negative result. Two links with the same position compare
	// equal, so a TreeSet keeps only the first of them.
	return new Integer(figStim1.getPosition()).compareTo(
	        new Integer(figStim2.getPosition()));
    }
}
