package org.pelvilix.kernel;

import com.belvidex.services.logging.LogManager;

import java.util.Vector;

import javax.swing.event.EventListenerList;

////////////////////////////////////////////////////////////////
/**
 * HistoryManager is a class which collects events in the system.
 * Individual events are represented by HistoryItems.
 */

public class HistoryManager {

  ////////////////////////////////////////////////////////////////
  // static singleton variables

  public static HistoryManager instance = new HistoryManager();

  ////////////////////////////////////////////////////////////////
  // instance variables

  /* This list contains all the events that have happened in this
   * project. */
  protected Vector items = new Vector();

  protected EventListenerList listenerList = new EventListenerList();

  /**
   * This is the live vector, so elements added through it reach no listener.
   */
  public Vector getItems() { return items; }

  ////////////////////////////////////////////////////////////////
  // functional methods

  /** Add a history item to the list of history items and notify the
      registered history listeners. Either create a new HistoryItem
      and add it or call any addItem method.
  */
  public void addHistoryItem(HistoryItem item) {
    items.addElement(item);
    // Listeners get the new item's position in items, so the first item ever added is reported
    // with index 0.
    fireHistoryEvent(item, items.size() - 1);
  }

  public void addItem(String lbl, String desc,
		      Object sub, Object tar, Object arg, String classname) {
    // A null classname selects the cognitive item class. Any other name must denote a HistoryItem
    // subclass with a public no-argument constructor.
    if (classname == null) classname="org.pelvilix.cognitive.HistoryItemCognitive";
    try {
      HistoryItem t = (HistoryItem) Class.forName( classname).newInstance();
      t.initLong(lbl, desc, sub, tar, arg);
      addHistoryItem(t);
    }
    catch(Exception e) { 
    	// Any failure in loading, instantiating, casting or initialising is logged here and
    	// swallowed, so no item is added and no listener hears of it.
    	LogManager.log.error( "[History] addItem: new history item could not be added", e );
    }
  }


  public void addShortItem(String lbl, String desc)  {
    try {
      HistoryItem t = (HistoryItem) Class.forName("org.pelvilix.cognitive.HistoryItemCognitive").newInstance();
      t.initShort(lbl, desc);
      addHistoryItem(t);
    }
    catch(Exception e) { 
    	LogManager.log.error( "[History] addItem: new history item could not be added", e );
    }
  }
  public void addObjectItem(Object obj, String lbl, String classname)  {
    if (classname == null) classname="org.pelvilix.cognitive.HistoryItemCognitive";
    try {
      HistoryItem t = (HistoryItem) Class.forName(classname).newInstance();
      t.initShortObject(obj, lbl);
      addHistoryItem(t);
    }
    catch(Exception e) { 
    	LogManager.log.error( "[History] addItem: new history item could not be added", e );
    }
  }



  ////////////////////////////////////////////////////////////////
  // event handling

  public void addHistoryListener(HistoryListener listener) {
    // EventListenerList matches entries by the listener Class, so add, remove and fire must all
    // use the same one.
    listenerList.add(HistoryListener.class, listener);
  }

  public void removeHistoryListener(HistoryListener listener) {
    listenerList.remove(HistoryListener.class, listener);
  }

  /** Used to reflect the occurrence of an event within the history to
      anything connected thereto.
  */
  protected void fireHistoryEvent(HistoryItem item, int index) {
    Object[] listeners = listenerList.getListenerList();
    HistoryEvent e = null;
    // The listener array holds class/listener pairs, so the step is 2. Walking backwards notifies
    // the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == HistoryListener.class) {
        // One event is built only when a listener exists, and all listeners share it.
        if (e == null) e = new HistoryEvent(this, item, index);
        ((HistoryListener)listeners[i + 1]).historyChanged(e);
      }
    }
  }

} /* end class HistoryManager */
