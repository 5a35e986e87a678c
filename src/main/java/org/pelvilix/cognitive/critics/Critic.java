package org.pelvilix.cognitive.critics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.pelvilix.cognitive.Decision;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.Poster;
import org.pelvilix.cognitive.ToDoItem;
import org.tigris.gef.util.VectorSet;

/**
 * A critic looks at one piece of design material at a time and, if its
 * predicate finds a problem, posts a ToDoItem about it. The Agency decides
 * which critics see which material; the control mechanism decides whether a
 * critic is active. Subclasses override predicate().
 */
public class Critic implements Poster, Comparable {

  ////////////////////////////////////////////////////////////////
  // constants

  /** The predicate's answer when it finds a problem. */
  public static final boolean PROBLEM_FOUND = true;

  /** The predicate's answer when all is fine. */
  public static final boolean NO_PROBLEM = false;

  /** How long a snooze lasts, in milliseconds. */
  public static final long SNOOZE_TIME = 10 * 60 * 1000;

  public static final String KT_SYNTAX = "Syntax";
  public static final String KT_SEMANTICS = "Semantics";
  public static final String KT_COMPLETENESS = "Completeness";
  public static final String KT_PRESENTATION = "Presentation";

  ////////////////////////////////////////////////////////////////
  // class variables

  /** The critic classes that are switched off. */
  private static Set disabledCritics = new HashSet();

  /** Critic class -> end of its snooze (Long). */
  private static Map snoozes = new HashMap();

  ////////////////////////////////////////////////////////////////
  // instance variables
  protected String _headline = "";
  protected String _description = "";
  protected String _moreInfoURL = "";
  protected int _priority = ToDoItem.MED_PRIORITY;
  protected boolean _isActive = true;
  protected Vector _supportedDecisions = new Vector();
  protected VectorSet _knowledgeTypes = new VectorSet();

  ////////////////////////////////////////////////////////////////
  // critiquing

  /**
   * Looks at the design material and posts an item if the predicate finds a
   * problem.
   */
  public void critique(Object dm, Designer dsgr) {
    if (predicate(dm, dsgr)) {
      ToDoItem item = toDoItem(dm, dsgr);
      postItem(item, dm, dsgr);
    }
  }

  /** Does the design material have the problem this critic is about? */
  public boolean predicate(Object dm, Designer dsgr) {
    return NO_PROBLEM;
  }

  /** The item this critic posts about the design material. */
  public ToDoItem toDoItem(Object dm, Designer dsgr) {
    VectorSet offs = new VectorSet();
    offs.addElement(dm);
    return new ToDoItem(this, getHeadline(), getPriority(), getDescription(),
                        getMoreInfoURL(), offs);
  }

  public void postItem(ToDoItem item, Object dm, Designer dsgr) {
    dsgr.getToDoList().addElement(item);
  }

  /**
   * An item stays valid while the critic is active and, looking at the
   * offender again, would post the same item.
   */
  public boolean stillValid(ToDoItem i, Designer dsgr) {
    if (!isActive()) return false;
    if (i.getOffenders().size() != 1) return true;
    Object dm = i.getOffenders().elementAt(0);
    if (!predicate(dm, dsgr)) return false;
    return toDoItem(dm, dsgr).equals(i);
  }

  /** Does the critic react to changes of the given kind? These critics react to any change. */
  public boolean matchReason(long reason) {
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // enabling, activity and snoozing

  public boolean isEnabled() {
    synchronized (disabledCritics) {
      return !disabledCritics.contains(getClass());
    }
  }

  public void setEnabled(boolean b) {
    synchronized (disabledCritics) {
      if (b) disabledCritics.remove(getClass());
      else disabledCritics.add(getClass());
    }
  }

  /** Active as the control mechanism last decided, and only while enabled and awake. */
  public boolean isActive() { return _isActive && isEnabled() && !isSnoozed(); }

  public void beActive() { _isActive = true; }

  public void beInactive() { _isActive = false; }

  /** Keeps the critic quiet for SNOOZE_TIME; its items go at the next check. */
  public void snooze() {
    synchronized (snoozes) {
      snoozes.put(getClass(), new Long(System.currentTimeMillis() + SNOOZE_TIME));
    }
  }

  public boolean isSnoozed() {
    synchronized (snoozes) {
      Long until = (Long) snoozes.get(getClass());
      return until != null && System.currentTimeMillis() < until.longValue();
    }
  }

  ////////////////////////////////////////////////////////////////
  // decisions and knowledge types

  public void addSupportedDecision(Decision d) {
    if (!_supportedDecisions.contains(d)) _supportedDecisions.addElement(d);
  }

  public Vector getSupportedDecisions() { return _supportedDecisions; }

  public boolean supports(Decision d) { return _supportedDecisions.contains(d); }

  public void addKnowledgeType(String type) {
    _knowledgeTypes.addElement(type);
  }

  public VectorSet getKnowledgeTypes() { return _knowledgeTypes; }

  ////////////////////////////////////////////////////////////////
  // texts

  public String getHeadline() { return _headline; }

  public String getDescription() { return _description; }

  public String getMoreInfoURL() { return _moreInfoURL; }

  public int getPriority() { return _priority; }

  public void setPriority(int p) { _priority = p; }

  ////////////////////////////////////////////////////////////////
  // identity

  /** Critics are ordered by headline, then by class. */
  public int compareTo(Object o) {
    Critic c = (Critic) o;
    int res = getHeadline().compareTo(c.getHeadline());
    if (res != 0) return res;
    return getClass().getName().compareTo(c.getClass().getName());
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  public int hashCode() { return getClass().hashCode(); }

  /** The class name; it also keys the critic's settings in the configuration. */
  public String toString() { return getClass().getName(); }

} /* end class Critic */
