package org.pelvilix.uml.cognitive.critics;

import com.belvidex.services.i18n.Localizer;

import javax.jmi.reflect.InvalidObjectException;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A critic of the UML model. Its headline and description come from the
 * "UMLCognitive" resources, keyed by the critic's short class name unless a
 * subclass sets another resource. Subclasses put their check in predicate2;
 * material that has been deleted from the model has no problems.
 */
public class CrUML extends CrModel {

  public CrUML() {
    String name = getClass().getName();
    setResource("UMLCognitive", name.substring(name.lastIndexOf('.') + 1));
  }

  /**
   * Reads the headline from the key <code>rsrc + "_head"</code> and the
   * description from <code>rsrc + "_desc"</code> of the given bundle.
   */
  public void setResource(String bundle, String rsrc) {
    setHeadline(Localizer.get(bundle, rsrc + "_head"));
    setDescription(Localizer.get(bundle, rsrc + "_desc"));
  }

  public boolean predicate(Object dm, Designer dsgr) {
    try {
      return predicate2(dm, dsgr);
    }
    catch (InvalidObjectException ex) {
      return NO_PROBLEM;
    }
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    return NO_PROBLEM;
  }

} /* end class CrUML */
