/*
 * Records which CheckItem objects are marked as checked for one design element; CheckManager hands
 * out one status per key.
 */
package org.pelvilix.cognitive.checklist;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps track of which items are checked (at least for one design under
 * consideration).
 */

public class ChecklistStatus implements Serializable {
  ////////////////////////////////////////////////////////////////
  // class attributes
  public static int count = 0;

  ////////////////////////////////////////////////////////////////
  // instance variables
  protected Vector items = new Vector();

  ////////////////////////////////////////////////////////////////
  // accessors
  public Vector getItems() { return items; }
  /**
   * count is static, so it totals addItem calls across every status; removeItem leaves it
   * unchanged.
   */
  public void addItem(CheckItem item) {
    items.addElement(item);
    count++;
  }

  /**
   * Merges by calling addItem for each item, so count grows by the number of items in cs and
   * duplicates are kept.
   */
  public synchronized void addStatus(ChecklistStatus cs) {
    Enumeration checks = cs.itemsEnumeration();
    while (checks.hasMoreElements()) {
      this.addItem((CheckItem) checks.nextElement());
    }
  }


  public void removeItem(CheckItem item) { items.removeElement(item); }
  public Enumeration itemsEnumeration() { return items.elements(); }
  public CheckItem getItem(int i) { return (CheckItem) items.elementAt(i); }
  /**
   * Membership is tested with CheckItem.equals, so a different item with the same description
   * counts as checked.
   */
  public boolean hasItem(CheckItem item) { return items.contains(item); }

  ////////////////////////////////////////////////////////////////
  // main methods
  public String toString() {
    // Uses the same layout as Checklist.toString.
    String res = getClass().getName() + " {\n";
    Enumeration checks = itemsEnumeration();
    while (checks.hasMoreElements()) {
      CheckItem it = (CheckItem) checks.nextElement();
      res += "    " + it.toString() + "\n";
    }
    res += "  }";
    return res;
  }
} /* end ChecklistStatus */
