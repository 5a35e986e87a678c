package org.pelvilix.uml.cognitive.critics;

import org.omg.uml.foundation.core.Classifier;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A class with more than 20 operations is hard to understand and to change;
 * it may be doing the work of several classes.
 */
public class CrTooManyOper extends CrUML {

  /** The most operations a class should have. */
  public static final int THRESHOLD = 20;

  public CrTooManyOper() {
    addSupportedDecision(CrModel.decMETHODS);
    addKnowledgeType(KT_PRESENTATION);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    Classifier cls = (Classifier) dm;
    if (getOperations(cls).size() > THRESHOLD) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrTooManyOper */
