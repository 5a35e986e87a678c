package com.belvidex.poseidon.generator.ui;

import java.util.Collection;

/**
 * A TreeRenderingStrategy defines a strategy which is used by the code
 * generation dialog to resolve the tree structure to show for the generation module.
 */
public interface TreeRenderingStrategy
{
  /**
   * Decides whether a tree node represents a reasonable item that should be
   * offered to be generated.
   * 
   * @param object the model element which is represented by the tree node.
   * @return boolean whether the node is a valid data object
   */
  public boolean isTreeElement(Object object);
  
  /**
   * Returns a collection containing all child items of the given
   * <strong>model element</strong> node.
   * <p>
   * An element should not be the direct parent of itself (this may lead to 
   * unintended recursive structures).
   * </p>
   * 
   * @param object model element of which the children are to return
   * @return Collection containing the children of the given object
   */
  public Collection getChildren(Object object);
}
