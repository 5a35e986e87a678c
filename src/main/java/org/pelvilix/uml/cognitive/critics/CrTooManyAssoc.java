package org.pelvilix.uml.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.foundation.core.Classifier;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A class with more than 10 associations is hard to understand and to change;
 * it may be doing the work of several classes.
 */
public class CrTooManyAssoc extends CrUML {

  /** The most associations a class should have. */
  public static final int THRESHOLD = 10;

  public CrTooManyAssoc() {
    addSupportedDecision(CrModel.decRELATIONSHIPS);
    addKnowledgeType(KT_PRESENTATION);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    Classifier cls = (Classifier) dm;
    if (ModelElementAccessory.getAssociation(cls).size() > THRESHOLD) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrTooManyAssoc */
