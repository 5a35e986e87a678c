package org.pelvilix.kernel;

/**
 * Every method here is empty, so calls change neither history nor listeners.
 */
public class ArgoUndoable {

    public static void startUndoSequence(Object source, int target) {
    }

    public static void endUndoSequence(Object source, int target) {
    }

    public static void undo(Object source, int target) {
    }

    public static void redo(Object source, int target) {
    }

    public static void fireCheckpointEvent(CheckpointRecord cr) {
    }
}
