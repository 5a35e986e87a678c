/*
 * Flags an operation whose name the inherited isEmptyName helper judges empty; any other element
 * yields no problem. The constructor registers the naming decision and completeness knowledge,
 * with no priority set here.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import org.omg.uml.foundation.core.Operation;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * An operation needs a name.
 */
public class CrMissingOperName extends CrUML {

  public CrMissingOperName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_COMPLETENESS);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Operation)) return NO_PROBLEM;
    if (isEmptyName(((Operation) dm).getName())) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrMissingOperName */
