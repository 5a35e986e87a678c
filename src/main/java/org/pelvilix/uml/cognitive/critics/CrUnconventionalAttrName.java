package org.pelvilix.uml.cognitive.critics;

import org.omg.uml.foundation.core.Attribute;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * By convention an attribute name starts with a lower case letter; names
 * in capitals only are fine for constants.
 */
public class CrUnconventionalAttrName extends CrUML {

  public CrUnconventionalAttrName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Attribute)) return NO_PROBLEM;
    String name = ((Attribute) dm).getName();
    if (isEmptyName(name)) return NO_PROBLEM;
    if (!Character.isUpperCase(name.charAt(0))) return NO_PROBLEM;
    if (name.equals(name.toUpperCase())) return NO_PROBLEM;
    return PROBLEM_FOUND;
  }

} /* end class CrUnconventionalAttrName */
