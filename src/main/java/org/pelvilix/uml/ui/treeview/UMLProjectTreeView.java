/*
 * Root node for a UMLProject: it has one child view per model of the project, and its label is the
 * project's name.
 */
package org.pelvilix.uml.ui.treeview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.UMLProject;

public class UMLProjectTreeView extends UMLTreeView
{

  protected Vector initChildren2()
  {
    UMLProject _p = (UMLProject) getViewedObject();

    // The models are copied into a new list before iteration, so the loop runs over a snapshot of
    // the collection.
    Iterator i = (new ArrayList(_p.getModels())).iterator();
    while (i.hasNext()) {
      TreeView v = getPerspective().createViewFor
        (i.next(), this, getTreeModel());
      // Models without a view from the perspective are left out of the tree.
      if (v != null) insert(v);
    }

    return getChildVector();
  }

  public String toString()
  {
    return ((UMLProject) getViewedObject()).getName();
  }
  
}
