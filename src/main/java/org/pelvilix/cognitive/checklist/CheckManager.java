/*
 * Keeps static registries, shared by the whole process, that map design material to its Checklist
 * and to its ChecklistStatus.
 */
package org.pelvilix.cognitive.checklist;

import java.io.Serializable;
import java.util.Hashtable;

public class CheckManager implements Serializable {

  protected static Hashtable checklistsByKey = new Hashtable();
  protected static Hashtable statusesByKey = new Hashtable();

  /**
   * Tries dm itself as the key, then its runtime class and each superclass up to Object, so a
   * checklist stored for a superclass serves subclasses; interfaces are not tried, and null means
   * none was found.
   */
  public static Checklist getChecklist(Object dm) {
    Checklist res = (Checklist) checklistsByKey.get(dm);
    if (res != null) return res;
    Class c = dm.getClass();
    while (c != null) {
      res = (Checklist) checklistsByKey.get(c);
      if (res != null) return res;
      c = c.getSuperclass();
    }
    return null;
  }

  public static void setChecklist(Object dm, Checklist cl) {
    checklistsByKey.put(dm, cl);
  }



  /**
   * Creates and stores a status on first request, so later calls with the same key return the same
   * object.
   */
  public static ChecklistStatus getChecklistStatus(Object dm) {
    ChecklistStatus res = (ChecklistStatus) statusesByKey.get(dm);
    if (res == null) {
      res = new ChecklistStatus();
      statusesByKey.put(dm, res);
    }
    return res;
  }

} /* end CheckManager */
