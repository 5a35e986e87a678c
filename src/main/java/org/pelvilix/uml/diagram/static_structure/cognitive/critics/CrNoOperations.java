/*
 * Flags a class that has no operations of its own and none on any supertype the accessory reports.
 * The first classifier found with an operation ends the search with no problem. The constructor
 * registers the methods decision, completeness knowledge and low priority.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Iterator;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class that offers no operations, neither own nor inherited ones,
 * cannot do anything for the rest of the design.
 */
public class CrNoOperations extends CrUML {

  public CrNoOperations() {
    addSupportedDecision(CrModel.decMETHODS);
    addKnowledgeType(KT_COMPLETENESS);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    UmlClass cls = (UmlClass) dm;
    // Own operations are checked first, so a class that has any operation never triggers the
    // supertype walk.
    if (!getOperations(cls).isEmpty()) return NO_PROBLEM;
    Iterator sups = ModelElementAccessory.getInstance().getAllSupertypes(cls).iterator();
    while (sups.hasNext()) {
      Object sup = sups.next();
      if (sup instanceof Classifier && !getOperations((Classifier) sup).isEmpty())
        return NO_PROBLEM;
    }
    return PROBLEM_FOUND;
  }

} /* end class CrNoOperations */
