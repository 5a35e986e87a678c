package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.CoreCodeTemplateManager;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.ArrayList;
import java.util.List;

import org.omg.uml.foundation.core.ModelElement;

public class UMLCodeTemplateManager extends CoreCodeTemplateManager
{

  /**
   * element can be
   * - something that has been inserted as a container
   * - a modelelement
   */
  protected Class getSearchableClassForElement(Object element)
  {
    // the element in this case is a model element, thus we
    // can extract its type
    Class c = ModelElementAccessory.getInterfaceClass(element.getClass());
    return c;
  }

  /**
   * Only model elements and JavaAccessorContainer are looked up by their interface class; anything
   * else yields an empty list, never null.
   */
  public List getCodeTemplatesForPredicate( Object targetElement, Object predicate  )
  {
    if ((targetElement instanceof ModelElement)
            || (targetElement instanceof DefaultUMLGenerator.JavaAccessorContainer ))
    {
      Class searchableClass = getSearchableClassForElement( targetElement );
      return getCodeTemplatesForClass(searchableClass, predicate);
    }
    else return new ArrayList();
  }
}
