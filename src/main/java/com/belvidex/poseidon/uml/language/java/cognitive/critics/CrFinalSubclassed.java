/*
 * Critic that flags a leaf generalizable element that still has children, filed under inheritance
 * decisions at high priority.
 */
package com.belvidex.poseidon.uml.language.java.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.foundation.core.GeneralizableElement;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A final (leaf) class cannot have subclasses in Java.
 */
public class CrFinalSubclassed extends CrUML {

  public CrFinalSubclassed() {
    addSupportedDecision(CrModel.decINHERITANCE);
    addKnowledgeType(KT_SEMANTICS);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    // Elements that cannot be generalized are never flagged.
    if (!(dm instanceof GeneralizableElement)) return NO_PROBLEM;
    GeneralizableElement ge = (GeneralizableElement) dm;
    if (!ge.isLeaf()) return NO_PROBLEM;
    // A leaf passes only while its children collection is empty; one child is enough for a
    // problem.
    return ModelElementAccessory.getInstance().getChildren(ge).isEmpty() ? NO_PROBLEM : PROBLEM_FOUND;
  }
}
