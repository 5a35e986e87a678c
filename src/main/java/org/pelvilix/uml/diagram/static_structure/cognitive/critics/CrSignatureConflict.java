package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import org.omg.uml.foundation.core.Operation;

/**
 * Two operations of a classifier with the same name and parameter types
 * cannot differ in their return types only.
 */
public class CrSignatureConflict extends CrOperNameConflict {

  protected boolean isConflict(Operation a, Operation b) {
    return sameSignature(a, b) && getReturnType(a) != getReturnType(b);
  }

} /* end class CrSignatureConflict */
