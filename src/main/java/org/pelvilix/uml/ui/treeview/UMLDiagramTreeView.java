/*
 * Shows a diagram with children for the model elements that own its figures, ordered by
 * TreeSorting's comparator. setViewedObject registers this view as a property listener on the
 * diagram's graph controller, and removeAllListeners detaches it. propertyChange keeps the
 * children in step: "addPresentationFor" inserts a view and "removePresentationFor" removes one,
 * each firing the matching tree model event.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.pelvilix.uml.sorting.TreeSorting;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.Fig;

public class UMLDiagramTreeView extends UMLTreeView
  implements PropertyChangeListener
{

  /**
   * Constructor for UMLDiagramTreeView.
   */
  public UMLDiagramTreeView()
  {
    super( TreeSorting.getComparator() );
  }


  public void setViewedObject( Object o )
  {
    super.setViewedObject( o );
    // The graph controller must be an ArgoPresentationController, since the cast to it is not
    // checked.
    GraphController gc = ( (UMLDiagram) o ).getGraphController();
    ( (ArgoPresentationController) gc ).addPropertyChangeListener( this );
  }


  public void removeAllIsteners()
  {
    super.removeAllListeners();

    UMLDiagram diagram = (UMLDiagram)getViewedObject();
    ArgoPresentationController controller = (ArgoPresentationController)diagram.getGraphController();
    controller.removePropertyChangeListener(this);
  }


  /**
   * Delegates to removeAllIsteners, which runs the superclass cleanup and removes this listener
   * from the diagram's controller.
   */
  public void removeAllListeners()
  {
    removeAllIsteners();
  }


  protected Vector initChildren2()
  {
    Object o = getViewedObject();
    UMLDiagram diagram = (UMLDiagram)o;

    Enumeration diagramObjects = diagram.elements();
    while ( diagramObjects.hasMoreElements() )
    {
      o = diagramObjects.nextElement();

      // Every element is cast to Fig; owners that are not ModelElements are skipped in addViewFor.
      Object owner = ( (Fig) o ).getOwner();
      addViewFor( owner );
    }

    return getChildVector();
  }


  public void propertyChange( PropertyChangeEvent pve )
  {
    if ( pve.getPropertyName().equals( "addPresentationFor" ) )
    {
      Object newValue = pve.getNewValue();

      UMLDiagram diagram = (UMLDiagram)getViewedObject();
      GraphController graphController = diagram.getGraphController();

      // Only elements the graph actually holds as a node or an edge are added.
      if ( ( graphController.containsNode( newValue ) == true ) ||
           ( graphController.containsEdge( newValue ) == true ) )
      {
        if ( newValue instanceof Transition )
        {
          // Don't show state specific internal transitions
          Transition transition = (Transition)newValue;
          StateVertex target = transition.getTarget();
          if ( ( target instanceof State ))
          {
            ModelElementFactory mef = ModelElementFactory.getInstance();
            // A transition whose target is a State and which is that state's internal transition
            // gets no view.
            if ( mef.getStateMachinesPackage().getAStateInternalTransition().
                exists( (State)target, transition ) )
                return;
          }
        }

        UMLTreeView view = addViewFor( newValue );
        int index = getIndex( view );

        // A view that was created but has no index was not inserted, so an error is logged and no
        // event is fired.
        if ( ( view != null ) && ( index < 0 ) )
        {
          LogManager.log.error( "[UMLDiagramTreeView] Cannot add child: " + newValue );
        }
        else if ( view != null )
        {
          // With other children present a child-added event is fired at the index; for a sole
          // child a structure change on its path is fired instead.
          if ( getChildCount() > 1 )
          {
            ( (DefaultTreeViewModel) getTreeModel() ).

              fireChildAdded( view.getPathToRoot(), view, index );
          }
          else
          {
            ( (DefaultTreeViewModel) getTreeModel() ).
              fireTreeStructureChanged( view.getPathToRoot() );
          }
        }

      }

    }
    else if ( pve.getPropertyName().equals( "removePresentationFor" ) )
    {
      // The removed element is read from the event's new value and matched to an existing child;
      // unknown elements are ignored.
      UMLTreeView view =
        (UMLTreeView) getChildFor( pve.getNewValue() );

      if ( view != null )
      {
        int index = getIndex( view );
        remove( view );
        ( (DefaultTreeViewModel) getTreeModel() ).
          fireChildRemoved( view.getPathToRoot(), view, index );
      }
    }

  }


  /**
   * Returns null for non-ModelElements or when the perspective has no view, and returns the
   * created view even if insert does not place it.
   */
  protected UMLTreeView addViewFor( Object o )
  {
    UMLTreeView view = null;

    if ( o instanceof ModelElement )
    {
      view =
        (UMLTreeView) getPerspective().
        createViewFor( o, this, getTreeModel() );

      if ( view != null )
        insert( (DefaultTreeView) view );
    }

    return view;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // The tree label is the diagram's name.
    UMLDiagram diagram = (UMLDiagram) getViewedObject();
    return diagram.getName();
  }

}
