/*
 * Critic that asks a concrete class for a constructor. It first looks for an operation named like
 * the class or stereotyped "create", and only when none exists does it look for an instance
 * attribute that has no initial value.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.Iterator;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class whose instance attributes have no initial values needs a
 * constructor (an operation named like the class, or stereotyped "create")
 * to set them.
 */
public class CrConstructorNeeded extends CrUML {

  public CrConstructorNeeded() {
    addSupportedDecision(CrModel.decMETHODS);
    addKnowledgeType(KT_COMPLETENESS);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    UmlClass cls = (UmlClass) dm;
    // Abstract classes are exempt.
    if (cls.isAbstract()) return NO_PROBLEM;
    Iterator it = getOperations(cls).iterator();
    while (it.hasNext()) {
      Operation oper = (Operation) it.next();
      // Any single matching operation ends the check before the attributes are read, even if every
      // attribute lacks a value.
      if (oper.getName() != null && oper.getName().equals(cls.getName())) return NO_PROBLEM;
      if (hasStereotype(oper, "create")) return NO_PROBLEM;
    }
    it = getAttributes(cls).iterator();
    while (it.hasNext()) {
      Attribute attr = (Attribute) it.next();
      // Classifier-scope attributes are left out, because only instance attributes are counted.
      if (ScopeKindEnum.SK_CLASSIFIER.equals(attr.getOwnerScope())) continue;
      Expression init = attr.getInitialValue();
      // Both a missing initial value and one whose body counts as empty trigger the problem.
      if (init == null || isEmptyName(init.getBody())) return PROBLEM_FOUND;
    }
    return NO_PROBLEM;
  }

  /**
   * Stereotype names are compared exactly and case-sensitively.
   */
  private static boolean hasStereotype(ModelElement me, String name) {
    Iterator it = me.getStereotype().iterator();
    while (it.hasNext()) {
      if (name.equals(((Stereotype) it.next()).getName())) return true;
    }
    return false;
  }

} /* end class CrConstructorNeeded */
