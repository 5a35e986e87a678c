package org.pelvilix.uml;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import java.util.Vector;

import org.pelvilix.util.AbstractTrash;
import org.pelvilix.util.TrashItem;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.Model;

/**
 * A trash item pairs the element with the vector passed in. The element itself is reparented into
 * a model named "Trash".
 */
public class Trash
  extends AbstractTrash
{
  public Model model =
    ModelElementFactory.getInstance().createModel();


  /**
   * Create a new Trash
   */
  public Trash ()
  {
    ( (ModelElement)model ).setName( "Trash" );
  }


  /**
   * Add a modelelement to the trash for later recovery
   *
   * @param _o
   * @param _v
   */
  public void addToTrash ( Object _o, Vector _v )
  {
    // A null element is logged and ignored.
    if ( _o == null )
    {
      LogManager.log.error( "tried to add null to trash!" );
      return;
    }

    // Only ModelElements are kept. Any other non-null object is silently dropped.
    if ( _o instanceof ModelElement )
    {
      ModelElement me = (ModelElement)_o;
      TrashItem
        e = new TrashItem ( _o, _v );
      contents.addElement( e );
      // Setting the namespace moves the element under the trash model.
      me.setNamespace( model );
      return;
    }
  }


  /**
   * Restore an object to the model from trash
   *
   * @param _o
   */
  public void recoverFromTrash ( Object _o )
  {
    LogManager.log.info( "needs-more-work: recover from trash" );
    if ( _o instanceof ModelElement )
    {
      Object recovered = null;
    }
  }

}
