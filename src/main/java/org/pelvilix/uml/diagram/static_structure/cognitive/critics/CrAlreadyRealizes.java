/*
 * Critic that flags a class which realizes an interface that one of its supertypes also realizes.
 * It gathers the suppliers of the class's own abstractions, then walks all of its supertypes and
 * reports a problem at the first supplier they share with it.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * A class need not realize an interface that one of its superclasses
 * realizes already.
 */
public class CrAlreadyRealizes extends CrUML {

  /**
   * This is a low-priority hint filed under inheritance decisions, not an error.
   */
  public CrAlreadyRealizes() {
    addSupportedDecision(CrModel.decINHERITANCE);
    addKnowledgeType(KT_SEMANTICS);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UmlClass)) return NO_PROBLEM;
    UmlClass cls = (UmlClass) dm;
    Set own = getRealized(cls);
    // A class that realizes nothing itself cannot overlap with its supertypes, so the supertype
    // walk is skipped.
    if (own.isEmpty()) return NO_PROBLEM;
    Iterator sups = ModelElementAccessory.getInstance().getAllSupertypes(cls).iterator();
    while (sups.hasNext()) {
      Object sup = sups.next();
      // The class itself is skipped in case the supertype collection contains it; otherwise its
      // own set would always match itself.
      if (!(sup instanceof Classifier) || sup == cls) continue;
      Iterator it = getRealized((Classifier) sup).iterator();
      while (it.hasNext())
        if (own.contains(it.next())) return PROBLEM_FOUND;
    }
    return NO_PROBLEM;
  }

  /** The interfaces the classifier realizes itself. */
  private static Set getRealized(Classifier cls) {
    // The suppliers of every abstraction dependency are collected, whatever their kind, so the set
    // is not limited to interfaces.
    Set res = new HashSet();
    Iterator it = ModelElementAccessory.getInstance().getAbstractions(cls).iterator();
    while (it.hasNext())
      res.addAll(((Dependency) it.next()).getSupplier());
    return res;
  }

} /* end class CrAlreadyRealizes */
