/*
 * Critic that flags a UML class with more than one generalization, filed under inheritance
 * decisions at medium priority.
 */
package com.belvidex.poseidon.uml.language.java.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A Java class extends at most one class.
 */
public class CrMultipleInheritance extends CrUML {

  public CrMultipleInheritance() {
    addSupportedDecision(CrModel.decINHERITANCE);
    addKnowledgeType(KT_SEMANTICS);
    setPriority(ToDoItem.MED_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    // Only UmlClass is checked, so interfaces and other elements never raise this.
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    // Zero or one generalization passes; two or more is a problem.
    return ModelElementAccessory.getGeneralization((UmlClass) dm).size() > 1 ? PROBLEM_FOUND : NO_PROBLEM;
  }
}
