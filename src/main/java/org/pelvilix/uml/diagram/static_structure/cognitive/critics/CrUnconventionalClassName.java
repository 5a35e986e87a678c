/*
 * Flags a classifier whose name begins with a lowercase letter.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import org.omg.uml.foundation.core.Classifier;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * By convention a class name starts with a capital letter.
 */
public class CrUnconventionalClassName extends CrUML {

  public CrUnconventionalClassName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    String name = ((Classifier) dm).getName();
    // Names the helper judges empty yield no problem, so charAt(0) is never read on them.
    if (isEmptyName(name)) return NO_PROBLEM;
    // Only lowercase counts: "order" is flagged, while "_order" or "2D" start with characters that
    // are not lowercase, so they pass.
    if (Character.isLowerCase(name.charAt(0))) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrUnconventionalClassName */
