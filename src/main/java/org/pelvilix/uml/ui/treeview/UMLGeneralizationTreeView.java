/*
 * Shows a generalization as a tree node with one child: the view of the generalization's child
 * element. initChildren2 builds that child through the perspective. The constructor adds the
 * "child" end name to the inherited endNames list. change swaps the child view when an add or set
 * arrives on that end and passes every other event to the superclass. Each removal and insertion
 * is reported to tree listeners through DefaultTreeViewModel.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.services.logging.LogManager;

import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.Generalization;

public class UMLGeneralizationTreeView extends UMLRelationshipTreeView
{

  /**
   * End name that the model's association events report for the generalization's child side;
   * change compares it with getEndName.
   */
  protected static final String CHILD_END = "child";

  /**
   * @see org.pelvilix.uml.ui.treeview.UMLRelationshipTreeView#initChildren2()
   */
  protected Vector initChildren2()
  {
    Generalization _g = (Generalization) getViewedObject();

    // only one end
    Object _e = _g.getChild();

    // The perspective decides whether the element gets a view; a null result leaves this node with
    // no children.
    UMLTreeView _tv = (UMLTreeView) getPerspective().createViewFor(_e, this, getTreeModel());
    if (_tv != null) insert(_tv);

    return getChildVector();
  }

  public UMLGeneralizationTreeView()
  {
    super();
    this.endNames.add(CHILD_END);
  }

  public void change(MDRChangeEvent _event)
  {
    if (changeLater(_event)) return;
    LogManager.log.debug("[UMLGeneralizationTreeView] change ");

    if (_event instanceof AssociationEvent) { 
      AssociationEvent _ae = (AssociationEvent) _event;
      String _end = _ae.getEndName();
      int _eventType = _ae.getType();
      // Only association sets and adds on the child end are handled here.
      // Every other event goes to the superclass.
      if ((_eventType == AssociationEvent.EVENT_ASSOCIATION_ADD) ||
          (_eventType == AssociationEvent.EVENT_ASSOCIATION_SET)) { 
        if (_end.equals(CHILD_END)) { 
          // The index is read before remove, because the view has no index afterwards and the
          // removal event needs the old position.
          UMLTreeView _tv = (UMLTreeView) getChildFor(_ae.getOldElement());

          if (_tv != null) {
            int index = getIndex(_tv);
            this.remove(_tv);
            ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(_tv.getPathToRoot(), _tv, index);
          }
        
          _tv  = (UMLTreeView) getPerspective().createViewFor(
              _ae.getNewElement(), this, getTreeModel());
        
          if (_tv != null) {
            if (insert(_tv)) { 
              // A count of one means the node was empty before this insert, so the whole path is
              // reported as a structure change instead of a single added child.
              if (getChildCount() > 1) {
                ((DefaultTreeViewModel) getTreeModel()).fireChildAdded(
                    _tv.getPathToRoot(), _tv, getIndex(_tv));
              } else {
                ((DefaultTreeViewModel) getTreeModel()).fireTreeStructureChanged(_tv.getPathToRoot());
              }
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
