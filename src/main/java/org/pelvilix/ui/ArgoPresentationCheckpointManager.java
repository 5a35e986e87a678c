package org.pelvilix.ui;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoManager;

/**
 * In order to  be able to undo/redo presentation objects
 * ArgoPresentationCheckpoint is promoted by this class.
 */
public class ArgoPresentationCheckpointManager {

    /**
     * The undo manager index recorded by the last created checkpoint.
     */
    private Integer lastSavedState;

    /**
     * The current used undo manager. 
     */
    private ArgoUndoManager undoManager = null;
    
    /**
     * Construct a new checkpoint manager.
     */
    public ArgoPresentationCheckpointManager() {
        this.undoManager = ArgoRegistry.getInstance().getUndoManager();
        // Baseline index, so the first checkpoint handed out undoes back to the state at
        // construction time.
        lastSavedState = new Integer(undoManager.getLastIndex());
    }

    /**
     * Do an undo of all changes set.
     *
     * @param checkpoint The checkpoint prepared
     * for this undo operation.
     */
    public void undo(ArgoPresentationCheckpoint checkpoint) {
        checkpoint.undoAll();
        // the next checkpoint starts from the state the undo went back to
        lastSavedState = new Integer(undoManager.getLastIndex());
    }
    
    /**
     * Do a redo of all changes set.
     *
     * @param checkpoint The checkpoint prepared
     * for this redo operation.
     */
    public void redo(ArgoPresentationCheckpoint checkpoint) {
        checkpoint.redoAll();
        lastSavedState = new Integer(undoManager.getLastIndex());
    }
    
    /**
     * Creates new Checkpoint.
     *
     * @return A new created, valid checkpoint object.
     */
    synchronized public ArgoPresentationCheckpoint getCheckpoint() {
        /* create the new Checkpoint*/
        ArgoPresentationCheckpoint checkpoint = 
            new ArgoPresentationCheckpoint(undoManager);
        /* prepare the undo operation */
        checkpoint.putUndoCheckpoint("presentation", lastSavedState);
        /* find the new state for the undo operation */
        lastSavedState = new Integer(undoManager.getLastIndex());
        /* show the undo manager its new state. */
        checkpoint.putRedoCheckpoint("presentation", lastSavedState);
        // The undo target is the index saved by the previous call and the redo target is the
        // current index. Example: built at index 3, with edits reaching 7, this checkpoint undoes
        // to 3 and redoes to 7, and the next checkpoint starts from 7.
        return checkpoint;
    }
    
    /*
     * Reinitialize the presentation undo manager.
     * 
     */
    public void reinitialize() {
        // Only the undo manager is reset; lastSavedState keeps its old index.
        undoManager.reinitialize();
    }
}
