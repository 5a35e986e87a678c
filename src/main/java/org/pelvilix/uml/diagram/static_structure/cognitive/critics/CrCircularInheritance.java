/*
 * Critic that reports a generalizable element which is its own ancestor. It runs a depth-first
 * search over the parents reached through each element's generalizations and stops once the start
 * is found again.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * An element cannot inherit from itself, directly or through others.
 */
public class CrCircularInheritance extends CrUML {

  public CrCircularInheritance() {
    addSupportedDecision(CrModel.decINHERITANCE);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof GeneralizableElement)) return NO_PROBLEM;
    Set seen = new HashSet();
    Vector todo = new Vector();
    todo.add(dm);
    while (!todo.isEmpty()) {
      // Removing the last element makes the Vector a stack.
      GeneralizableElement ge = (GeneralizableElement) todo.remove(todo.size() - 1);
      Iterator it = ModelElementAccessory.getGeneralization(ge).iterator();
      while (it.hasNext()) {
        GeneralizableElement parent = ((Generalization) it.next()).getParent();
        // A generalization with no parent set adds nothing to the search.
        if (parent == null) continue;
        // Example: A's parent is B and B's parent is A. Popping B yields the parent A, the start,
        // so a problem is found.
        if (parent == dm) return PROBLEM_FOUND;
        // seen stops cycles that avoid the start, such as B and C inheriting from each other, from
        // looping forever.
        if (seen.add(parent)) todo.add(parent);
      }
    }
    return NO_PROBLEM;
  }

} /* end class CrCircularInheritance */
