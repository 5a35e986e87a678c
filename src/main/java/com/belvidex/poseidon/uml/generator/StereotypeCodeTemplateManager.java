package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.GenerationSet;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Stereotype;

/**
 * contains code to handle stereotypes
 * which allows to override some default-code generation
 *
 */
public class StereotypeCodeTemplateManager extends UMLCodeTemplateManager {

  public StereotypeCodeTemplateManager() {
    super();
  }

  /**
   * get code templates that match the stereotypes of the element
   */
  public List getCodeTemplates(Object predicateToMatch) {
    // Anything that is not a model element yields an empty list, never null.
    if (!(predicateToMatch instanceof ModelElement)) return new ArrayList();

    // The value is passed on unexamined; getCodeTemplatesForClass handles a single Stereotype or a
    // Collection of them.
    Object stereotype = ( (ModelElement) predicateToMatch).getStereotype();

    return getCodeTemplatesForPredicate( predicateToMatch, stereotype);
  }

  /**
   * A single stereotype yields the templates of its matching set. For a collection, the templates
   * of every matching set are concatenated in iteration order. Any other value, including null,
   * gives an empty list.
   */
  protected List getCodeTemplatesForClass(Class clazz, Object elementToIdentifty) {
    List templates = new ArrayList();
    if (elementToIdentifty instanceof Stereotype) {
      // codeTemplateMap may contain the type as a key
      GenerationSet generationSet = getGenerationSet(clazz, elementToIdentifty);
      if (generationSet != null) {
        return generationSet.getTemplates();
      }
    }
    // consider a collection
    else if (elementToIdentifty instanceof Collection) {
      for (Iterator i = ( (Collection) elementToIdentifty).iterator();
           i.hasNext(); ) {
        Object o = i.next();
        GenerationSet generationSet = getGenerationSet(clazz, o);
        if (generationSet != null) {
          templates.addAll(generationSet.getTemplates());
        }
      }
      return templates;
    }

    return templates;
  }

   /**
    * Returns null if the class is unregistered or no set's predicate matches. A null predicate
    * selects the first registered set as the default, so the list must then be non-empty.
    */
   protected GenerationSet getGenerationSet(Class clazz, Object predicate) {
    // the codeTemplateMap might not contain the given class as a
    // registered class
    if (!getGenerationSetMap().containsKey(clazz)) {
      return null;
    }
    // retrieve a generation set
    List generationSets = (List) getGenerationSetMap().get(clazz);

    // process null predicate == default generation set is the first
     if( predicate == null )
     {
       GenerationSet generationSet = (GenerationSet) generationSets.get(0);
       return generationSet;
     }

    for (Iterator iter = generationSets.iterator(); iter.hasNext(); ) {
      GenerationSet generationSet = (GenerationSet) iter.next();
      Object generationSetPredicate = generationSet.getPredicate();
      if (matchesPredicate(generationSetPredicate, predicate))
        return generationSet;
    }

    return null;
  }

  /**
   * Two nulls match; null against non-null never matches. Only Stereotype pairs are compared, so
   * other equal objects do not match.
   */
  private boolean matchesPredicate(Object predicate1, Object predicate2) {
    // take care for nulls
    if (predicate1 == null && predicate2 == null) return true;

    if ((predicate1 instanceof Stereotype) && (predicate2 instanceof Stereotype)) {

      return ModelElementHelpers.getInstance().compareStereotypes(
              (Stereotype) predicate1,
              (Stereotype) predicate2);
    }
    return false;
  }
}
