/*
 * Flags an interface that owns at least one attribute, as found by the inherited getAttributes
 * helper; any other element, or an interface with none, yields no problem. The constructor
 * registers the storage decision, syntax knowledge and high priority.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import org.omg.uml.foundation.core.Interface;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * An interface declares operations only, no attributes.
 */
public class CrInterfaceOperOnly extends CrUML {

  public CrInterfaceOperOnly() {
    addSupportedDecision(CrModel.decSTORAGE);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Interface)) return NO_PROBLEM;
    if (!getAttributes((Interface) dm).isEmpty()) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrInterfaceOperOnly */
