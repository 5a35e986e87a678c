package org.pelvilix.kernel;

/** An ArgoUndoManager with a given buffer size.
 */
public class BoundedUndoManager extends ArgoUndoManager {
	
/** Constructor.  
     * @param bufferSize the desired buffer size
     */
 public BoundedUndoManager(int bufferSize) {
 	// The size is handed to ArgoUndoManager unchanged.
 	super(bufferSize);
 }
 

    
}
