package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.Iterator;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A classifier should not share its name with another classifier of the
 * same namespace; one of them ought to be renamed.
 */
public class CrDisambigClassName extends CrUML {

  public CrDisambigClassName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_SEMANTICS);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    Classifier cls = (Classifier) dm;
    String name = cls.getName();
    if (name == null || name.length() == 0) return NO_PROBLEM;
    Namespace ns = cls.getNamespace();
    if (ns == null) return NO_PROBLEM;
    Iterator it = ns.getOwnedElement().iterator();
    while (it.hasNext()) {
      ModelElement other = (ModelElement) it.next();
      if (other != cls && other instanceof Classifier && name.equals(other.getName()))
        return PROBLEM_FOUND;
    }
    return NO_PROBLEM;
  }

} /* end class CrDisambigClassName */
