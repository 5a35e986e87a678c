package org.pelvilix.uml.cognitive;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.tigris.gef.util.ChildGenerator;

/**
 * Gives the model elements related to a model element: what it owns, its
 * features, its parents and children in the inheritance hierarchy, its
 * associations and the dependencies it is the supplier of.
 */
public class ChildGenRelated implements ChildGenerator {

  public static ChildGenRelated instance = new ChildGenRelated();

  public Enumeration gen(Object o) {
    Vector res = new Vector();
    if (o instanceof Namespace)
      res.addAll(((Namespace) o).getOwnedElement());
    if (o instanceof Classifier) {
      Classifier c = (Classifier) o;
      res.addAll(c.getFeature());
      res.addAll(ModelElementAccessory.getAssociation(c));
    }
    if (o instanceof GeneralizableElement) {
      GeneralizableElement ge = (GeneralizableElement) o;
      Iterator it = ModelElementAccessory.getGeneralization(ge).iterator();
      while (it.hasNext())
        res.addElement(((Generalization) it.next()).getParent());
      it = ModelElementAccessory.getSpecialization(ge).iterator();
      while (it.hasNext())
        res.addElement(((Generalization) it.next()).getChild());
    }
    if (o instanceof ModelElement)
      res.addAll(ModelElementAccessory.getSupplierDependency((ModelElement) o));
    return res.elements();
  }

} /* end class ChildGenRelated */
