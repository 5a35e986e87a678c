package org.pelvilix.uml;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeSource;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlAssociation;

/** 
 *  <p>The <code>UMLChangeDepot</code> collects the classifiers that
 *     have to be re-generated and the files that have to be removed
 *     because of changes to the model.</p>
 */
public class UMLChangeDepot
{

  /**
   * dirty is set only by markDirty and cleared only by the constructor. reset leaves it as it is.
   */
  private boolean       dirty;
  private boolean       reliable;
  /**
   * Holds the last exception from handleElementChange. It is appended to the message of the
   * getters' exception and cleared by reset.
   */
  private java.lang.Exception failure; 

  public void markDirty()
  {
    dirty = true;
  }

  public boolean isDirty()
  {
    return dirty;
  }

  /**
   * <code>boolean</code> value, set to <code>true</code> if this
   * depot is reliable. Reliability is restored by reset().
   */
  public boolean isReliable()
  {
    return reliable;
  }

  /**
   * Marks the depot as unreliable.
   */
  public void setUnreliable()
  {
    reliable = false;
  }

  /**
   * Marks the depot as reliable.
   */
  private void setReliable()
  {
    reliable = true;
  }  


  /**
   * A <code>Vector</code> of <code>ModelElement</code>s that have
   * changed causing classes to be regenerated.
   */
  private Vector        classesToRegenerate;


  /**
   * A <code>Vector</code> of <code>String</code>s representing files
   * that should be removed because of a change in project structure.
   */
  private Vector        filesToDelete;

  public UMLChangeDepot()
  {
    // reset sets reliable and empty holdings. dirty is cleared separately because reset does not
    // touch it.
    reset();
    dirty = false;
  }

  /**
   * Reset the depot. Clear all holdings
   * (classesToRegenerate and filesToDelete).
   */
  public void reset()
  {
    // New vectors are assigned rather than the old ones cleared, so vectors already handed out by
    // the getters keep their contents.
    classesToRegenerate = new Vector();
    filesToDelete       = new Vector();
    setReliable();
    failure = null;
  }


  /**
   * Return the <code>Vector</code> that contains the classes
   * that have been changed and should be regenerated.
   *
   * @throws java.lang.Exception if the depot is not reliable
   */
  public Vector getClassesToRegenerate()
    throws java.lang.Exception
  {
    // Once a change has failed, the getters throw until reset is called. If setUnreliable was
    // called directly, the message ends in "null".
    if ( ! isReliable() )
      throw (new java.lang.Exception( "Depot is not reliable!!" + failure ));
    
    return classesToRegenerate;
  }


  /**
   * Return the <code>Vector</code> that contains files
   * that should be deleted.
   *
   * @throws java.lang.Exception if the depot is not reliable
   */
  public Vector getFilesToDelete()
    throws java.lang.Exception
  {
    if ( ! isReliable() )
    throw (new java.lang.Exception( "Depot is not reliable!!" + failure ));
    
    return filesToDelete;
  }


  /**
   * Obtain the source of the event and, if it is a model element,
   * handle its change.
   *
   * @param        mce The event that has been fired.
   */
  void handleChangeEvent (MDRChangeEvent mce)
  {
      
      // Only changes whose source is a model element are handled. Other events are ignored.
      MDRChangeSource source = (MDRChangeSource) ((EventObject) mce).getSource();
    
      if (source instanceof ModelElement)
        handleElementChange ((ModelElement) source, mce);
  }


  /**
   * This method logs the depot. It will write out
   * the classes which need to be regenerated and the files
   * which should be deleted for information.
   */
  public void logDepot()
  {
    try
    {
	// Any exception while logging, such as a non-String entry in filesToDelete, is caught and
	// logged, so this method never throws.
	LogManager.log.debug( "\n\nKlassen, die neu generiert werden muessen:" + classesToRegenerate.size() );

      for ( int i=0; i < classesToRegenerate.size(); i++ )
      {
        Object o = classesToRegenerate.elementAt( i );
        // null entries in classesToRegenerate are skipped.
        if (o != null)
        {
          String s1 = ( (ModelElement) o ).getName();
          LogManager.log.debug(  i + ":" + s1 );
        }
      }

      LogManager.log.debug( "Klassen, die geloescht werden muessen:" + filesToDelete.size() );
      for ( int i=0; i < filesToDelete.size(); i++ )
      {
        Object o = filesToDelete.elementAt( i );
        String s1 = (String) o;
        LogManager.log.debug(  i + ":" + s1 );
      }
      LogManager.log.debug( "\n\n" );
      }
      catch (Exception ex)
      {
          LogManager.log.error( "[UMLChangeDepot]", ex );
      }
  }
  
  
  /**
   * Mark the file named after the java package name of the given
   * classifier for deletion.
   * @param packageName The classifier whose package has changed.
   **/
  public void markPackageFileChanged( Classifier packageName )
  {
    // A null package name is ignored by addFileToDelete.
    addFileToDelete( ModelElementAccessory.getInstance().generateJavaPackageName( packageName ) );
  }


  /**
   * Mark the file of the given name in the classifier's package for
   * deletion, and mark the classifier and its direct subtypes for
   * regeneration.
   * @param parent The classifier which has changed.
   * @param name The name used to build the file name.
   **/
  public void markFileChanged( Classifier                parent 
                             , String                    name
                             )
  {
      String packName = ModelElementAccessory.getInstance().generateJavaPackageName (parent);
      
      if (packName != null)
      {
          String newFile;

          // A package name without a dot, or with a dot only at index 0, gives just name plus
          // ".java", e.g. "Foo" gives "Foo.java".
          if (packName.indexOf(".")>0)
                newFile = packName.substring( 0, packName.lastIndexOf( "." ) + 1 )
                          + name + ".java";
          else
                newFile = name + ".java";
          
          addFileToDelete( newFile );
      }

    // The classifier and its subtypes are marked even when no package name could be generated.
    markClassifierAndSubtypes( parent );
  }


  /**
   * Handle a change of the given element. If applying the change fails,
   * the depot is marked unreliable.
   * @param thing The element which has changed.
   * @param evt The change event.
   **/
  public void handleElementChange( ModelElement      thing 
                                 , MDRChangeEvent evt
                                 )
  {
    // Any exception marks the depot unreliable and is kept in failure. It is never rethrown to the
    // caller.
    try
    {
      applyChange( thing, evt );
    }
    catch ( Exception e )
    {
      failure = e;
      setUnreliable();
      LogManager.log.error( "[UMLChangeDepot]", e );
    }
  }


  /**
   * Applies a change of the given target; currently does nothing.
   */
  private void applyChange (Object target, MDRChangeEvent evt)
  {

        


  }


  /**
   * Marks a classifier and its direct subtypes
   * for regeneration.
   */
  private void markClassifierAndSubtypes (Classifier classifier)
  {
      // Only direct subtypes are marked: the children of the classifier's specializations, one
      // level down.
      addClassifierToRegenerate (classifier);
      
      Collection zubi = ModelElementAccessory.getSpecialization (classifier);
      Iterator it = zubi.iterator();
      while (it.hasNext())
      {
          Generalization generalization = (Generalization) it.next();
          addClassifierToRegenerate ((Classifier) generalization.getChild());
      }
  }


  /**
   * We can be called as many times as it takes to add a reference
   * to the filesToDelete vector but we will only add once
   */
  private void addFileToDelete (String s )
  {
    // null and duplicate names are skipped. contains compares with equals by a linear scan.
    if ( s != null )
        if ( !filesToDelete.contains( s ) )
          filesToDelete.add( s );
  }


  /**
   * Adds the classifier to the classes to regenerate, only if it
   * is not already there.
   *
   * @param ze
   */
  private void addClassifierToRegenerate( Classifier ze )
  {
    // null and classifiers already present are skipped, so each classifier appears at most once.
    if ( ze != null )
    {
        if (!classesToRegenerate.contains( ze ) )
          classesToRegenerate.add( ze );
    }
  }


  /**
   * Return the <code>Vector</code> containing the owner of this
   * Feature, if it has one.
   *
   * @param f The Feature.
   */
  private Vector getFeatureOwners( Feature f )
  {
    Vector v = new Vector();
    // A feature without an owner yields an empty vector.
    ModelElement theOne = (ModelElement) f.getOwner();
    if ( theOne != null )
      v.addElement( theOne );
    return v;
  }


  /**
   * Return the <code>Vector</code> containing the child of this
   * Generalization.
   *
   * @param g The Generalization.
   */
  private Vector getGeneralizationChildren( Generalization g )
  {
    Vector v = new Vector();
    v.addElement( (Classifier) g.getChild() );
    return v;
  }


  /**
   * Return the participants of the end points of this
   * <code>UmlAssociation</code>.
   *
   * @param a The <code>UmlAssociation</code>.
   */
  private Vector getAssociationParticipants( UmlAssociation a )
  {
    Vector v = new Vector();
    // The connection collection is copied into a Vector for indexed access. Each entry must be an
    // AssociationEnd.
    Vector ends = new Vector( a.getConnection() );

    for ( int i = 0; i < ends.size(); i++ )
      v.addElement(
        ( (AssociationEnd) ends.elementAt( i ) ).getParticipant() );
    return v;
  }


}
