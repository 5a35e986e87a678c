package org.pelvilix.uml.cognitive.critics;

import org.omg.uml.foundation.core.ModelElement;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A class (or actor, use case, other classifier) needs a name. Naming it
 * makes the item go away.
 */
public class CrMissingClassName extends CrUML {

  public CrMissingClassName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_COMPLETENESS);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof ModelElement)) return NO_PROBLEM;
    if (isEmptyName(((ModelElement) dm).getName())) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrMissingClassName */
