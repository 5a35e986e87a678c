package org.pelvilix.uml;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Enumeration;
import java.util.Vector;

import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.tigris.gef.util.ChildGenerator;

/** 
 *  <p>Returns the subtypes of a given UML element</p>
 */
public class SubtypeChildGenerator
  implements ChildGenerator
{
  public static SubtypeChildGenerator instance =
    new SubtypeChildGenerator();


  public Enumeration gen( Object o )
  {
    Vector res = new Vector();
    // Non-generalizable input yields an empty enumeration, never null.
    if ( ! ( o instanceof GeneralizableElement )  )
      return res.elements();

    collectSubtypes( (GeneralizableElement)o, res );
    return res.elements();
  }


  /**
   * Recursively collects all subtypes of this element, i.e. the elements
   * which have the given classifier as parent in one of their
   * generalization relationships
   * @param element The element whose subtypes shall be collected
   * @param res The vector where collected subtypes shall be added to.
   */
  public void collectSubtypes ( GeneralizableElement element,
                                Vector res
                                )
  {
      ModelElementAccessory.getInstance();
      Vector subtypes =
          new Vector(ModelElementAccessory.getSpecialization (element));

    if ( subtypes == null ) {
      return;
    }

    int count = subtypes.size();

    for ( int i = 0; i < count; i++ )
    {
      GeneralizableElement g =
        ( (Generalization) subtypes.elementAt( i ) ).getChild();

      // res doubles as the visited set. A child already collected is neither added nor descended
      // into again, so repeated subtypes and cycles end the recursion, and each subtype appears
      // once, in depth-first order.
      if ( !res.contains( g ) )
      {
        res.add( g );
        collectSubtypes( g, res );
      }
    }
  }

}
