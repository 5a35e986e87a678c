package org.pelvilix.uml;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.kernel.ArgoCheckpointManager;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.CheckpointRecord;
import org.pelvilix.ui.ArgoPresentationCheckpoint;

/** 
 *  <p>A UMLCheckpointManager handles nested sequences. Presentation
 *     checkpoints taken at the start and at the end of a sequence are
 *     collected in a UMLCheckpoint, which is undone or redone as a whole.
 *     A record of index 99 starts or ends both the owner (20) and the
 *     presentation (30) sequence.</p>
 */
public class UMLCheckpointManager extends ArgoCheckpointManager
{
  /**
   * Holds the details of the current checkpoint
   */
  private UMLCheckpoint checkpoint;
  /**
   * Stays true except while a 99 record re-enters startSequence or endSequence. While false, the
   * nested calls neither create a new UMLCheckpoint nor store the current one.
   */
  private boolean topLevel = true;

  /** 
   *  Constuctor for the <code>UMLCheckpointManager</code> object
   */
  public UMLCheckpointManager ()
  {
    // The default history capacity of 1024 is passed on to the superclass.
    this( 1024 );
  }

  /** 
   *  Constuctor for the <code>UMLCheckpointManager</code> object
   *
   *  @param  _maxCheckpoints
   */
  public UMLCheckpointManager ( int _maxCheckpoints )
  {
    super( _maxCheckpoints );
  }


  /**
   * The depth is raised before anything else. At top level each call replaces the current
   * checkpoint with a fresh UMLCheckpoint.
   */
  public void startSequence ( CheckpointRecord _checkpointRecord )
  {
	LogManager.log.debug("[UMLCheckpointManager] startSequence for " + _checkpointRecord);
    //
    //  only updated the state of the receiver (which counts the depth
    //  of nested sequences)
    updateSequenceDepth( true );

    if ( topLevel )
      checkpoint = new UMLCheckpoint();

    // A 20 record only affects depth and storage here. Only a 30 record takes a presentation
    // checkpoint.
    int triggerId = _checkpointRecord.getIndex();
    //
    //  add the presentation checkpoint if this is a presentation
    //  record
    if ( triggerId == 30 )
    {
      ArgoPresentationCheckpoint cp = 
        ArgoRegistry.getInstance().getPresentationCheckpointManager()
          .getCheckpoint();

      if ( checkpoint != null )
      {
        checkpoint.putUndoCheckpoint( "pres", cp );
      }
      else
        LogManager.log.error("Checkpoint is null: event " + _checkpointRecord.getName());
    }

    //
    //  check if all records should be recorded. If so,
    //  test all available checkpoint formats
    if ( triggerId == 99 )
    {
      // Clearing topLevel makes the 20 and 30 passes share the checkpoint created for this record
      // instead of each starting their own.
      topLevel = false;

      // The caller's record is changed in place during the passes and holds index 99 again when
      // this method returns.
      _checkpointRecord.setIndex( 20 );
      // Each pass raises the sequence depth again, so one 99 start raises it three times. The
      // matching 99 end lowers it three times.
      startSequence( _checkpointRecord );

      _checkpointRecord.setIndex( 30 );
      startSequence( _checkpointRecord );
      _checkpointRecord.setIndex( triggerId );

      topLevel = true;
    }

  }


  public void endSequence ( CheckpointRecord _checkpointRecord )
  {
	LogManager.log.debug("[UMLCheckpointManager] endSequence for " + _checkpointRecord);
    // An end without a sequence in progress is ignored, so no checkpoint is stored and the depth
    // is left alone.
    if ( !isSequenceInProgress() )
      return;

    int triggerId = _checkpointRecord.getIndex();
    LogManager.log.debug("[UMLCheckpointManager] endSequence PRES?");
    //
    //  add a presentation record
    if ( triggerId == 30 )
    {
      ArgoPresentationCheckpoint cp = 
        ArgoRegistry.getInstance().getPresentationCheckpointManager()
          .getCheckpoint();
      //
      //  add the redo-checkpoint of the recently performed action
      //
      if ( checkpoint != null )
        checkpoint.putRedoCheckpoint( "pres", cp );
      else
      LogManager.log.error("Checkpoint is null: event " + _checkpointRecord.getName());
    }
    LogManager.log.debug("[UMLCheckpointManager] endSequence OWNER?");
    if ( triggerId == 20 )
      LogManager.log.debug("[UMLCheckpointManager] endSequence " + triggerId + "/" + checkpoint);
    LogManager.log.debug("[UMLCheckpointManager] endSequence ALL?");
    if ( triggerId == 99 )
    {
      topLevel = false;

      _checkpointRecord.setIndex( 20 );
      endSequence( _checkpointRecord );

      _checkpointRecord.setIndex( 30 );
      endSequence( _checkpointRecord );

      topLevel = true;
    }

    LogManager.log.debug("[UMLCheckpointManager] endSequence addable?");
    //
    //  add the created checkpoint to the list of available checkpoints; one whose presentation
    //  checkpoints span no change (a 20 record on its own, a change of the model alone) holds
    //  nothing to undo
    if ( topLevel )
    {
      if ( spansChange( checkpoint ) )
        addCheckpoint( checkpoint );
      checkpoint = null;
    }

    // The depth is lowered only after the checkpoint has been added.
    updateSequenceDepth( false );
  }


  /**
   * True when the undo checkpoint taken at the start leads back to another index of the undo
   * manager than the redo checkpoint taken at the end leads forward to.
   */
  private static boolean spansChange ( UMLCheckpoint _checkpoint )
  {
    if ( _checkpoint == null || _checkpoint.getUndoCheckpoint( "pres" ) == null
         || _checkpoint.getRedoCheckpoint( "pres" ) == null )
      return false;
    Object from = ( (ArgoPresentationCheckpoint)_checkpoint.getUndoCheckpoint( "pres" ) )
      .getUndoCheckpoint( "presentation" );
    return !from.equals( ( (ArgoPresentationCheckpoint)_checkpoint.getRedoCheckpoint( "pres" ) )
      .getRedoCheckpoint( "presentation" ) );
  }


  public void undo ( CheckpointRecord _checkpoitRecord )
  {
    if ( canUndo() )
    {
      setUndoInProgress( true );

      // Undo applies the current history entry and then steps back. Redo steps forward first, so
      // both address the same entry.
      UMLCheckpoint delta = (UMLCheckpoint)history.getCurrentItem();

	  LogManager.log.debug("[UMLCheckpointManager] undo: checkpoint = " + delta);

      delta.undoAll();

      history.undo();
    }

    // The flag is cleared even when nothing could be undone.
    setUndoInProgress( false );
  }


  public void redo ( CheckpointRecord _checkpoitRecord )
  {
    if ( canRedo() )
    {
      setUndoInProgress( true );

      //  increase the pointer to the index of the last available
      //  checkpoint before performing the actual redo command
      history.redo();

      UMLCheckpoint delta = (UMLCheckpoint)history.getCurrentItem();

	  LogManager.log.debug("[UMLCheckpointManager] redo: checkpoint = " + delta);
      delta.redoAll();
    }

    setUndoInProgress( false );
  }


  /**
   * The presentation checkpoints are reinitialized before the superclass resets its own history.
   */
  public void reinitialize ()
  {
    ArgoRegistry.getInstance().getPresentationCheckpointManager()
      .reinitialize();
    super.reinitialize();
  }


  protected void finalize ()
  {
  }

}
