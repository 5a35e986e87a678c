/*
 * Flags an abstract class that has no specializations, as reported by the accessory; concrete
 * classes and other elements yield no problem. The constructor registers the inheritance decision
 * and semantics knowledge.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * An abstract class that no class extends can never be used.
 */
public class CrUselessAbstract extends CrUML {

  public CrUselessAbstract() {
    addSupportedDecision(CrModel.decINHERITANCE);
    addKnowledgeType(KT_SEMANTICS);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    UmlClass cls = (UmlClass) dm;
    // Abstractness is tested first, so the specialization lookup runs only for abstract classes.
    if (!cls.isAbstract()) return NO_PROBLEM;
    if (ModelElementAccessory.getSpecialization(cls).isEmpty()) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrUselessAbstract */
