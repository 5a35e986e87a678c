package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A classifier must not have the same operation twice: two operations with
 * the same name, parameter types and return type.
 */
public class CrOperNameConflict extends CrUML {

  public CrOperNameConflict() {
    addSupportedDecision(CrModel.decMETHODS);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    List opers = getOperations((Classifier) dm);
    for (int i = 0; i < opers.size(); i++) {
      for (int j = i + 1; j < opers.size(); j++) {
        Operation a = (Operation) opers.get(i);
        Operation b = (Operation) opers.get(j);
        if (isConflict(a, b)) return PROBLEM_FOUND;
      }
    }
    return NO_PROBLEM;
  }

  /** Whether the two operations of a classifier conflict: here, when they are the same. */
  protected boolean isConflict(Operation a, Operation b) {
    return sameSignature(a, b) && getReturnType(a) == getReturnType(b);
  }

  /** Same name and the same parameter types in the same order (the return type left aside). */
  protected static boolean sameSignature(Operation a, Operation b) {
    if (isEmptyName(a.getName()) || !a.getName().equals(b.getName())) return false;
    return getParameterTypes(a).equals(getParameterTypes(b));
  }

  protected static List getParameterTypes(Operation oper) {
    List res = new ArrayList();
    Iterator it = oper.getParameter().iterator();
    while (it.hasNext()) {
      Parameter p = (Parameter) it.next();
      if (!ParameterDirectionKindEnum.PDK_RETURN.equals(p.getKind())) res.add(p.getType());
    }
    return res;
  }

  protected static Classifier getReturnType(Operation oper) {
    Iterator it = oper.getParameter().iterator();
    while (it.hasNext()) {
      Parameter p = (Parameter) it.next();
      if (ParameterDirectionKindEnum.PDK_RETURN.equals(p.getKind())) return p.getType();
    }
    return null;
  }

} /* end class CrOperNameConflict */
