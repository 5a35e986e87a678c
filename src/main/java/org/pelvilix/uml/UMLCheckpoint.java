/*
 * Replays presentation checkpoints on undo and redo by passing them to the registry's presentation
 * checkpoint manager. The only state involved lives in that manager, not in this class.
 */
package org.pelvilix.uml;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.CheckpointManager;
import org.pelvilix.ui.ArgoPresentationCheckpoint;

/**
 *  <p>An <code>UMLCheckpoint</code> is a sub-class of a
 *     <code>CheckpointManager</code> which undoes and redoes
 *     <code>ArgoPresentationCheckpoint</code>s.</p>
 */
public class UMLCheckpoint
  extends CheckpointManager
{

  public void undoCheckpoint( Object _checkpoitDelta )
  {
	LogManager.log.debug("[UMLCheckpoint] undo: " + _checkpoitDelta);

    // Any other delta, null included, is logged and left alone, so nothing is undone.
    if ( _checkpoitDelta instanceof ArgoPresentationCheckpoint )
    {
      ArgoPresentationCheckpoint cp =
        (ArgoPresentationCheckpoint)_checkpoitDelta;
      // The registry's manager does the actual restoring; this class only forwards the checkpoint.
      ArgoRegistry.getInstance().getPresentationCheckpointManager()
        .undo( cp );
    }
    else
    LogManager.log.debug("[UMLCheckpoint] undo not possible");
  }


  public void redoCheckpoint( Object _checkpoitDelta )
  {
    LogManager.log.debug("[UMLCheckpoint] redo: " + _checkpoitDelta);

    // Same type check as undoCheckpoint; any other delta is only logged.
    if ( _checkpoitDelta instanceof ArgoPresentationCheckpoint )
    {
      ArgoPresentationCheckpoint cp =
        (ArgoPresentationCheckpoint)_checkpoitDelta;
      ArgoRegistry.getInstance().getPresentationCheckpointManager()
        .redo( cp );
    }
    else
    LogManager.log.debug("[UMLCheckpoint] undo not possible");
  }

}
