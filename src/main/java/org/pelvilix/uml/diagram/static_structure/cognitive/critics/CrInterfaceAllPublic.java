/*
 * Flags an interface in which any feature is not public; every other model element yields no
 * problem. The constructor registers the methods decision, syntax knowledge and high priority.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.Iterator;

import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * Everything an interface declares is public.
 */
public class CrInterfaceAllPublic extends CrUML {

  public CrInterfaceAllPublic() {
    addSupportedDecision(CrModel.decMETHODS);
    addKnowledgeType(KT_SYNTAX);
    setPriority(ToDoItem.HIGH_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Interface)) return NO_PROBLEM;
    Iterator it = ((Interface) dm).getFeature().iterator();
    while (it.hasNext()) {
      Feature f = (Feature) it.next();
      // A feature whose visibility is unset is not equal to VK_PUBLIC, so it is flagged too, and
      // the scan stops at the first such feature.
      if (!VisibilityKindEnum.VK_PUBLIC.equals(f.getVisibility())) return PROBLEM_FOUND;
    }
    return NO_PROBLEM;
  }

} /* end class CrInterfaceAllPublic */
