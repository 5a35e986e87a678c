package org.pelvilix.cognitive;

import java.util.Vector;

/**
 * The goals of the designer, each with its priority.
 */
public class GoalModel {

  protected Vector _goals = new Vector();

  public GoalModel() {
    addGoal(new Goal("Unspecified", 1));
  }

  public Vector getGoals() { return _goals; }

  public void addGoal(Goal g) { _goals.addElement(g); }

} /* end class GoalModel */
