package org.pelvilix.cognitive;

import org.tigris.gef.util.VectorSet;

/**
 * One entry of the ToDoList: a problem found by a critic (or noted by the
 * designer) in some design material, the offenders.
 */
public class ToDoItem {

  ////////////////////////////////////////////////////////////////
  // constants
  public static final int HIGH_PRIORITY = 1;
  public static final int MED_PRIORITY = 2;
  public static final int LOW_PRIORITY = 3;

  ////////////////////////////////////////////////////////////////
  // instance variables
  protected Poster _poster;
  protected String _headline;
  protected int _priority;
  protected String _description;
  protected String _moreInfoURL;
  protected VectorSet _offenders;

  ////////////////////////////////////////////////////////////////
  // constructors
  public ToDoItem(Poster poster, String h, int p, String d, String m,
                  VectorSet offs) {
    _poster = poster;
    _headline = h;
    _priority = p;
    _description = d;
    _moreInfoURL = m;
    _offenders = (offs != null) ? offs : new VectorSet();
  }

  ////////////////////////////////////////////////////////////////
  // accessors
  public Poster getPoster() { return _poster; }

  public String getHeadline() { return _headline; }

  public int getPriority() { return _priority; }

  public String getDescription() { return _description; }

  public String getMoreInfoURL() { return _moreInfoURL; }

  public VectorSet getOffenders() { return _offenders; }

  ////////////////////////////////////////////////////////////////
  // main methods

  /** Asks the poster whether the problem still exists. */
  public boolean stillValid(Designer d) {
    if (_poster == null) return true;
    return _poster.stillValid(this, d);
  }

  /**
   * Two items are the same when the same poster reports the same headline
   * about the same offenders.
   */
  public boolean equals(Object o) {
    if (!(o instanceof ToDoItem)) return false;
    ToDoItem i = (ToDoItem) o;
    if (_poster == null ? i._poster != null : !_poster.equals(i._poster)) return false;
    if (_headline == null ? i._headline != null : !_headline.equals(i._headline)) return false;
    return _offenders.equals(i._offenders);
  }

  public int hashCode() {
    return (_headline == null ? 0 : _headline.hashCode()) ^ _offenders.hashCode();
  }

  public String toString() { return getHeadline(); }

} /* end class ToDoItem */
