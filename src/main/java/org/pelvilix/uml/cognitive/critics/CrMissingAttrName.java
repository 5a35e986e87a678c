/*
 * Flags an attribute whose name is null or only blanks as incomplete; any other model element
 * passes.
 */
package org.pelvilix.uml.cognitive.critics;

import org.omg.uml.foundation.core.Attribute;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * An attribute needs a name.
 */
public class CrMissingAttrName extends CrUML {

  public CrMissingAttrName() {
    addSupportedDecision(CrModel.decNAMING);
    addKnowledgeType(KT_COMPLETENESS);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Attribute)) return NO_PROBLEM;
    // A name of spaces counts as missing, because isEmptyName trims it first.
    if (isEmptyName(((Attribute) dm).getName())) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrMissingAttrName */
