package org.pelvilix.kernel;

////////////////////////////////////////////////////////////////
/**
 * A listener interface for the checkpoint action callback.
 *
 */
public interface CheckpointListener {

  /**
   * Called with the record of a checkpoint.
   */
  public void checkpointEvent(CheckpointRecord cpe);
}
