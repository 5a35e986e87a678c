/*
 * Flags a class that takes part in exactly one association when that association is binary, joins
 * two different participants, and has multiplicity exactly 1..1 at both ends. Each failed
 * condition returns no problem at once; isExactlyOne tests a single end.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;
import java.util.List;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.MultiplicityRange;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class whose only association links it one-to-one with another class
 * might as well be merged with that class.
 */
public class CrMergeClasses extends CrUML {

  public CrMergeClasses() {
    addSupportedDecision(CrModel.decCLASS_SELECTION);
    addKnowledgeType(KT_SEMANTICS);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    Collection ends = ModelElementAccessory.getAssociation((UmlClass) dm);
    // A class with two or more associations has other links to keep, so no merge is suggested.
    if (ends.size() != 1) return NO_PROBLEM;
    AssociationEnd end = (AssociationEnd) ends.iterator().next();
    List conns = end.getAssociation().getConnection();
    if (conns.size() != 2) return NO_PROBLEM;
    AssociationEnd a = (AssociationEnd) conns.get(0);
    AssociationEnd b = (AssociationEnd) conns.get(1);
    // A reflexive association links the class with itself, so there is nothing to merge with.
    if (a.getParticipant() == b.getParticipant()) return NO_PROBLEM;
    if (isExactlyOne(a.getMultiplicity()) && isExactlyOne(b.getMultiplicity()))
      return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

  private static boolean isExactlyOne(Multiplicity m) {
    // Only a single range passes: 0..1, 1..*, a multiplicity with two ranges, or a missing
    // multiplicity all fail.
    if (m == null || m.getRange().size() != 1) return false;
    MultiplicityRange r = (MultiplicityRange) m.getRange().iterator().next();
    return r.getLower() == 1 && r.getUpper() == 1;
  }

} /* end class CrMergeClasses */
