package org.pelvilix.cognitive;

import org.tigris.gef.util.VectorSet;

/**
 * Something that posts ToDoItems onto the ToDoList: a critic, or the designer
 * himself for items entered by hand.
 */
public interface Poster {

  /** Is the given item still a problem in the current design? */
  public boolean stillValid(ToDoItem i, Designer dsgr);

  /** Keep quiet for a while. */
  public void snooze();

  /** The kinds of knowledge the items of this poster are about. */
  public VectorSet getKnowledgeTypes();

} /* end interface Poster */
