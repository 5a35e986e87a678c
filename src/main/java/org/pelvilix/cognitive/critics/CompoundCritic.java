package org.pelvilix.cognitive.critics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pelvilix.cognitive.Designer;

/**
 * A group of critics registered as one. They look at the design material in
 * order, and the first that finds a problem speaks for the group: an element
 * with no name is not also told its name is ambiguous. The items are posted
 * by the member critics themselves.
 */
public class CompoundCritic extends Critic {

  protected List _critics = new ArrayList();

  public CompoundCritic(Critic c1, Critic c2) {
    _critics.add(c1);
    _critics.add(c2);
  }

  public List getCritics() { return _critics; }

  public void critique(Object dm, Designer dsgr) {
    Iterator it = _critics.iterator();
    while (it.hasNext()) {
      Critic c = (Critic) it.next();
      if (!c.isActive()) continue;
      if (c.predicate(dm, dsgr)) {
        c.postItem(c.toDoItem(dm, dsgr), dm, dsgr);
        return;
      }
    }
  }

  /** Active while one of the members is. */
  public boolean isActive() {
    Iterator it = _critics.iterator();
    while (it.hasNext())
      if (((Critic) it.next()).isActive()) return true;
    return false;
  }

  public void setEnabled(boolean b) {
    Iterator it = _critics.iterator();
    while (it.hasNext())
      ((Critic) it.next()).setEnabled(b);
  }

  /** Two groups are equivalent if they hold critics of the same classes in the same order. */
  public boolean isEquivalent(CompoundCritic other) {
    List others = other.getCritics();
    if (others.size() != _critics.size()) return false;
    for (int i = 0; i < _critics.size(); i++) {
      if (_critics.get(i).getClass() != others.get(i).getClass()) return false;
    }
    return true;
  }

  public boolean equals(Object o) {
    return (o instanceof CompoundCritic) && isEquivalent((CompoundCritic) o);
  }

  public int hashCode() {
    int h = 0;
    for (int i = 0; i < _critics.size(); i++)
      h = 31 * h + _critics.get(i).getClass().hashCode();
    return h;
  }

} /* end class CompoundCritic */
