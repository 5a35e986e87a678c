/*
 * Flags a class that has at least one subtype and takes part in an association whose other end is
 * navigable and attached to one of those subtypes. predicate2 collects all subtypes once, then
 * scans the ends of the association behind each association end of the class.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;
import java.util.Iterator;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class should not know its own subclasses: a navigable association from
 * a class to one of its subclasses ties the general to the special.
 */
public class CrSubclassReference extends CrUML {

  public CrSubclassReference() {
    addSupportedDecision(CrModel.decRELATIONSHIPS);
    addKnowledgeType(KT_SEMANTICS);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    UmlClass cls = (UmlClass) dm;
    Collection subs = ModelElementAccessory.getInstance().getAllSubtypes(cls);
    // A class without subtypes can reference none, so the association scan is skipped.
    if (subs.isEmpty()) return NO_PROBLEM;
    Iterator ends = ModelElementAccessory.getAssociation(cls).iterator();
    while (ends.hasNext()) {
      AssociationEnd end = (AssociationEnd) ends.next();
      Iterator others = end.getAssociation().getConnection().iterator();
      while (others.hasNext()) {
        AssociationEnd other = (AssociationEnd) others.next();
        // The class's own end is skipped by identity. A navigable other end is what lets the class
        // reach that subtype.
        if (other != end && other.isNavigable() && subs.contains(other.getParticipant()))
          return PROBLEM_FOUND;
      }
    }
    return NO_PROBLEM;
  }

} /* end class CrSubclassReference */
