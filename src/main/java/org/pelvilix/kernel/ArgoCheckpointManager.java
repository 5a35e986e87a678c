package org.pelvilix.kernel;

import com.belvidex.services.logging.LogManager;

/**
 * Receives checkpoint events and hands each one to a subclass handler chosen by the record's name.
 * It keeps its own undo history and a count of how deeply sequences are nested.
 */
public abstract class ArgoCheckpointManager implements CheckpointListener {

    public static final int TARGET_NONE = 0;
    public static final int TARGET_GRAPH = 10;
    public static final int TARGET_OWNER = 20;
    public static final int TARGET_PRES = 30;
    public static final int TARGET_ALL = 99;

    protected UndoStack history;
    protected boolean undoInProgress;
    /**
     * Number of sequences still open. Any value above zero means a sequence is in progress.
     */
    protected int sequenceDepth;

    /**
     * Creates a checkpoint manager with a history of 1024 entries.
     */
    public ArgoCheckpointManager() {
        this(1024);
    }

    /**
     * Creates a checkpoint manager with a history of the given size.
     */
    public ArgoCheckpointManager(int size) {
	LogManager.log.debug("[ArgoCheckpointManager]: new instance");
        history = new UndoStack(size);
        undoInProgress = false;
        sequenceDepth = 0;
    }

    /**
     * Process checkpoint events
     *
     * Note: implements CheckpointListener.checkpointEvent
     */
    public void checkpointEvent(CheckpointRecord cr) {
        final String evtName = cr.getName();

        // Exceptions thrown by subclass handlers are logged here instead of propagated, so the
        // code dispatching the event never sees them.
        try {
            // Names must match exactly, case included. A null name fails here and is logged below;
            // any other name is ignored.
            if (evtName.equals("undo")) {
                undo(cr);
            } else if (evtName.equals("redo")) {
                redo(cr);
            } else if (evtName.equals("startSequence")) {
                startSequence(cr);
            } else if (evtName.equals("endSequence")) {
                endSequence(cr);
            }
        } catch (Exception ex) {
	    LogManager.log.error("catched exception while evaluation checkpoint event", ex);
        }
    }

    /**
     * Process startSequence events.
     * Must be implemented by subclasses.
     *
     * @param cr the checkpoint record
     */
    public abstract void startSequence(CheckpointRecord cr);

    /**
     * Process endSequence events.
     * Must be implemented by subclasses.
     *
     * @param cr the checkpoint record
     */
    public abstract void endSequence(CheckpointRecord cr);

    /**
     * Process undo events.
     * Must be implemented by subclasses.
     *
     * @param cr the checkpoint record
     */
    public abstract void undo(CheckpointRecord cr);

    /**
     * Process redo events.
     * Must be implemented by subclasses.
     *
     * @param cr the checkpoint record
     */
    public abstract void redo(CheckpointRecord cr);

    /**
     * Add a checkpoint action into the undo history.
     *
     * @param action the action
     */
    synchronized protected void addCheckpoint(CheckpointManager action) {
	LogManager.log.debug("[ArgoCheckpointManager] addCheckpoint");
        history.push(action);
	LogManager.log.debug(new StringBuffer(128).append("[ArgoCheckpointManager] last = ").append(history.getCurrentIndex()).append(" / high = ").append(history.getLastIndex()).toString());
	LogManager.log.debug(new StringBuffer(128).append("[ArgoCheckpointManager] undo = ").append(history.isUndoAvailable()).append(" / redo = ").append(history.isRedoAvailable()).toString());
    }

    synchronized public boolean canUndo() {
        return history.isUndoAvailable();
    }

    synchronized public boolean canRedo() {
        return history.isRedoAvailable();
    }

    synchronized protected void setUndoInProgress(boolean state) {
        undoInProgress = state;
    }

    synchronized public boolean isUndoInProgress() {
        return undoInProgress;
    }

    /**
     * Increments the sequence depth, or decrements it without going below zero.
     *
     * @param increment true to increment, false to decrement
     */
    synchronized protected void updateSequenceDepth(boolean increment) {
        if (increment) {
            sequenceDepth++;
        } else {
            // The decrement is clamped, so an unmatched endSequence leaves the depth at 0 rather
            // than negative.
            if (sequenceDepth > 0) {
                sequenceDepth--;
            } else {
                sequenceDepth = 0;
            }
        }
    }

    synchronized public boolean isSequenceInProgress() {
        return (sequenceDepth > 0);
    }

    public String toString() {
        return history.toString();
    }

    /**
     * Replaces the history with an empty one of the same capacity.
     */
    public void reinitialize() {
        // Keeps the capacity but drops every entry and the current position.
        int size = history.getCapacity();
        history = new UndoStack(size);
    }
}
