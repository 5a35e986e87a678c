/*
 * Keeps link figures sorted by position and offers iterators over all of them, a tail or a range,
 * plus the highest position in use.
 */
package org.pelvilix.uml.diagram.sequence.util;

import java.util.Iterator;
import java.util.TreeSet;

import org.pelvilix.uml.diagram.sequence.ui.FigSeqLink;

/**
 * This class holds a collection of FigSeqLink instances.
 *
 */
public class SequenceLinkSet {

    TreeSet links;

    /**
     * Constructor for SequenceLinkSet.
     */
    public SequenceLinkSet() {
	super();
	// The set orders and compares links by position alone, so adding a link whose position equals
	// one already held leaves the set unchanged.
	links = new TreeSet(FigSeqLinkPositionComparator.getInstance());
    }

    /**
     * @return the links
     */
    public TreeSet getLinks() {
	return links;
    }

    public Iterator tailIterator(FigSeqLink stim) {
	return links.tailSet(stim).iterator();
    }

    public Iterator rangeIterator(FigSeqLink stim1, FigSeqLink stim2) {
	// The range runs from stim1's position inclusive to stim2's position exclusive.
	return links.subSet(stim1, stim2).iterator();
    }

    public void add(FigSeqLink stim) {
	links.add(stim);
    }

    public Iterator iterator() {
	return links.iterator();
    }

    public void remove(FigSeqLink stim) {
	links.remove(stim);
    }

    public int lastPosition() {
	if (links != null && links.size() > 0) {
	    return ((FigSeqLink) links.last()).getPosition();
	} else {
	    // An empty set reports 0; otherwise positions 2, 5 and 9, for example, give 9.
	    return 0;
	}
    }
}
