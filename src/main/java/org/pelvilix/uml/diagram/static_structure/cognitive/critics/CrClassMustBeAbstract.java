/*
 * Critic that flags a concrete class which declares an abstract operation.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.Iterator;

import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class with an abstract operation must itself be abstract.
 */
public class CrClassMustBeAbstract extends CrUML {

  public CrClassMustBeAbstract() {
    addSupportedDecision(CrModel.decINHERITANCE);
    addKnowledgeType(KT_SEMANTICS);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    UmlClass cls = (UmlClass) dm;
    // An abstract class may hold abstract operations, so it is never flagged.
    if (cls.isAbstract()) return NO_PROBLEM;
    Iterator it = getOperations(cls).iterator();
    while (it.hasNext()) {
      // The first abstract operation found is enough to report a problem.
      if (((Operation) it.next()).isAbstract()) return PROBLEM_FOUND;
    }
    return NO_PROBLEM;
  }

} /* end class CrClassMustBeAbstract */
