package org.pelvilix.cognitive;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.tigris.gef.util.VectorSet;

/**
 * The list of things the designer should look at: the ToDoItems posted by
 * the critics and by the designer. Listeners (the views of the to-do pane)
 * are told about every change; they are told on the event dispatch thread,
 * since the critics post from the background.
 */
public class ToDoList {

  ////////////////////////////////////////////////////////////////
  // instance variables

  /** The pending items. */
  protected Vector _items = new Vector(100);

  /** Items the designer resolved, with the reasons he gave. */
  protected Vector _resolvedItems = new Vector(100);
  protected Vector _resolveReasons = new Vector(100);

  protected Vector _listeners = new Vector();

  ////////////////////////////////////////////////////////////////
  // accessors

  public synchronized Enumeration elements() {
    return ((Vector) _items.clone()).elements();
  }

  /** All design material that some item complains about. */
  public synchronized VectorSet getOffenders() {
    VectorSet res = new VectorSet();
    for (Enumeration e = _items.elements(); e.hasMoreElements();) {
      Enumeration offs = ((ToDoItem) e.nextElement()).getOffenders().elements();
      while (offs.hasMoreElements()) res.addElement(offs.nextElement());
    }
    return res;
  }

  /** All posters that have items on the list. */
  public synchronized VectorSet getPosters() {
    VectorSet res = new VectorSet();
    for (Enumeration e = _items.elements(); e.hasMoreElements();) {
      Poster p = ((ToDoItem) e.nextElement()).getPoster();
      if (p != null) res.addElement(p);
    }
    return res;
  }

  /** All knowledge types of the posters that have items on the list. */
  public synchronized VectorSet getKnowledgeTypes() {
    VectorSet res = new VectorSet();
    for (Enumeration e = _items.elements(); e.hasMoreElements();) {
      Poster p = ((ToDoItem) e.nextElement()).getPoster();
      if (p == null) continue;
      Enumeration kts = p.getKnowledgeTypes().elements();
      while (kts.hasMoreElements()) res.addElement(kts.nextElement());
    }
    return res;
  }

  ////////////////////////////////////////////////////////////////
  // changing the list

  /**
   * Adds the item, unless the same item is already listed or the designer
   * has resolved it.
   */
  public void addElement(ToDoItem item) {
    synchronized (this) {
      if (_items.contains(item) || _resolvedItems.contains(item)) return;
      _items.addElement(item);
    }
    Vector v = new Vector();
    v.addElement(item);
    fireToDoItemsAdded(v);
  }

  public boolean removeElement(ToDoItem item) {
    boolean res;
    synchronized (this) {
      res = _items.removeElement(item);
    }
    if (res) {
      Vector v = new Vector();
      v.addElement(item);
      fireToDoItemsRemoved(v);
    }
    return res;
  }

  /**
   * The designer says the item is dealt with, for the given reason. It is
   * removed and not posted again while the problem lasts.
   */
  public void explicitlyResolve(ToDoItem item, String reason) {
    synchronized (this) {
      if (!_resolvedItems.contains(item)) {
        _resolvedItems.addElement(item);
        _resolveReasons.addElement(reason);
      }
    }
    removeElement(item);
  }

  /**
   * Asks each item whether it is still valid and removes those that are not.
   * Resolved items whose problem went away are forgotten, so the problem is
   * reported again if it comes back.
   */
  public void forceValidityCheck() {
    Designer dsgr = Designer.getInstance();
    Vector items;
    Vector resolved;
    synchronized (this) {
      items = (Vector) _items.clone();
      resolved = (Vector) _resolvedItems.clone();
    }
    Vector removed = new Vector();
    for (Enumeration e = items.elements(); e.hasMoreElements();) {
      ToDoItem item = (ToDoItem) e.nextElement();
      if (!isValid(item, dsgr)) removed.addElement(item);
    }
    for (Enumeration e = resolved.elements(); e.hasMoreElements();) {
      ToDoItem item = (ToDoItem) e.nextElement();
      if (!isValid(item, dsgr)) {
        synchronized (this) {
          int i = _resolvedItems.indexOf(item);
          if (i >= 0) {
            _resolvedItems.removeElementAt(i);
            _resolveReasons.removeElementAt(i);
          }
        }
      }
    }
    if (removed.isEmpty()) return;
    synchronized (this) {
      for (Enumeration e = removed.elements(); e.hasMoreElements();)
        _items.removeElement(e.nextElement());
    }
    fireToDoItemsRemoved(removed);
  }

  /** An item whose check fails is taken as no longer valid. */
  private boolean isValid(ToDoItem item, Designer dsgr) {
    try {
      return item.stillValid(dsgr);
    }
    catch (Exception ex) {
      return false;
    }
  }

  /** Removes all items. */
  public void removeAllElements() {
    Vector removed;
    synchronized (this) {
      removed = (Vector) _items.clone();
      _items.removeAllElements();
      _resolvedItems.removeAllElements();
      _resolveReasons.removeAllElements();
    }
    if (!removed.isEmpty()) fireToDoItemsRemoved(removed);
  }

  ////////////////////////////////////////////////////////////////
  // event handling

  public void addToDoListListener(ToDoListListener l) {
    if (!_listeners.contains(l)) _listeners.addElement(l);
  }

  public void removeToDoListListener(ToDoListListener l) {
    _listeners.removeElement(l);
  }

  protected void fireToDoItemsAdded(final Vector items) {
    fire(new ToDoListEvent(items), true);
  }

  protected void fireToDoItemsRemoved(final Vector items) {
    fire(new ToDoListEvent(items), false);
  }

  private void fire(final ToDoListEvent ev, final boolean added) {
    Runnable r = new Runnable() {
      public void run() {
        Vector ls = (Vector) _listeners.clone();
        for (Enumeration e = ls.elements(); e.hasMoreElements();) {
          ToDoListListener l = (ToDoListListener) e.nextElement();
          if (added) l.toDoItemsAdded(ev);
          else l.toDoItemsRemoved(ev);
          l.toDoListChanged(ev);
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread()) r.run();
    else SwingUtilities.invokeLater(r);
  }

} /* end class ToDoList */
