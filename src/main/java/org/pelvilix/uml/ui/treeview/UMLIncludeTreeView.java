/*
 * Shows an Include relationship as a node whose single child is the view of the included addition
 * element. The constructor adds "addition" to the inherited end names. initChildren2 builds the
 * one child. change replaces that child when an add or set arrives on the addition end and hands
 * every other event to the superclass.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.services.logging.LogManager;

import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.usecases.Include;

public class UMLIncludeTreeView extends UMLRelationshipTreeView
{

  /**
   * End name carried by association events for the included side; change matches it to decide
   * whether to handle the event itself.
   */
  protected static final String ADDITION_END = "addition";

  /**
   * @see org.pelvilix.uml.ui.treeview.UMLRelationshipTreeView#initChildren2()
   */
  protected Vector initChildren2()
  {
    Include _i = (Include) getViewedObject();

    // only one end
    Object _e = _i.getAddition();

    UMLTreeView _tv = (UMLTreeView) getPerspective().createViewFor(_e, this, getTreeModel());
    if (_tv != null) insert(_tv);

    return getChildVector();
  }

  /**
   * Default construtor
   */
  public UMLIncludeTreeView()
  {
    super();
    this.endNames.add(ADDITION_END);
  }

  public void change(MDRChangeEvent _event)
  {
    if (changeLater(_event)) return;
    LogManager.log.debug("[UMLIncludeTreeView] change ");

    if (_event instanceof AssociationEvent) { 
      AssociationEvent _ae = (AssociationEvent) _event;
      String _end = _ae.getEndName();
      int _eventType = _ae.getType();
      if ((_eventType == AssociationEvent.EVENT_ASSOCIATION_ADD) ||
          (_eventType == AssociationEvent.EVENT_ASSOCIATION_SET)) { 
        if (_end.equals(ADDITION_END)) { 
          // A replacement happens only when a child for the old element exists. If none is found,
          // nothing is done and no view is made for the new element.
          UMLTreeView _tv = (UMLTreeView) getChildFor(_ae.getOldElement());

          if (_tv != null) {
            // Read before remove so a removal event can still name the old position.
            int index = getIndex(_tv);
            this.remove(_tv);

            UMLTreeView _newTv  = (UMLTreeView) getPerspective().createViewFor(
              _ae.getNewElement(), this, getTreeModel());
            if (_newTv != null) {
              // If the new view goes in, listeners get a single change at its index instead of a
              // remove and an add. If it is not inserted, or no view was made, they get the
              // removal of the old view at its former index.
              if (insert(_newTv)) {
                ((DefaultTreeViewModel) getTreeModel()).fireChildChanged(_newTv.getPathToRoot(), _newTv, getIndex(_newTv));
              } else {
                ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(_tv.getPathToRoot(), _tv, index);
              }
            } else {
              ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(_tv.getPathToRoot(), _tv, index);
            }
          }
        } else {
          super.change(_event);
        }
      } else {
        super.change(_event);
      }
    } else {
      super.change(_event);
    }
  }
}
