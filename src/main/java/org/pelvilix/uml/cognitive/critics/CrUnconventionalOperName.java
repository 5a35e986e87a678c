package org.pelvilix.uml.cognitive.critics;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * By convention an operation name starts with a lower case letter; only a
 * constructor is named like its class.
 */
public class CrUnconventionalOperName extends CrUML {

  public CrUnconventionalOperName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Operation)) return NO_PROBLEM;
    Operation oper = (Operation) dm;
    String name = oper.getName();
    if (isEmptyName(name)) return NO_PROBLEM;
    if (!Character.isUpperCase(name.charAt(0))) return NO_PROBLEM;
    Classifier owner = oper.getOwner();
    if (owner != null && name.equals(owner.getName())) return NO_PROBLEM;
    return PROBLEM_FOUND;
  }

} /* end class CrUnconventionalOperName */
