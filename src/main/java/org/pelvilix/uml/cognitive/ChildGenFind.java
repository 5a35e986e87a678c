package org.pelvilix.uml.cognitive;

import org.pelvilix.uml.cognitive.critics.ChildGenUML;

/**
 * Gives the elements to search through when looking for something in the
 * project; these are the same the critics walk over.
 */
public class ChildGenFind extends ChildGenUML {

  public static ChildGenFind SINGLETON = new ChildGenFind();

} /* end class ChildGenFind */
