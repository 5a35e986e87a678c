/*
 * Shows an Extend relationship with one child, the view of its extension, and swaps that child
 * when the extension end is set or added. Other events go to the superclass.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.services.logging.LogManager;

import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.usecases.Extend;

public class UMLExtendTreeView extends UMLRelationshipTreeView
{


  protected static final String extensionEnd = "extension";


  /**
   * No child is added if the perspective creates no view for the extension.
   */
  protected Vector initChildren2()
  {
    Extend extend = (Extend)getViewedObject();
    UMLTreeView newView = (UMLTreeView)((DefaultTreeView)this).getPerspective().
      createViewFor( extend.getExtension(), this, getTreeModel() );

    if ( newView != null )
      insert( (DefaultTreeView)newView );

    return getChildVector();
  }


  public UMLExtendTreeView()
  {
    super();

    endNames.add( extensionEnd );
  }


  /**
   * For add or set events on the extension end, the child for the old element is replaced by a
   * view of the new element. If no child matches the old element, nothing happens and the event is
   * not forwarded.
   */
  public void change( MDRChangeEvent e )
  {
    LogManager.log.debug( "[UMLExtendTreeView] change " );
    if ( e instanceof AssociationEvent )
    {
      AssociationEvent associationEvent = (AssociationEvent)e;
      String end = associationEvent.getEndName();
      int eventType = associationEvent.getType();

      if (( eventType == AssociationEvent.EVENT_ASSOCIATION_ADD ) ||
          ( eventType == AssociationEvent.EVENT_ASSOCIATION_SET ))
      {
        if ( end.equals( extensionEnd ) )
        {
          UMLTreeView view = (UMLTreeView)getChildFor( associationEvent.getOldElement() );
          if ( view != null ) {
            int index = getIndex( view );
            remove( view );
            UMLTreeView newView = (UMLTreeView)((DefaultTreeView)this).getPerspective().
              createViewFor( associationEvent.getNewElement(), this, getTreeModel() );
            // A successful insert is reported as a child change at the new index; if no view is
            // created or insert fails, the old view's removal is reported at its former index.
            if ( ( newView != null ) && insert( (DefaultTreeView)newView) )
              ((DefaultTreeViewModel) ((DefaultTreeView)this).getTreeModel()).fireChildChanged( newView.getPathToRoot(), newView, getIndex( newView) );
            else ((DefaultTreeViewModel) ((DefaultTreeView)this).getTreeModel()).fireChildRemoved( view.getPathToRoot(), view, index );
          }
        } else super.change( e );
      } else super.change( e );
    } else super.change( e );
  }

}
