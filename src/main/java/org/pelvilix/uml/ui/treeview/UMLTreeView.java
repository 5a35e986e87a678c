package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.jmi.reflect.InvalidObjectException;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.comparator.CompoundComparator;
import org.pelvilix.uml.comparator.TypeRankComparator;
import org.pelvilix.uml.comparator.NameComparator;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * <p>Base class for all UML-capable views on model elements. Classes derived
 * from UMLTreeView need to override the abstract method initChildren2() to
 * populate their view with the UML elements they wish to display.</p>
 *
 * <p>The base implementation adds itself as a listener to the model element
 * viewed by the object.</p>
 *
 */
public abstract class UMLTreeView extends DefaultTreeView
  implements MDRChangeListener, MDRPreChangeListener {

  /**
   * The parent view.
   */
  protected UMLTreeView parentView;

  /**
   * <p>Comparator for sorting the children of this TreeView. If this
   * comparator is <code>null</code>, the children are not sorted.</p>
   */
  protected Comparator comparator;

  /**
   * Compares child views by their viewed objects, using the comparator.
   */
  protected Comparator viewedObjectComparator = new Comparator() {
      // Child views are unwrapped to their viewed objects so the comparator sees model elements,
      // not tree nodes. This runs only through sortChildren, which first checks that comparator is
      // not null.
      public int compare(Object a, Object b) {
	if (a instanceof UMLTreeView) {
	  a = ((UMLTreeView) a).getViewedObject();
	}
	if (b instanceof UMLTreeView) {
	  b = ((UMLTreeView) b).getViewedObject();
	}
	return comparator.compare(a, b);
      }

      public boolean equals(Object o) {
	return false;
      }
    };

  /**
   * This orders by the type ranks in the table below, together with names.
   */
  protected static Comparator typeOrderComparator;

  /**
   * Set of names of endpoints for which this TreeView also adds children.
   */
  protected Set endNames = new HashSet();

  /**
   * The type order comparator.
   */
  static {
    // Maps classes to ranks from -10 (package) up to 0 (dependency), in the order they are put.
    Hashtable typeOrder = new Hashtable();

    typeOrder.put(UmlPackage.class, new Integer(-10));
    typeOrder.put(UmlClass.class, new Integer(-9));
    typeOrder.put(Interface.class, new Integer(-8));
    typeOrder.put(Actor.class, new Integer(-7));
    typeOrder.put(UseCase.class, new Integer(-6));
    typeOrder.put(Attribute.class, new Integer(-5));
    typeOrder.put(Operation.class, new Integer(-4));
    typeOrder.put(UmlAssociation.class, new Integer(-3));
    typeOrder.put(Collaboration.class, new Integer(-2));

    typeOrder.put(Generalization.class, new Integer(-1));
    typeOrder.put(Dependency.class, new Integer(0));

    // -11 is one below the lowest rank in the table.
    typeOrderComparator =
      new CompoundComparator(new TypeRankComparator(typeOrder,
						    new Integer(-11)),
			     NameComparator.getInstance());
  }

  /**
   * Constructor for UMLTreeView.
   */
  protected UMLTreeView() {
    // With no comparator, children keep their insertion order.
    this(null);
  }

  /**
   * Constructs an UMLTreeView with a comparator to sort children.
   * @param comparator the comparator.
   */
  protected UMLTreeView(Comparator comparator) {
    super ();
    this.comparator = comparator;
    setAllowsChildren(true);
  }

  /**
   * Method removeAllListeners.
   * Removes all Listeners that this object may have added to a uml object
   * and its children.
   * @see org.pelvilix.ui.treeview.TreeView#removeAllListeners()
   */
  public void removeAllListeners() {
    // Only ModelElements get a listener in setViewedObject, so only they have one to remove.
    if (getViewedObject() instanceof ModelElement) {
      ModelElementHelpers.getInstance()
	.removeModelEventListener((ModelElement)getViewedObject(), this);
    }

    // Listeners are removed down the whole subtree. A null child vector means there are no
    // children to visit.
    if (this.getChildVector() != null) {
      Iterator it = getChildVector().iterator();
      while(it.hasNext()) {
	((TreeView)it.next()).removeAllListeners();
      }
    }
  }

  /**
   * For ModelElements, return the name of the ModelElement, and not the
   * TreeNode as default
   */
  public String toString() {
    String returnValue;
    try{
      // A deleted element throws InvalidObjectException. An empty string is returned instead, and
      // the cell renderer then shows a generated default name.
      returnValue = ((ModelElement) getViewedObject()).getName();
    }
    catch (InvalidObjectException e) {
      returnValue = "";
      LogManager.log.debug("Tree: prevented UI lockup through toString");
    }
    return returnValue;
  }

  /**
   * Method getSelectionPathsTo.
   * Returns a List of TreePath objects describing how to get from here to
   * whereThere (whereThere can be any Object, for which a view in this
   * Tree may have been created, i.e. an Object that is viewed by any
   * TreeView within here). In this tree, an object may be viewed in several
   * TreeViews.<br>
   * <br>
   * Collects all TreePaths for views of whereThere in this tree - the list
   * may be empty though.
   * 
   * @param whereThere the Object viewed by a target TreeView
   * @param currentPath a partially filled TreePath leading to this view
   * @param paths a List of TreePaths already found, will
   * be expanded and modified
   * @return List of TreePaths, extended while going down the tree
   */
  public Vector getSelectionPathsTo(Object whereThere,
				    TreePath currentPath, Vector paths) {
    TreePath here;
    LogManager.log.debug("[UMLTreeView] currentPath" + currentPath);
    // A null path means the search starts at this view, which becomes the first path element.
    if (currentPath == null) {
      here = new TreePath(this);
    }
    else {
      here = currentPath.pathByAddingChild(this);
    }
    // A match among the direct children does not end the search. The same object may be viewed in
    // several places, so all children are still searched.
    TreeView view = getChildFor(whereThere);
    if (view != null)  {
      paths.add(here.pathByAddingChild(view));
      LogManager.log.debug("[UMLTreeView] getChildFor currentPath" + here);
      LogManager.log.debug("[UMLTreeView] getChildFor" + paths);
    }
    if (!isLeaf()) {
      Enumeration e = children();
      while (e.hasMoreElements()) {
	// The same paths vector is passed down and returned, so every subtree appends to one list.
	paths = ((TreeView) (e.nextElement()))
	  .getSelectionPathsTo(whereThere, here, paths);
      }
      LogManager.log.debug("[UMLTreeView] !isLeaf currentPath" + here);
      LogManager.log.debug("[UMLTreeView] !isLeaf" + paths);
    }
    return paths;
  }

  /**
   * Method change.
   * Handles all ModelEvents. If a name changes, it removes itself from
   * the old index, and resorts the
   * children of its parent.
   * If a link is added on one of the followed ends, a view for the other
   * element is inserted.
   * @see MDRChangeListener#change(MDRChangeEvent)
   */
  public void change(MDRChangeEvent theEvent) {
    if (changeLater(theEvent)) return;
    if (theEvent instanceof AttributeEvent) {
      // On a rename, the view is reported removed at its old index, the parent is re-sorted, and
      // the view is reported added at its new index. The removal must be fired before sorting,
      // because the old index is lost afterwards.
      if ((((AttributeEvent)theEvent).getAttributeName().equals("name")) &&
      (getParent() instanceof DefaultTreeView)) {
	int oldIndex = ((TreeView)getParent()).getIndex(this);
				
	if(oldIndex >= 0) {
	  ((DefaultTreeViewModel) getTreeModel())
	    .fireChildRemoved(getPathToRoot(), this, oldIndex);
	}
				
	((DefaultTreeView) getParent()).sortChildren();
				
	int newIndex = ((TreeView)getParent()).getIndex(this);
	if(newIndex >= 0) {
	  ((DefaultTreeViewModel) getTreeModel())
	    .fireChildAdded(getPathToRoot(), this, newIndex);
	}
      }
    }
    else if (theEvent instanceof AssociationEvent) {
      AssociationEvent e = (AssociationEvent)theEvent;
      String endName = e.getEndName();
      switch (e.getType()) {
      case AssociationEvent.EVENT_ASSOCIATION_ADD:
	// Only links on the ends listed in endNames produce child views.
	if (endNames.contains(endName)) {
	  UMLTreeView newChildView = 
	    (UMLTreeView) getPerspective().createViewFor(getOtherElement(e), this, getTreeModel());
	  if (newChildView != null) {
	    // Events are fired only if insert accepted the view.
	    if (insert(newChildView, true)) {
	      // When the new view is the only child, the whole structure below it is reported changed
	      // instead of a single insertion.
	      if (getChildCount() > 1) {
		((DefaultTreeViewModel)getTreeModel())
		  .fireChildAdded(newChildView.getPathToRoot(),
				  newChildView,
				  getIndex(newChildView)
				  );
	      }
	      else {
		((DefaultTreeViewModel)getTreeModel())
		  .fireTreeStructureChanged(newChildView.getPathToRoot());
	      }
	    }
	  }
	}
	break;
      case AssociationEvent.EVENT_ASSOCIATION_REMOVE: // also here, for a view added after its removal was planned
	plannedChange(theEvent);
	break;
      default:
	break;
      }
    }
  }

  /**
   * The tree's model events are handled on the event dispatch thread, as Swing requires of tree
   * models: a change delivered by the model's event thread is handed on to it, and true returned.
   */
  protected boolean changeLater(final MDRChangeEvent theEvent) {
    if (SwingUtilities.isEventDispatchThread()) return false;
    SwingUtilities.invokeLater(() -> change(theEvent));
    return true;
  }

  /**
   * Method plannedChange.
   * Handles all planned change events. Used to remove itself or its children
   * from the child views.
   * @param theEvent the planned change event to handle
   * @see MDRPreChangeListener#plannedChange(MDRChangeEvent)
   */
  public void plannedChange(MDRChangeEvent theEvent) {
    // Planned changes arrive before the model changes, so the link or instance being removed can
    // still be read here.
    int eventID = theEvent.getType();
    Object source = theEvent.getSource();

    if (theEvent instanceof AssociationEvent) {
      AssociationEvent e = (AssociationEvent)theEvent;
      String endName = e.getEndName();
      switch (eventID) {
      case AssociationEvent.EVENT_ASSOCIATION_REMOVE:
	if (endNames.contains(endName)) {
	  UMLTreeView childView =
	    (UMLTreeView) getChildFor(getOtherElement(e));
	  if (childView != null) {
	    // The index is read before remove, because removing shifts the later siblings down.
	    int index = getIndex(childView);
	    remove(childView);
	    ((DefaultTreeViewModel)getTreeModel())
	      .fireChildRemoved(childView.getPathToRoot(),
				childView,
				index
				);
	  }
	}
	break;
      }
    }
    else if (theEvent instanceof InstanceEvent)
      {
	switch (eventID) {
        case InstanceEvent.EVENT_INSTANCE_DELETE:
	  // Only the view whose own object is being deleted acts; it detaches itself from its parent.
	  if (source.equals(getViewedObject())) {
	    DefaultTreeView parentView = (DefaultTreeView) getParent();
	    int removedAt = parentView.getIndex(this);
	    // A negative or out-of-range index means this view is no longer among its parent's
	    // children, so nothing is removed or fired.
	    if(removedAt>=0 && removedAt<parentView.getChildCount())
	      {
		parentView.remove(this);
		((DefaultTreeViewModel) getTreeModel())
		  .fireChildRemoved(getPathToRoot(), this, removedAt);
	      }
	  }
	  break;
	}
      }

  }

  /**
   * Method changeCancelled.
   * @param theEvent the event to cancel
   * @see MDRPreChangeListener#changeCancelled(MDRChangeEvent)
   */
  public void changeCancelled(MDRChangeEvent theEvent) {
  }

  /**
   * Method setViewedObject.
   * Sets the object that this TreeView views, and adds itself as a
   * listener to the object to be viewed if it is a ModelElement.
   * @param uo the object to view
   */
  public void setViewedObject(Object uo) {
    // The listener is registered only for ModelElements; removeAllListeners relies on the same
    // test.
    super.setViewedObject(uo);
    if (uo instanceof ModelElement) {
      ModelElementHelpers.getInstance().addModelEventListener((ModelElement)uo, this);
    }
  }

  /**
   * Inserts children. Called by the nodes when the children need to be
   * inserted (created). Must return the vector of children.
   */
  protected abstract Vector initChildren2();

  /**
   * Adds TreeView objects created for each model element found in the given
   * list to the tree.
   * @param extenderIter the 'start' iterator to get the elements to add
   * as children.
   */
  protected void addViews(Iterator extenderIter) {
    // A null view means the perspective has no view for that element, and it is skipped.
    while (extenderIter.hasNext()) {
      UMLTreeView newChildView = (UMLTreeView) getPerspective()
	.createViewFor(extenderIter.next(), this, getTreeModel());
      if (newChildView != null) { insert(newChildView); }
    }
  }

  /**
   * Returns the element in an <code>MDRChangeEvent</code> that is NOT represented by the
   * view; if the event is not an AssociationEvent adding or removing a link,
   * the method returns <code>null</code>.
   * @param arg the model change event.
   * @return Object the element that is not represented by the view
   */
  protected Object getOtherElement(MDRChangeEvent arg)
  {
    Object interestingSide=null;
    if (arg instanceof AssociationEvent) {
        AssociationEvent e = (AssociationEvent) arg;
        switch (arg.getType()) {
        case AssociationEvent.EVENT_ASSOCIATION_REMOVE:
            // The comparison is by identity. If this view's object is the removed end, the other
            // side is the fixed element; otherwise the removed element itself is the other side.
            if (e.getOldElement() == getViewedObject()) {
                interestingSide = e.getFixedElement();
            }
            else {
                interestingSide = e.getOldElement();
            }
            break;
        case AssociationEvent.EVENT_ASSOCIATION_ADD:
            // Same rule as for removal, using the added element.
            if (e.getNewElement() == getViewedObject()) {
                interestingSide = e.getFixedElement();
            }
            else {
                interestingSide = e.getNewElement();
            }
            break;
        }
    }
    return interestingSide;
  }

  /**
   * Sorts the children of the node using the comparator.
   */
  public void sortChildren() {
    if (comparator != null) {
      // This sorts the child vector in place and fires no tree model event; callers such as change
      // fire their own.
      Collections.sort(getChildVector(), viewedObjectComparator);
    }
  }

  /**
   * Hook for custom initialization; does nothing by default.
   */
  protected void onInit() {
  }

  protected void logEvent(MDRChangeEvent arg)
  {
      LogManager.log.debug("\t MDRChangeEvent for " + this);
      LogManager.log.debug		("\t\t source \t =" + arg.getSource());
      if (arg instanceof AttributeEvent) {
        LogManager.log.debug		("\t\t name \t =" + ((AttributeEvent) arg).getAttributeName());
        LogManager.log.debug		("\t\t newValue \t =" + ((AttributeEvent) arg).getNewElement());
        LogManager.log.debug		("\t\t oldValue \t =" + ((AttributeEvent) arg).getOldElement());
      }
      else if (arg instanceof AssociationEvent) {
        LogManager.log.debug		("\t\t name \t =" + ((AssociationEvent) arg).getEndName());
        LogManager.log.debug		("\t\t newValue \t =" + ((AssociationEvent) arg).getNewElement());
        LogManager.log.debug		("\t\t oldValue \t =" + ((AssociationEvent) arg).getOldElement());
      }
      else if ( arg instanceof InstanceEvent	) {
        LogManager.log.debug		("\t\t instance \t =" + ((InstanceEvent) arg).getInstance());
      }
  }

}
