/*
 * Gathers elements by walking generalization links and returns them as an enumeration for the GEF
 * child generator. gen checks the type and fills a fresh vector per call, so the shared instance
 * holds no state. collectSupertypes takes the parent of each generalization that getSpecialization
 * returns for an element, then recurses into that parent.
 */
package org.pelvilix.uml;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.tigris.gef.util.ChildGenerator;

public class SupertypeChildGenerator
  implements ChildGenerator
{
  public static SupertypeChildGenerator instance =
    new SupertypeChildGenerator();


  public Enumeration gen( Object o )
  {
    Vector res = new Vector();

    if ( ! ( o instanceof GeneralizableElement ) )
      return res.elements();

    collectSupertypes( (GeneralizableElement)o, res );
    return res.elements();
  }


  /**
   *  Collects the parents of the specializations of the given element.
   *
   *  @param  o
   *  @param res
   */
  public void collectSupertypes( GeneralizableElement o, Vector res )
  {
      Collection cole = ModelElementAccessory.getSpecialization(o);
    int counter = cole.size();
    Iterator it = cole.iterator();
    for ( int i = 0; i < counter; i++ )
    {
      Generalization g = (Generalization) it.next();
      GeneralizableElement parent = g.getParent();
      // The contains check keeps each element listed once and stops endless recursion when links
      // form a cycle.
      if ( !res.contains( parent ) )
      {
        res.add( parent );
        collectSupertypes( parent, res );
      }
    }
  }

}
