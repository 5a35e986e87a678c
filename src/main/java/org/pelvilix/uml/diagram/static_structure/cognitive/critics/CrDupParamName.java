/*
 * Critic that flags an operation in which two parameters share the same name.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * The parameters of an operation need different names.
 */
public class CrDupParamName extends CrUML {

  public CrDupParamName() {
    addSupportedDecision(CrModel.decMETHODS);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Operation)) return NO_PROBLEM;
    Set names = new HashSet();
    Iterator it = ((Operation) dm).getParameter().iterator();
    while (it.hasNext()) {
      String name = ((Parameter) it.next()).getName();
      // Unnamed parameters are skipped, so several blank parameters never count as a duplicate.
      if (isEmptyName(name)) continue;
      // add returns false on a name already seen; for example, the parameters (a, b, a) are
      // reported at the second "a".
      if (!names.add(name)) return PROBLEM_FOUND;
    }
    return NO_PROBLEM;
  }

} /* end class CrDupParamName */
