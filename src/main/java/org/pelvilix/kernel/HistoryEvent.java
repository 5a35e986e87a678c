/*
 * Carries the manager, the added item and its position to each HistoryListener when HistoryManager
 * fires a change.
 */
package org.pelvilix.kernel;

public class HistoryEvent {

  ////////////////////////////////////////////////////////////////
  // instance variables
  protected HistoryManager manager;
  protected HistoryItem item;
  /**
   * Set from items.size() - 1 right after the add, so the first item added gets 0.
   */
  protected int index;

  public HistoryEvent(HistoryManager m, HistoryItem it, int i) {
    manager = m; item = it; index = i;
  }

  public int getIndex() {
    return index;
  }

} /* end class HistoryEvent */
