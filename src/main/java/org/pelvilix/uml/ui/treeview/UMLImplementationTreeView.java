/*
 * Extends the specialization view of an interface so that its node also lists every client of each
 * Abstraction whose supplier is the viewed interface. collectClients walks the supplier
 * dependencies, keeps only Abstractions and gathers their non-null clients; both initChildren2 and
 * onInit use it. onInit removes child views whose element is neither a child found by
 * ModelElementAccessory nor such a client. change adds a view when a new Abstraction arrives on
 * the supplierDependency end. The viewed object is cast to both GeneralizableElement and
 * Interface, so it must be both.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Interface;

public class UMLImplementationTreeView extends UMLSpecializationTreeView
{

  protected static final String SUPPLIER_DEPENDENCY = "supplierDependency";

  /**
   * @see org.pelvilix.uml.ui.treeview.UMLSpecializationTreeView#initChildren2()
   */
  protected Vector initChildren2()
  {
    // The superclass's children are installed first, so the client views are added to the same
    // child vector after them.
    setChildren(super.initChildren2());

    Iterator _i = collectClients().iterator();

    while (_i.hasNext()) {
      Object _o = _i.next();
      UMLTreeView _tv = (UMLTreeView) getPerspective().createViewFor(
          _o, this, getTreeModel());
      // Clients without a view from the perspective are left out of the node.
      if (_tv != null) insert(_tv);
    }
    
    return getChildVector();
  }

  protected void onInit()
  {
    // remove if no longer a dependant or implementor....
    Collection _implementor = ModelElementAccessory.getInstance().getChildren((GeneralizableElement) getViewedObject());
    Collection _dependant = collectClients();
    Iterator _i = getChildVector().iterator();

    while (_i.hasNext()) {
      UMLTreeView _u = (UMLTreeView) _i.next();
      // A child stays only if its element is still an implementor or a client. Any other child is
      // removed, and listeners get the index it had before removal.
      if (!_implementor.contains(_u.getViewedObject()) && !_dependant.contains(_u.getViewedObject())) { 
        int index = getIndex(_u);
        this.remove(_u);
        ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(_u.getPathToRoot(), _u, index);
      }
    }
  }

  
  public void plannedChange(MDRChangeEvent _event)
  {
    LogManager.log.debug("[UMLImplementationTreeView] plannedChange ");

    logEvent(_event);

    super.plannedChange(_event);
  }

  public void change(MDRChangeEvent _event)
  {
    if (changeLater(_event)) return;
    LogManager.log.debug("[UMLImplementationTreeView] change ");

    if (_event instanceof AssociationEvent) { 
      AssociationEvent _ae = (AssociationEvent) _event;
      String _end = _ae.getEndName();
      int _eventType = _ae.getType();
      // Only an add on the supplierDependency end is handled. The new element must be an
      // Abstraction, or the cast fails.
      if (_eventType == AssociationEvent.EVENT_ASSOCIATION_ADD) {
        if (_end.equals(SUPPLIER_DEPENDENCY)) {
          Abstraction _abs = (Abstraction) _ae.getNewElement();
          Iterator _p = _abs.getClient().iterator();
          // Only the first client of the new Abstraction gets a view here; any further clients are
          // not added by this event.
          if (_p.hasNext()) { 
            Object _o = _p.next();
            UMLTreeView _tv  = (UMLTreeView) getPerspective().createViewFor(
                _o, this, getTreeModel());
        
            if (_tv != null) {
              // No event fires when insert reports false. With one child afterwards the node was
              // empty before, so a structure change replaces the add event.
              if (insert(_tv, true)) { 
                if (getChildCount() > 1) {
                  ((DefaultTreeViewModel) getTreeModel()).fireChildAdded(
                      _tv.getPathToRoot(), _tv, getIndex(_tv));
                } else {
                  ((DefaultTreeViewModel) getTreeModel()).fireTreeStructureChanged(_tv.getPathToRoot());
                }
              }
            }
          }
        } else {
          // _ae is the same object as _event, so the superclass gets the original event.
          super.change(_ae);
        }
      } else {
        super.change(_event);
      }
    } else {
      super.change(_event);
    }
  }

  protected Vector collectClients()
  {
    Vector _dependant = new Vector();
    Iterator _i = ModelElementAccessory.getSupplierDependency((Interface) getViewedObject()).iterator();
    while (_i.hasNext()) {
      Object _o = _i.next();
      // Dependencies that are not Abstractions are skipped, and so are null clients. Duplicates
      // are kept: a client reached through two Abstractions appears twice in the vector.
      if (_o != null && _o instanceof Abstraction) {
        Abstraction _a = (Abstraction) _o;
        Iterator _j = _a.getClient().iterator();
        while (_j.hasNext()) {
          Object _p = _j.next();
          if (_p == null) continue;
          _dependant.add(_p);
        }
      }
    }

    return _dependant;
  }

}
