package org.pelvilix.kernel;

import java.util.Vector;

/**
 * HistoryManager builds items through a no-argument constructor, then calls exactly one init
 * method before storing them.
 */
public abstract class HistoryItem {

  ////////////////////////////////////////////////////////////////
  // instance variables

  protected Object subject;
  protected Object target;


  /** A string that labels the type of event that happened. */
  protected String label;

  /** A string giving more detail on what happened in this event. */
  protected String description;

  protected Object argument;

  protected Object extra;

  protected Object context;

  protected Vector related;


  ////////////////////////////////////////////////////////////////
  // initialization

  public abstract void initShort(String lbl, String desc);
  public abstract void initShortObject(Object obj, String lbl);

  public abstract void initLong(String lbl, String desc,
								Object sub, Object tar, Object arg);

  ////////////////////////////////////////////////////////////////
  // accessors

  public String getDescription() { return description; }
  public String getLabel() { return label; }


  /** A vector of items which are related to this event.
  */

  public Vector getRelated() {
    // This is the stored vector itself, or null if setRelated was never called.
    return related;	
  }


  /** A vector of items which are related to this event.
  */
  public void setRelated(Vector rv) {
    related = rv;	
  }


  ////////////////////////////////////////////////////////////////
  // main methods


  public String toString() {
    // A null description prints as "HI: (null)".
    if (description == null) return "HI: " + "(null)";
    return "HI: " + description;
  }

} /* end class HistoryItem */
