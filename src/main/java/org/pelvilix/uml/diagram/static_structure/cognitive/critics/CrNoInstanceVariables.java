/*
 * Flags a class when neither it nor any of its supertypes owns an attribute of instance scope.
 * predicate2 checks the class first, then walks every supertype the accessory reports and stops
 * with no problem at the first that has one. hasInstanceAttributes does the test for one
 * classifier.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Iterator;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class whose instances hold no data, neither own nor inherited instance
 * attributes, may not be needed as a class.
 */
public class CrNoInstanceVariables extends CrUML {

  public CrNoInstanceVariables() {
    addSupportedDecision(CrModel.decSTORAGE);
    addKnowledgeType(KT_COMPLETENESS);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    UmlClass cls = (UmlClass) dm;
    if (hasInstanceAttributes(cls)) return NO_PROBLEM;
    Iterator sups = ModelElementAccessory.getInstance().getAllSupertypes(cls).iterator();
    while (sups.hasNext()) {
      Object sup = sups.next();
      // Supertypes that are not classifiers are skipped, since the attribute helper takes a
      // classifier.
      if (sup instanceof Classifier && hasInstanceAttributes((Classifier) sup))
        return NO_PROBLEM;
    }
    return PROBLEM_FOUND;
  }

  private static boolean hasInstanceAttributes(Classifier cls) {
    Iterator it = getAttributes(cls).iterator();
    while (it.hasNext()) {
      // Any scope other than classifier counts as instance, including an unset one. So a class
      // whose only attribute is a static counter is still flagged, unless a supertype has an
      // instance attribute.
      if (!ScopeKindEnum.SK_CLASSIFIER.equals(((Attribute) it.next()).getOwnerScope()))
        return true;
    }
    return false;
  }

} /* end class CrNoInstanceVariables */
