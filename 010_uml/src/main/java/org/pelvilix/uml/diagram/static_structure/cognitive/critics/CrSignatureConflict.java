package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.List;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;
import org.pelvilix.cognitive.Designer;

/**
 * Two operations of a classifier with the same name and parameter types
 * cannot differ in their return types only.
 */
public class CrSignatureConflict extends CrOperNameConflict {

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    List opers = getOperations((Classifier) dm);
    for (int i = 0; i < opers.size(); i++) {
      for (int j = i + 1; j < opers.size(); j++) {
        Operation a = (Operation) opers.get(i);
        Operation b = (Operation) opers.get(j);
        if (sameSignature(a, b) && getReturnType(a) != getReturnType(b))
          return PROBLEM_FOUND;
      }
    }
    return NO_PROBLEM;
  }

} /* end class CrSignatureConflict */
