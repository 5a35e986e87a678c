package org.pelvilix.uml.cognitive.critics;

import com.belvidex.services.i18n.Localizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.InvalidObjectException;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;

/**
 * A critic of the UML model. Its headline and description come from the
 * "UMLCognitive" resources, keyed by the critic's short class name unless a
 * subclass sets another resource. Subclasses put their check in predicate2;
 * material that has been deleted from the model has no problems.
 */
public class CrUML extends CrModel {

  protected String _bundle;
  protected String _resource;

  public CrUML() {
    String name = getClass().getName();
    setResource("UMLCognitive", name.substring(name.lastIndexOf('.') + 1));
  }

  /**
   * The headline is read from the key <code>rsrc + "_head"</code> and the
   * description from <code>rsrc + "_desc"</code> of the given bundle, when
   * they are asked for, so they follow the language.
   */
  public void setResource(String bundle, String rsrc) {
    _bundle = bundle;
    _resource = rsrc;
  }

  public String getHeadline() {
    return Localizer.get(_bundle, _resource + "_head");
  }

  public String getDescription() {
    return Localizer.get(_bundle, _resource + "_desc");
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

  ////////////////////////////////////////////////////////////////
  // helpers for the UML critics

  /** Is the name missing or blank? */
  protected static boolean isEmptyName(String name) {
    return name == null || name.trim().length() == 0;
  }

  /** The classifier's own attributes. */
  protected static List getAttributes(Classifier cls) {
    return getFeatures(cls, Attribute.class);
  }

  /** The classifier's own operations. */
  protected static List getOperations(Classifier cls) {
    return getFeatures(cls, Operation.class);
  }

  private static List getFeatures(Classifier cls, Class type) {
    List res = new ArrayList();
    Iterator it = cls.getFeature().iterator();
    while (it.hasNext()) {
      Object f = it.next();
      if (type.isInstance(f)) res.add(f);
    }
    return res;
  }

} /* end class CrUML */
