/*
 * Shows a dependency with at most one child, the view of its first client. The constructor maps
 * Operation to a leaf view, so an operation client appears without children.
 */
package org.pelvilix.uml.ui.treeview;

import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Operation;

public class UMLDependencyTreeView extends UMLRelationshipTreeView
{

  /**
   * Constructor for UMLDependencyTreeView.
   */
  public UMLDependencyTreeView()
  {
    super();
    endNames.add( "client" );
    UMLTreeLeafView nv = new UMLTreeLeafView();
    getPerspective().addView( Operation.class, nv );
  }


  protected Vector initChildren2()
  {
    Dependency dependency = (Dependency)getViewedObject();
    UMLTreeView newView = null;

    // A null client collection or an empty one leaves the node without children; when there are
    // several clients, only the first is shown.
    if ( dependency.getClient() != null )
    {
      Iterator iterator = dependency.getClient().iterator();
      if ( iterator.hasNext() )
      {
        newView =
          (UMLTreeView)((DefaultTreeView)this).getPerspective().
          createViewFor( iterator.next(), this, getTreeModel() );

        if ( newView != null )
        {
          insert( (DefaultTreeView)newView );
        }
      }
    }

    return getChildVector();
  }

}
