/*
 * Critic that reports a classifier reachable from itself by following composition from whole to
 * part. It runs a depth-first search with an explicit stack, expanding each classifier into the
 * parts that getParts finds on its composite association ends. It stops at the first path that
 * leads back to the starting classifier.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class cannot be part of itself: following the compositions from whole
 * to part must not lead back to the class.
 */
public class CrCircularComposition extends CrUML {

  public CrCircularComposition() {
    addSupportedDecision(CrModel.decRELATIONSHIPS);
    addKnowledgeType(KT_SEMANTICS);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    // seen keeps every part already queued, so a cycle that does not pass through the start, such
    // as B and C composing each other, still ends the search.
    Set seen = new HashSet();
    Vector todo = new Vector();
    todo.add(dm);
    while (!todo.isEmpty()) {
      // Taking from the end of the Vector makes it a stack, so the search goes depth first.
      Iterator parts = getParts((Classifier) todo.remove(todo.size() - 1)).iterator();
      while (parts.hasNext()) {
        Classifier part = (Classifier) parts.next();
        // Example: A composes B and B composes A. From A the parts are {B}, so B is pushed; B's
        // parts are {A}, which is the start, so a problem is found.
        if (part == dm) return PROBLEM_FOUND;
        if (seen.add(part)) todo.add(part);
      }
    }
    return NO_PROBLEM;
  }

  /** The classifiers the whole is composed of: the other ends of its composite ends. */
  private Set getParts(Classifier whole) {
    Set res = new HashSet();
    // Only ends whose aggregation is composite count; each such end marks the classifier as the
    // whole.
    Iterator ends = ModelElementAccessory.getAssociation(whole).iterator();
    while (ends.hasNext()) {
      AssociationEnd end = (AssociationEnd) ends.next();
      if (!AggregationKindEnum.AK_COMPOSITE.equals(end.getAggregation())) continue;
      Iterator others = end.getAssociation().getConnection().iterator();
      while (others.hasNext()) {
        AssociationEnd other = (AssociationEnd) others.next();
        // Every other end of the association contributes its participant, so an n-ary composition
        // yields several parts; ends with no participant are ignored.
        if (other != end && other.getParticipant() != null) res.add(other.getParticipant());
      }
    }
    return res;
  }

} /* end class CrCircularComposition */
