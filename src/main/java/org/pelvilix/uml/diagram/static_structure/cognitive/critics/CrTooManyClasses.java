package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import java.util.Iterator;

import org.omg.uml.foundation.core.Classifier;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.UMLPresentationController;

/**
 * A class diagram with more than 20 classes is hard to read; it may be split
 * into several diagrams.
 */
public class CrTooManyClasses extends CrUML {

  /** The most classes a diagram should show. */
  public static final int THRESHOLD = 20;

  public CrTooManyClasses() {
    addSupportedDecision(CrModel.decCLASS_SELECTION);
    addKnowledgeType(KT_PRESENTATION);
    setPriority(ToDoItem.LOW_PRIORITY);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof UMLDiagram)) return NO_PROBLEM;
    UMLPresentationController presCon =
        (UMLPresentationController) ((UMLDiagram) dm).getGraphController();
    int count = 0;
    Iterator it = presCon.getNodes().iterator();
    while (it.hasNext())
      if (it.next() instanceof Classifier) count++;
    if (count > THRESHOLD) return PROBLEM_FOUND;
    return NO_PROBLEM;
  }

} /* end class CrTooManyClasses */
