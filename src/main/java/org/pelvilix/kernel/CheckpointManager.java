package org.pelvilix.kernel;

import com.belvidex.services.logging.LogManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements a manager for checkpoints. Checkpoints are actions, which will
 * be called on an undo or a redo. The subclasses decide what the undo and redo
 * actions should be.
 * @see org.pelvilix.kernel.CheckpointRecord
 */
public abstract class CheckpointManager {
  // Container to stored latest checkpoints
  protected Map undoCheckpoints=new HashMap();
  /**
   * Both maps are keyed by checkpoint name. Putting a name again replaces its earlier value, so
   * only the latest checkpoint per name is kept.
   */
  protected Map redoCheckpoints=new HashMap();

  /**
   * Constructor
   */
  public CheckpointManager() {
  }
  /**
   * Subclasses may throw CheckpointException here to halt undoAll or redoAll.
   */
  abstract public void undoCheckpoint(Object o);
  abstract public void redoCheckpoint(Object o);
  
  /**
   * Add a checkpoint for undo to the set of stored checkpoint. This method
   * adds a new record to the internal container for this.
   * @param key Name of the checkpoint
   * @param value Value for the checkpoint for undo
   */
  public void putUndoCheckpoint(String key, Object value) {
    undoCheckpoints.put(key,value);
  }

  /**
   * Add a checkpoint for redo to the set of stored checkpoint. This method
   * adds a new record to the internal container for this.
   * @param key Name of the checkpoint
   * @param value Value for the checkpoint for redo
   */
  public void putRedoCheckpoint(String key, Object value) {
    redoCheckpoints.put(key,value);
  }
  
  /**
   * Undo all checkpoints in this manager; stops at the first CheckpointException.
   */
  public void undoAll() {
    // HashMap gives its values in no defined order, so checkpoints are undone in no particular
    // sequence, not in the order they were put.
    Collection c=undoCheckpoints.values();
    LogManager.log.debug("[ArgoCheckpoint] undoAllCheckpoints: size = "+c.size());
    for (Iterator it=c.iterator();it.hasNext();) {
      try { undoCheckpoint(it.next()); } 
      catch (CheckpointException ex) {
      	LogManager.log.error( "[ArgoCheckpoint] undoAllCheckpoints: undo interrupted" );
        // Checkpoints not yet reached are skipped and the exception is not passed on. Any other
        // runtime exception leaves this method.
        break;
      }
    }
  }

  /**
   * Redo all checkpoints in this manager; stops at the first CheckpointException.
   */
  public void redoAll() {
    Collection c=redoCheckpoints.values();
    LogManager.log.debug("[ArgoCheckpoint] redoAllCheckpoints: size = "+c.size());
    for (Iterator it=c.iterator();it.hasNext();) {
      try { redoCheckpoint(it.next()); } 
      catch (CheckpointException ex) {
       	LogManager.log.error( "[ArgoCheckpoint] redoAllCheckpoints: redo interrupted" );
        break;
      }
    }
  }
  
  /**
   * Return the checkpoint with the name key.
   * @param key Name of the checkpoint
   */
  public Object getUndoCheckpoint(String key) {
    // Null is returned both for an unknown name and for a name stored with a null value.
    return undoCheckpoints.get(key);
  }

  /**
   * Return the checkpoint with the name key.
   * @param key Name of the checkpoint
   */
  public Object getRedoCheckpoint(String key) {
    return redoCheckpoints.get(key);
  }
}
