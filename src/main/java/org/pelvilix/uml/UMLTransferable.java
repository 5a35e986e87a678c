package org.pelvilix.uml;

import com.belvidex.services.logging.LogManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import org.pelvilix.kernel.TransferableItem;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The clipboard payload is either a Vector of elements or a single ModelElement. Both list flavors
 * use Vector as their representation class.
 */
public class UMLTransferable
  implements TransferableItem
{
  /** Custom data flavor for transfer of list of modelelements (UML elements)
   */
  public static final DataFlavor elementListFlavor =
    new DataFlavor( Vector.class, "ElementList" );

  /** Custom data flavor for transfer of list of UMLFigures
   */
  public static final DataFlavor figureListFlavor =
    new DataFlavor( Vector.class, "FigureList" );

  /** Custom data flavor for transfer of single modelelement (UML element)
   */
  public static final DataFlavor elementFlavor =
    new DataFlavor( ModelElement.class, "Element" );

  /** vector of objects currently on the clipboard
   */
  private Vector elements = null;

  /** Object currently on the clipboard
   */
  private ModelElement element = null;

  /** flag indicating if the clipboard contents is set
   */
  private boolean ready = false;

  /** variable containing the supported data flavors
   */
  private static final DataFlavor [] flavors =
    {
    UMLTransferable.elementFlavor ,
    UMLTransferable.figureListFlavor ,
    UMLTransferable.elementListFlavor };


  /**
   *  sets the content of the clipboard
   *
   * @param p  new pay load to put on the clipboard
   */
  public void setPayload( Object p )
  {
    LogManager.log.debug( "[UMLTransferable] dragElements are " + p );
    // A Vector replaces only the list, and a ModelElement replaces only the single element. Any
    // other payload, null included, clears only the list.
    if ( p instanceof Vector )
      elements = (Vector)p;
    else
      if ( p instanceof ModelElement )
      {
        element = (ModelElement)p;
      }
      else
      {
        elements = null;
      }

    // The flavors become available after any payload, including null.
    ready = true;
  }


  /**
   *  Return an array describing all data flavors
   *  this transferrable can supply
   *
   * @return    the data flavors this Transferable supports
   */
  public DataFlavor [] getTransferDataFlavors()
  {
    // Before a payload is set, null is returned rather than an empty array.
    if ( ready == false )
      return null;

    return flavors;
  }


  /**
   * Tells whether the given data flavor is supported
   *
   * @param flavor the flavor to test
   * @return true if the flavor is supported
   */
  public boolean isDataFlavorSupported( DataFlavor flavor )
  {
    if ( ready == false )
      return false;

    try
    {
      LogManager.log.debug( "[UMLTransferable] flavour class = "
        + flavor.getRepresentationClass() );

      // Matching is by representation class alone, so any flavor of Vector or ModelElement is
      // accepted, including ones not listed in flavors.
      if ( flavor.getRepresentationClass().equals( Vector.class ) )
        return true;

      if ( flavor.getRepresentationClass().equals( ModelElement.class ) )
        return true;
    }
    catch ( Exception e )
    {
      // A failure while testing is logged, and the flavor is reported as unsupported.
      LogManager.log.error( "Catched Exception while testing data flavor", e );
    }

    return false;
  }


  /**
   * Return the data in the clipboard, either the list of elements
   * or the single element, depending on the flavor.
   *
   * @param p the requested flavor
   * @return The TransferData value
   */
  public Object getTransferData( DataFlavor p )
  {
    if ( ready == false )
      return null;

    // An unsupported flavor yields null instead of an UnsupportedFlavorException.
    if ( isDataFlavorSupported( p ) == false )
      return null;

    // elementListFlavor and figureListFlavor both return the same Vector, since they differ only
    // in their human-readable name.
    if ( p.getRepresentationClass().equals( Vector.class ) )
    {
      return elements;
    }
    else
      if ( p.getRepresentationClass().equals( ModelElement.class ) )
      {
        return element;
      }
      else
        return null;
  }


  /**
  *  The clipboard is no longer owned by this application. This means
  *  that the data in the clipboard is replaced. Does nothing.
  *
  * @param c   the Clipboard
  * @param t   the contents of the Clipboard
  */
  public void lostOwnership( Clipboard c, Transferable t )
  {
  }

}
