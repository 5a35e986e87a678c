package org.pelvilix.uml.cognitive.critics;

import org.omg.uml.foundation.core.ModelElement;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A name must be usable in code: a letter, '_' or '$' first, then only
 * letters, digits, '_' or '$' - no blanks or punctuation.
 */
public class CrIllegalName extends CrUML {

  public CrIllegalName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_SYNTAX);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof ModelElement)) return NO_PROBLEM;
    String name = ((ModelElement) dm).getName();
    if (isEmptyName(name)) return NO_PROBLEM;
    if (!Character.isJavaIdentifierStart(name.charAt(0))) return PROBLEM_FOUND;
    for (int i = 1; i < name.length(); i++) {
      if (!Character.isJavaIdentifierPart(name.charAt(i))) return PROBLEM_FOUND;
    }
    return NO_PROBLEM;
  }

} /* end class CrIllegalName */
