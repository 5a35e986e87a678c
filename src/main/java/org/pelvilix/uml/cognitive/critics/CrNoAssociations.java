package org.pelvilix.uml.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Iterator;

import org.omg.uml.foundation.core.Classifier;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A class, actor or use case that takes part in no association, neither
 * itself nor through its superclasses, is probably not connected to the
 * rest of the design.
 */
public class CrNoAssociations extends CrUML {

  public CrNoAssociations() {
    addSupportedDecision(CrModel.decRELATIONSHIPS);
    addKnowledgeType(KT_COMPLETENESS);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    Classifier cls = (Classifier) dm;
    if (!ModelElementAccessory.getAssociation(cls).isEmpty()) return NO_PROBLEM;
    Iterator it = ModelElementAccessory.getInstance().getAllSupertypes(cls).iterator();
    while (it.hasNext()) {
      Object sup = it.next();
      if (sup instanceof Classifier
          && !ModelElementAccessory.getAssociation((Classifier) sup).isEmpty())
        return NO_PROBLEM;
    }
    return PROBLEM_FOUND;
  }

} /* end class CrNoAssociations */
