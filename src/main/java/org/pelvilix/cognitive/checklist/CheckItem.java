package org.pelvilix.cognitive.checklist;

import java.io.Serializable;

import org.tigris.gef.util.Predicate;
import org.tigris.gef.util.PredicateTrue;

/**
* this is a single item in a checklist. It has the category heading,
* the description, a more-info URL and a predicate.
*/

public class CheckItem implements Serializable {
  ////////////////////////////////////////////////////////////////
  // instance variables
  protected String category;
  protected String description;
  protected String moreInfoURL = "http://www.project.example/";
  protected Predicate predicate = PredicateTrue.theInstance();

  ////////////////////////////////////////////////////////////////
  // constructors
  public CheckItem(String c, String d) {
    // The category is set before the description; both may be null, and a null description makes
    // equals throw.
    setCategory(c);
    setDescription(d);
  }

  /**
   * Starts from the two-argument constructor, then replaces the default URL and always-true
   * predicate; a null p leaves the predicate null.
   */
  public CheckItem(String c, String d, String m, Predicate p) {
    this(c, d);
    setMoreInfoURL(m);
    predicate = p;
  }

  ////////////////////////////////////////////////////////////////
  // accessors
  public String getCategory() { return category; }
  public void setCategory(String c) { category = c; }

  public String getDescription() { return description; }
  /**
   * Subclasses can override expandDescription to replace markers in the
   * formatting string with local data.
   *
   */
  public String getExpandedDescription(Object dm) {
    return expandDescription(description, dm);
  }
  public void setDescription(String d) { description = d; }

  public String getMoreInfoURL() { return moreInfoURL; }
  public void setMoreInfoURL(String s) { moreInfoURL = s; }

  public Predicate getPredicate() { return predicate; }
  public void setPredicate(Predicate p) { predicate = p; }

  ////////////////////////////////////////////////////////////////
  // main methods

  public boolean equals(Object o) {
    // Items are equal when their descriptions match, whatever their category. Vector.contains and
    // removeElement in the checklist classes depend on this.
    if (!(o instanceof CheckItem)) return false;
    CheckItem pc = (CheckItem) o;
    return getDescription().equals(pc.getDescription());
  }

  public String toString() { return getDescription(); }


  /**
   * The base version ignores dm and returns desc unchanged.
   */
  public String expandDescription(String desc, Object dm) {
    return desc;
  }


} /* end class CheckItem */
