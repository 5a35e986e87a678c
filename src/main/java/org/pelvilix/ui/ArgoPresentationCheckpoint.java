package org.pelvilix.ui;

import org.pelvilix.kernel.ArgoUndoManager;
import org.pelvilix.kernel.CheckpointManager;

/**
 * In order to  be able to do undo/redo of presentation objects, we must have
 * a checkpoint for those objects.
 */
public class ArgoPresentationCheckpoint extends CheckpointManager {

    /** The currently used undo manager. */
    private ArgoUndoManager undoManager = null;

    private int index = 0;
    
    /**
     * Construct a new checkpoint.
     *
     * @param undoManager The ArgoUndoManager
     * to use.
     */
    public ArgoPresentationCheckpoint(ArgoUndoManager undoManager) {
        this.undoManager = undoManager;
    }
    
    /**
     * Undoes until the undo manager reaches the given index.
     */
    public void undoCheckpoint(Object o) {
        // A null or non-Integer checkpoint value is ignored.
        if (!(o instanceof Integer))  {
            return;
        }
        int lastIndex = undoManager.getLastIndex();
        int limitIndex = ((Integer) o).intValue();
        // Undoes one step at a time until the last index equals the target. If the target is never
        // reached, it stops only when nothing is left to undo.
        while (lastIndex != limitIndex && undoManager.canUndo()) {
            undoManager.undo();
            lastIndex = undoManager.getLastIndex();
        }
    }
    
    /**
     * Redoes until the undo manager reaches the given index.
     */
    public void redoCheckpoint(Object o) {
        if (!(o instanceof Integer))  {
            return;
        }
        int lastIndex = undoManager.getLastIndex();
        int limitIndex = ((Integer) o).intValue();
        // Same loop as undoCheckpoint, moving forward with redo until the target index is reached
        // or nothing is left to redo.
        while (lastIndex != limitIndex && undoManager.canRedo()) {
            undoManager.redo();
            lastIndex = undoManager.getLastIndex();
        }
    }
}
