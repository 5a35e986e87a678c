/*
 * Groups child tree views under a label node, keeps the children sorted by their string form, and
 * passes the viewed object, parent, perspective, model, listener removal and lookups on to them.
 * The label never matches a search itself. Path and child lookups only go down into the children,
 * and this node is added to each path.
 */
package org.pelvilix.ui.treeview;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreePath;

public class LabelTreeView extends DefaultTreeView {

    /**
     * Compares by toString with String.compareTo, so the order is case-sensitive: "Zeta" sorts
     * before "alpha". Each child must be non-null.
     */
    protected Comparator comparator = new Comparator() {
        public int compare(Object obj, Object obj1) {
            return obj.toString().
                compareTo(obj1.toString());
        }
    };

    public LabelTreeView(Vector children) {
        setChildren(children);
        sortChildren();
    }

    public void sortChildren() {
        Collections.sort(getChildVector(), comparator);
    }

    /**
     * Adds this label to the path, then lets each child add its own matches to pv; whatever a
     * child returns is handed to the next child and is finally returned.
     */
    public Vector getSelectionPathsTo(Object value, TreePath path, Vector pv) {
            TreePath path1 = path.pathByAddingChild(this);
            for (Enumeration enumeration = children(); enumeration.hasMoreElements(); ) {
                TreeView child = (TreeView)enumeration.nextElement();
                pv = child.getSelectionPathsTo(value,path1,pv);
            }
            return pv;
        }   


    /**
     * Points each child's parent at this view before sorting, then returns the sorted child vector
     * itself.
     */
    protected Vector initChildren2() {
        Vector children = getChildVector();

        for (Iterator j = children.iterator(); j.hasNext(); ) {
            TreeView child = (TreeView)j.next();
            child.setParent(this);
        }

        sortChildren();
        return children;
    }

    public void setViewedObject(Object value) {
        super.setViewedObject(value);
        for (Enumeration e = children(); e.hasMoreElements(); ) {
            TreeView child = (TreeView)e.nextElement();
            child.setViewedObject(value);
        }
    }

    /**
     * The children keep this view as their parent; only this view moves under the given parent.
     */
    public void setParent(TreeView parent) {
        super.setParent(parent);
        for (Enumeration e = children(); e.hasMoreElements(); ) {
            TreeView child = (TreeView)e.nextElement();
            child.setParent(this);
        }
    }

    public void setPerspective(TreePerspective tp) {
        super.setPerspective(tp);
        for (Enumeration ex = children(); ex.hasMoreElements(); ) {
            TreeView child = (TreeView)ex.nextElement();
            child.setPerspective(tp);
        }
    }

    public void setTreeModel(TreeViewModel tvm) {
        super.setTreeModel(tvm);
        for (Enumeration ex = children(); ex.hasMoreElements();) {
            TreeView child = (TreeView)ex.nextElement();
            child.setTreeModel(tvm);
        }
    }

      public void removeAllListeners() {
           for (Enumeration ex = children(); ex.hasMoreElements(); )
           {
               TreeView child = (TreeView)ex.nextElement();
               child.removeAllListeners();
           }

      }

      /**
       * Returns the first non-null match in sorted child order, or null when no child finds one.
       */
      public TreeView getChildFor(Object value) {
          for (Enumeration ex = children(); ex.hasMoreElements();) {
            TreeView child = (TreeView)ex.nextElement();
            TreeView ctv = child.getChildFor(value);
            if (ctv != null) return ctv;
          }
          return null;
      }

}
