package org.pelvilix.cognitive.critics;

/**
 * Counts how often a critic is registered with the Agency. A new counter
 * stands for the first appearance.
 */
public class CriticAppearanceCounter {

  private int count = 1;

  public void increment() { count++; }

  public void decrement() { count--; }

  public boolean hasAppearances() { return count > 0; }


} /* end class CriticAppearanceCounter */
