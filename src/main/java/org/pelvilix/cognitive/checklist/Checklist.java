/*
 * Holds an ordered list of CheckItem objects, duplicates allowed, under a name that becomes the
 * category of items built by addDescribedItem.
 */
package org.pelvilix.cognitive.checklist;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * this is a list of checklist items. A Checklist is used to
 * evaluate or design a class of objects in a particular domain. 
 */ 

public class Checklist implements Serializable {
  ////////////////////////////////////////////////////////////////
  // instance variables
  protected Vector items = new Vector(100);
  protected String name = "General";
  
  ////////////////////////////////////////////////////////////////
  // accessors
  public Vector getItems() { return items; }
  public void addItem(CheckItem item) { items.addElement(item); }
  /**
   * Vector removal uses CheckItem.equals, which compares descriptions, so the first item with an
   * equal description is removed.
   */
  public void removeItem(CheckItem item) { items.removeElement(item); }

  /**
   * The item takes the name current at call time; a later setName does not change items already
   * added.
   */
  public void addDescribedItem(String d) {
    CheckItem item = new CheckItem(name, d);
    items.addElement(item);
  }

  /**
   * Appends the same CheckItem objects from cl, in order, without skipping ones already present.
   */
  public synchronized void addChecklist(Checklist cl) {
    Enumeration checks = cl.itemsEnumeration();
    while (checks.hasMoreElements()) {
      this.addItem((CheckItem) checks.nextElement());
    }
  }

  public Enumeration itemsEnumeration() { return items.elements(); }
  public int getItemCount() { return items.size(); }
  public CheckItem getItem(int i) { return (CheckItem) items.elementAt(i); }
  public void setName(String s) { name = s; }

  ////////////////////////////////////////////////////////////////
  // main methods
  private synchronized void placeholder() { }
  /**
   * Builds the class name, then one indented line per item description, then a closing brace.
   */
  public String toString() {
    String res = getClass().getName() + " {\n";
    Enumeration checks = itemsEnumeration();
    while (checks.hasMoreElements()) {
      CheckItem it = (CheckItem) checks.nextElement();
      res += "    " + it.toString() + "\n";
    }
    res += "  }";
    return res;
  }
}
