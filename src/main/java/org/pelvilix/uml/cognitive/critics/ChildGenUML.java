package org.pelvilix.uml.cognitive.critics;

import java.util.Enumeration;
import java.util.Vector;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Namespace;
import org.pelvilix.kernel.Project;
import org.tigris.gef.util.ChildGenerator;

/**
 * Gives the design material below a piece of the UML project, for the
 * designer's walk over the whole model: a project's models and diagrams, a
 * namespace's owned elements and a classifier's features.
 */
public class ChildGenUML implements ChildGenerator {

  public Enumeration gen(Object o) {
    Vector res = new Vector();
    if (o instanceof Project) {
      Project p = (Project) o;
      res.addAll(p.getModels());
      res.addAll(p.getDiagrams());
    }
    if (o instanceof Namespace)
      res.addAll(((Namespace) o).getOwnedElement());
    if (o instanceof Classifier)
      res.addAll(((Classifier) o).getFeature());
    return res.elements();
  }

} /* end class ChildGenUML */
