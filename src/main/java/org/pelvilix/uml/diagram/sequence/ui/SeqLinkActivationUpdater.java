/*
 * Keeps the activation bars of sequence-diagram objects in step with the ordered positions of
 * links as links are inserted or taken out. The public entry points first move every object's bar
 * endpoints by one slot, then split, trim, extend or merge the bars next to the affected link.
 * Extending and merging walk the controller's ordered link set from a link onward, so link
 * positions must already be current when they run.
 */
package org.pelvilix.uml.diagram.sequence.ui;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CreateAction;
import org.omg.uml.behavioralelements.commonbehavior.DestroyAction;
import org.omg.uml.behavioralelements.commonbehavior.SendAction;
import org.tigris.gef.presentation.FigEdge;

/** The class responsible for updating the activation bars while a message is
 * added, removed, etc. */
public class SeqLinkActivationUpdater {
    SequenceDiagramController controller;

    public SeqLinkActivationUpdater(SequenceDiagramController c) {
        controller = c;
    }

    
    /**
     * The port is looked up by the link's current position, so the link must already be placed;
     * any other action leaves the object unchanged.
     */
    public void markCreateDestroy(FigSeqObject dest, FigSeqLink fs) {
	Action ma = controller.getAction(fs);
	if (ma instanceof CreateAction) {
	    dest.setCreated(true);
	    dest.setCreatePort(dest.getPortAtPosition(fs.getPosition()));
	}
	if (ma instanceof DestroyAction) {
	    dest.setTerminated(true);
	    dest.setTerminatePort(dest.getPortAtPosition(fs.getPosition()));
	}
    }


    /**
     * Each port at or after pos moves one slot later; with pos 3, ports at 2, 3, 5 become 2, 4, 6.
     */
    protected void incrementPortPositions(FigSeqObject fSO, int pos) {
	for (Enumeration e = fSO.getPorts().elements();e.hasMoreElements();) {
	    FigDynPort fp = (FigDynPort)e.nextElement();
	    int y = fp.getPosition();
	    if (y >= pos) { fp.setPosition(y + 1); }
	}
    }

    /**
     * Reverse of incrementPortPositions: ports at or after pos move one slot earlier.
     */
    protected void decrementPortPositions(FigSeqObject fSO, int pos) {
	for (Enumeration e = fSO.getPorts().elements();e.hasMoreElements();) {
	    FigDynPort fp = (FigDynPort)e.nextElement();
	    int y = fp.getPosition();
	    if (y >= pos) { fp.setPosition(y - 1); }
	}
    }

    /**
     * All objects' bars are shifted before the source and destination updates, so those updates
     * work on the moved endpoints.
     */
    public void removeLink(FigSeqLink fs) {
        int pos = fs.getPosition();
        List v = controller.getFigSeqObjects();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            FigSeqObject fSO = (FigSeqObject) v.get(i);
            shiftActivationsRight(fSO, pos);
        }
        updateSourceActivation(fs);
        updateDestActivation(fs);
    }




    public void addLink(FigSeqLink fs,
                        FigSeqObject src,
                        FigSeqObject dest) {
        // Both run before the shift below, so they find the bars at the link's unshifted position.
        trimActivationAtTarget(fs, src);
        finishActivationFromPos(fs, dest);
        List v = controller.getFigSeqObjects();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            FigSeqObject fSO = (FigSeqObject) v.get(i);
            shiftActivationsLeft(fSO, fs.getPosition());
        }
    }

    protected void updateSourceActivation(FigSeqLink fs) {
        FigSeqObject src = (FigSeqObject)((FigEdge) fs).getSourceFigNode();
        FigSeqObject dest = (FigSeqObject)((FigEdge) fs).getDestFigNode();
        int pos = fs.getPosition();

        if (src == dest) return;

        FigActivation fa = src.getActivation(pos, pos);
        // With no bar covering the slot, the sender gets a one-slot bar at the link.
        if (fa == null)
            src.createActivation(pos, pos, false, true);
        else {
            int toPos = fa.getToPosition();
            if (needsActivation(fs, src, dest)) {
                // An open bar ending just after the link is closed there: open bar 2..6 with the
                // link at 5 becomes 2..5, ended; otherwise extendActivation splits or cuts it.
                if ((!fa.isEnd())
                    && (toPos - 1 == pos)) {
                    fa.setToPosition(pos);
                    fa.setEnd(true);
                } else {
                    extendActivation(fs, src, fa);
                }
            }
        }
    }

    protected void updateDestActivation(FigSeqLink fs) {
        FigSeqObject dest = (FigSeqObject)((FigEdge) fs).getDestFigNode();
        int pos = fs.getPosition();

        FigActivation fa = dest.getActivation(pos, pos);
        // Nothing is added when a bar already covers the slot or the message destroys its target.
        if (fa != null) return;
        Action a = controller.getAction(fs);
        if (a instanceof DestroyAction) return;
        FigActivation newFA
            = dest.createActivation(pos, pos, false, false);
        // The new one-slot bar is joined to a later bar, or stretched past the last link, by
        // mergeActivation.
        mergeActivation(fs, dest, newFA);
    }


    protected void trimActivationAtTarget(FigSeqLink fs, FigSeqObject dest) {
        int pos = fs.getPosition();
        FigActivation fa = dest.getActivationWithToPos(pos);
        if (fa == null) return;
        // A one-slot bar is removed; a longer ended bar ending at pos is merged forward.
        if (fa.getFromPosition() == fa.getToPosition())
            dest.deleteActivation(fa);
        else {
            if (fa.isEnd() && fa.getToPosition() == pos)
                mergeActivation(fs, dest, fa);
        }
    }


    protected void finishActivationFromPos(FigSeqLink fs, FigSeqObject dest) {
        int pos = fs.getPosition();
        FigActivation fa = dest.getActivationWithFromPos(pos);
        if (fa == null) return;
        // The bar starting at pos passes its span on through extendActivation and is then deleted.
        extendActivation(fs, dest, fa);
        dest.deleteActivation(fa);
    }


    protected boolean needsActivation(FigSeqLink fs, FigSeqObject src,
                                      FigSeqObject dest) {
        Action a = controller.getAction(fs);
        if (a instanceof SendAction) return false;
        if (src == dest) return false;
        return true;
    }

    /**
     * Endpoints are tested separately, so a bar straddling pos grows: with pos 3, bar 2..4 becomes
     * 2..5 and bar 4..6 becomes 5..7.
     */
    protected void shiftActivationsRight(FigSeqObject fSO, int pos) {
        Vector v = fSO.getActivations();
        for (int j = 0; j < v.size(); j++) {
            FigActivation fa = (FigActivation) v.elementAt(j);
            int from = fa.getFromPosition();
            int to = fa.getToPosition();
            if (from >= pos) {
                fa.setFromPosition(from + 1);
            }
            if (to >= pos) {
                fa.setToPosition(to + 1);
            }
        }
    }

    /**
     * With pos 3, bar 2..4 becomes 2..3 and bar 4..6 becomes 3..5.
     */
    protected void shiftActivationsLeft(FigSeqObject fSO, int pos) {
        Vector v = fSO.getActivations();
        for (int j = 0; j < v.size(); j++) {
            FigActivation fa = (FigActivation) v.elementAt(j);
            int from = fa.getFromPosition();
            int to = fa.getToPosition();
            if (from >= pos) {
                fa.setFromPosition(from - 1);
            }
            if (to >= pos) {
                fa.setToPosition(to - 1);
            }
        }
    }

    public void extendActivation(FigSeqLink fs, FigSeqObject dest,
                                 FigActivation fa) {
        FigSeqLink fa_fs = null;
        // from keeps the bar's old end slot before the bar is cut back to the link.
        int from = fa.getToPosition();
        int pos = fs.getPosition();

        Iterator li;
        // An ended bar is checked only against links up to the one the object sends at its old
        // end; an open bar against every later link.
        if (fa.isEnd()) {
            fa_fs = findLinkFromObject(dest, from);
            li = controller.getOrderedLinkSet().rangeIterator(fs, fa_fs);
        } else {
            li = controller.getOrderedLinkSet().tailIterator(fs);
        }
        boolean begun = false;
        if (li == null || !li.hasNext()) {
            begun = false;
        } else {
            // burn the current link
            li.next();
            begun = false;
            // Each non-self link sent by the object gets a one-slot bar; the first link it
            // receives splits the bar, the tail keeping the old flags. Example: ended bar 2..8,
            // link at 4, incoming link at 6 gives 2..4 and 6..8.
            while (li.hasNext() && !begun) {
                FigSeqLink fs2 = (FigSeqLink) li.next();
                int pos2 = fs2.getPosition();
                if (((FigEdge) fs2).getSourceFigNode() == dest &&
		      ((FigEdge) fs2).getSourceFigNode()!=((FigEdge) fs2).getDestFigNode()
		      )
                  dest.createActivation(pos2, pos2, false, true);
                else if (((FigEdge) fs2).getDestFigNode() == dest) {
                    begun = true;
                    FigActivation fai = dest.createActivation(pos2, from);
                    fai.setFromTheBeg(fa.isFromTheBeg());
                    fai.setEnd(fa.isEnd());
                    fa.setToPosition(pos);
                    fa.setEnd(true);
                }
            }
        }
        // With no incoming link, an ended bar leaves a one-slot bar at its old end and is cut to
        // the link; an open bar is cut and closed.
        if (!begun) {
            if (fa.isEnd()) {
                dest.createActivation(from, from, false, true);
                fa.setToPosition(pos);
            } else {
                fa.setToPosition(pos);
                fa.setEnd(true);
            }
        }
        return;
    }

    public void mergeActivation(FigSeqLink fs, FigSeqObject dest,
                                 FigActivation fa) {
        Iterator li = controller.getOrderedLinkSet().tailIterator(fs);
        boolean merged = false;
        if (li == null || !li.hasNext()) {
            merged = false;
        } else {
            // burn the current link
            li.next();
            merged = false;
            while (li.hasNext() && !merged) {
                FigSeqLink fs2 = (FigSeqLink) li.next();
                int pos2 = fs2.getPosition();
                // A later incoming link whose bar starts at its slot absorbs fa, taking fa's
                // start; links without such a bar are passed over.
                if (((FigEdge) fs2).getDestFigNode() == dest) {
                    FigActivation fa2 = dest.getActivationWithFromPos(pos2);
                    if (fa2 == null) continue;
                    fa2.setFromPosition(fa.getFromPosition());
                    dest.deleteActivation(fa);
                    merged = true;
                }
                else if (((FigEdge) fs2).getSourceFigNode() == dest) {
                    // A later outgoing link whose ended bar ends at its slot is absorbed into fa,
                    // which then ends there.
                    FigActivation fa2 = dest.getActivationWithToPos(pos2);
                    if (fa2 == null) continue;
                    if (fa2.isEnd()) {
                        fa.setToPosition(pos2);
                        fa.setEnd(true);
                        dest.deleteActivation(fa2);
                        merged = true;
                    }
                }
            }
        }
        if (!merged) {
            // With nothing to merge, the bar stays open one slot past the last link: last position
            // 9 gives end 10.
            fa.setToPosition(controller.getOrderedLinkSet().lastPosition() + 1);
            fa.setEnd(false);
        }
    }

    public void updateActivation(FigSeqLink fs, boolean merge) {
        FigSeqObject src = (FigSeqObject)((FigEdge) fs).getSourceFigNode();
        int pos = fs.getPosition();
        // Without merging, the source bar covering the link is split or cut; with merging, the bar
        // ending at the link is joined forward.
        if (!merge) {
            FigActivation fa = src.getActivation(pos, pos);
            if (fa == null) return;
            extendActivation(fs, src, fa);
        } else {
            FigActivation fa = src.getActivationWithToPos(pos);
            if (fa == null) return;
            mergeActivation(fs, src, fa);
        }
    }


    /**
     * Returns the first link in list order sent by the object at that position, or null.
     */
    protected FigSeqLink findLinkFromObject(FigSeqObject fSO, int pos) {
        List v = controller.getFigSeqLinks();
        int s = v.size();
        for (int i = 0; i < s; i++) {
            FigSeqLink fs = (FigSeqLink) v.get(i);
            if (((FigEdge) fs).getSourceFigNode() == fSO
                && fs.getPosition() == pos) return fs;
        }
        return null;
    }



}
