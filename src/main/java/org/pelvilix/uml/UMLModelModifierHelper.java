package org.pelvilix.uml;

import com.belvidex.poseidon.model_management.ModelModifierHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import javax.jmi.reflect.RefClass;

import org.pelvilix.ui.ArgoPresentationController;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

/** 
 *  Help with modification of a UML model: remove and create elements.
 *
 */
public class UMLModelModifierHelper extends ModelModifierHelper
{
  /**
   * Creates a new element of the given metaclass through the shared factory.
   */
  public final Object makeNode( RefClass _refClass )
  {
    return ModelElementFactory.getInstance().createElement( _refClass );
  }


  /** 
   *  Removes an element from the model and its presentation from the view.
   *
   *  @param  _object
   *  @param  _pc
   *  @return     true if the element was removed
   */
  public final boolean removeElementFromModel( Object _object,
                                               ArgoPresentationController _pc )
  {
    //
    //  first remove the element from the
    //  model repository, then remove the corresponding
    //  presentation from the model view
    //
    if ( _object instanceof Classifier )
    {
      Classifier c = (Classifier)_object;
      ModelElementDestructor.getInstance().remove( c );
      // The model element is removed first. Its presentation is then looked up by the element it
      // refers to.
      _pc.removePresentationObjectByReferrer( c );
    }
    else
      if ( _object instanceof StateVertex )
      {
        StateVertex v = (StateVertex)_object;
        ModelElementDestructor.getInstance().remove( v );
        _pc.removePresentationObjectByReferrer( v );
      }
      else
        if ( _object instanceof ModelElement )
        {
          ModelElement me = (ModelElement)_object;
          // Other model elements are deleted directly in the repository, then removed from the
          // view.
          me.refDelete();
          removeElementFromView( me, _pc );
        }
        else
          if ( _object instanceof Namespace )
          {
            Namespace ns = (Namespace)_object;
            ns.refDelete();
            removeElementFromView( ns, _pc );
          }
          else
            return false;
    return true;
  }

}
