package org.pelvilix.kernel;

import org.pelvilix.ui.ArgoAction;

/**
 * Fires the checkpoint records of undo sequences, undo and redo to the
 * registry's checkpoint manager. The target names the part that is
 * recorded (20 owner, 30 presentation, 99 all).
 */
public class ArgoUndoable {

    public static void startUndoSequence(Object source, int target) {
        fireCheckpointEvent(new CheckpointRecord(source, "startSequence", target));
    }

    public static void endUndoSequence(Object source, int target) {
        fireCheckpointEvent(new CheckpointRecord(source, "endSequence", target));
    }

    public static void undo(Object source, int target) {
        fireCheckpointEvent(new CheckpointRecord(source, "undo", target));
    }

    public static void redo(Object source, int target) {
        fireCheckpointEvent(new CheckpointRecord(source, "redo", target));
    }

    public static void fireCheckpointEvent(CheckpointRecord cr) {
        CheckpointListener listener = ArgoRegistry.getInstance().getCheckpointManager();
        if (listener != null) {
            listener.checkpointEvent(cr);
            ArgoAction.updateAllEnabled();
        }
    }
}
