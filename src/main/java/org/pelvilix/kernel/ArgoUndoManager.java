/*
 * Keeps a bounded UndoStack of ArgoUndoAction items and replays them by reflection. undo invokes
 * the current item's undo method and then steps the history back, while redo steps forward first
 * and then invokes the redo method of the item it lands on. While either runs, undoInProgress is
 * set so that actions recorded by the invoked methods are not pushed back into the history.
 */
package org.pelvilix.kernel;

import com.belvidex.services.logging.LogManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Contains the state of the undo history and provides the methods
 * to manipulate it.
 */
public class ArgoUndoManager {

    /**
     * Every item pushed must be an ArgoUndoAction, since undo and redo cast the current item to
     * it.
     */
    protected UndoStack history;
    protected boolean undoInProgress;

    public ArgoUndoManager() {
        this(1024);
    }

    /**
     * @param depth the capacity of the undo history
     */
    public ArgoUndoManager(int depth) {
	LogManager.log.debug("[ArgoUndoManager]: new instance");
        history = new UndoStack(depth);
    }

    /**
     * Get an undo action and invoke it.
     */
    public void undo() {
	LogManager.log.debug("[ArgoUndoManager]: undo called");

        if (history.isUndoAvailable()) {
            setUndoInProgress(true);

	    LogManager.log.debug("[ArgoUndoManager]: undo possible");
	    LogManager.log.debug(new StringBuffer(128).append("[ArgoUndoManager]: (1)last/high = ").append(history.getCurrentIndex()).append("/").append(history.getLastIndex()).toString());
            // The action runs before history.undo moves the index, so it is the item at the
            // current position that is reversed.
            ArgoUndoAction action = (ArgoUndoAction) history.getCurrentItem();
            executeAction(action.getSource(), action.getUndoMethod(), action.getUndoArgs());
            // executeAction logs and swallows failures, so the history moves back even if the undo
            // method failed.
            history.undo();
	    LogManager.log.debug(new StringBuffer(128).append("[ArgoUndoManager]: (2)last/high = ").append(history.getCurrentIndex()).append("/").append(history.getLastIndex()).toString());

            setUndoInProgress(false);
        }
    }

    /**
     * Redo the last action.
     */
    public void redo() {
	LogManager.log.debug("[ArgoUndoManager]: redo called");

        if (history.isRedoAvailable()) {
            setUndoInProgress(true);

	    LogManager.log.debug("[ArgoUndoManager]: redo possible");
	    LogManager.log.debug(new StringBuffer(128).append("[ArgoUndoManager]: (1)last/high = ").append(history.getCurrentIndex()).append("/").append(history.getLastIndex()).toString());
            // Redo moves first, so the action invoked is the one just after the old position.
            history.redo();
	    LogManager.log.debug(new StringBuffer(128).append("[ArgoUndoManager]: (2)last/high = ").append(history.getCurrentIndex()).append("/").append(history.getLastIndex()).toString());

            ArgoUndoAction action = (ArgoUndoAction) history.getCurrentItem();
            executeAction(action.getSource(), action.getRedoMethod(), action.getRedoArgs());

            setUndoInProgress(false);
        }
    }

    /**
     * Adds an action to the history unless an undo or redo is running.
     *
     * @param action the action
     */
    public void addAction(ArgoUndoAction action) {
        if (!isUndoInProgress()) {
            history.push(action);
        }
    }

    public void clearHistory() {
        // Only entries beyond the current position are dropped; the undo part stays.
        history.discardRedoEntries();
    }

    protected void executeAction(Object source, Method method, List parameters) {
        try {
	    LogManager.log.debug(new StringBuffer(128).append("[ArgoUndoManager]: executeAction: method = ").append(method.getName()).toString());
	    LogManager.log.debug(new StringBuffer(128).append("[ArgoUndoManager]: executeAction: parameters = ").append(parameters.toString()).toString());

            // The list is spread as the arguments, so its size and element types must fit the
            // method's parameters.
            method.invoke(source, parameters.toArray());
        } catch (Exception ex) {
	    LogManager.log.error("catched exception while executing action", ex);
        }
    }

    public int getLastIndex() {
        // Returns the current position, not the highest index.
        return history.getCurrentIndex();
    }

    public boolean canUndo() {
        return history.isUndoAvailable();
    }

    public boolean canRedo() {
        return history.isRedoAvailable();
    }

    protected synchronized void setUndoInProgress(boolean state) {
        undoInProgress = state;
    }

    protected synchronized boolean isUndoInProgress() {
        return undoInProgress;
    }

    public String toString() {
        return history.toString();
    }

    /**
     * Replaces the history with an empty one of the same capacity.
     */
    public void reinitialize() {
        int size = history.getCapacity();
        history = new UndoStack(size);
    }
}
