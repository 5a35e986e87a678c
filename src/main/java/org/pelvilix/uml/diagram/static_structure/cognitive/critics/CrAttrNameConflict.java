/*
 * Critic that flags a classifier whose attribute names clash. It first looks for a duplicate among
 * the classifier's own attributes, then checks each supertype's attributes against that set of own
 * names.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * Two attributes of a classifier, its own or inherited ones, must not have
 * the same name.
 */
public class CrAttrNameConflict extends CrUML {

  public CrAttrNameConflict() {
    addSupportedDecision(CrModel.decSTORAGE);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Classifier)) return NO_PROBLEM;
    Classifier cls = (Classifier) dm;
    Set names = new HashSet();
    Iterator it = getAttributes(cls).iterator();
    while (it.hasNext()) {
      String name = ((Attribute) it.next()).getName();
      // Unnamed attributes are skipped, so several blank attributes never count as a clash.
      if (isEmptyName(name)) continue;
      // add returns false on a name already present; for example, two own attributes both named
      // "x" are reported here.
      if (!names.add(name)) return PROBLEM_FOUND;
    }
    Iterator sups = ModelElementAccessory.getInstance().getAllSupertypes(cls).iterator();
    while (sups.hasNext()) {
      Object sup = sups.next();
      if (!(sup instanceof Classifier) || sup == cls) continue;
      it = getAttributes((Classifier) sup).iterator();
      while (it.hasNext()) {
        // Inherited names are only compared with the classifier's own names, so two supertypes
        // sharing a name with each other, but not with the classifier, are not reported.
        if (names.contains(((Attribute) it.next()).getName())) return PROBLEM_FOUND;
      }
    }
    return NO_PROBLEM;
  }

} /* end class CrAttrNameConflict */
