/*
 * Base tree node that wraps one model element and implements TreeNode over a child vector built on
 * first use. Subclasses fill the children in initChildren2, order them in sortChildren, drop their
 * listeners in removeAllListeners and answer getSelectionPathsTo. Everything else here works on
 * that vector and on the parent link. The perspective is taken from the node itself, then from its
 * ancestors, then from its tree model.
 */
package org.pelvilix.ui.treeview;

import com.belvidex.services.logging.LogManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.jmi.reflect.InvalidObjectException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class DefaultTreeView implements TreeView {

    private Object viewedObject;

    private Vector children;

    private boolean allowsChildren;

    private TreeViewModel treeModel;

    private TreePerspective perspective;

    private TreeView parent;

    /**
     * Per-node child filters keyed by interface; only insert consults them.
     */
    private HashMap filters = new HashMap();

    public DefaultTreeView() {
    }

    public DefaultTreeView(Object viewedObject) {
        this.viewedObject = viewedObject;
    }

    /**
     * Object.clone copies the fields one to one, so the clone shares the filters map with this
     * node. The child vector is rebuilt from a clone of each child, and a null vector stays null
     * so the clone builds its own children later. Returns null if cloning is refused.
     */
    public Object clone() {
        DefaultTreeView result = null;
        try {
            result = (DefaultTreeView) super.clone();
            if (children != null) {
                result.children = new Vector();
                Iterator itChildren = children.iterator();
                while (itChildren.hasNext()) {
                    Object child =
                        ((TreeView) itChildren.next()).clone();
                    result.children.add(child);
                }
            }
        } catch (CloneNotSupportedException e) {
            LogManager.log.debug("[DefaultTreeView] clone:", e);
        }
        return result;
    }

    public void setPerspective(TreePerspective perspective) {
        this.perspective = perspective;
    }

    public TreePerspective getPerspective() {
        if (perspective != null) {
            return perspective;
        }
        if(getParent() != null) {
        	return ((TreeView)getParent()).getPerspective();
        }
        return treeModel.getPerspective();
    }

    public boolean insert(TreeView item) {
        return insert(item, false);
    }

    /**
     * Rejects an item whose viewed object a child already shows, compared by identity, or that a
     * filter for one of its class's interfaces refuses. The duplicate check builds the children
     * first if they do not exist yet.
     */
    public boolean insert(TreeView item, boolean sort) {
        Object itemObject = item.getViewedObject();

        TreeView child = getChildFor(itemObject);
        if (child != null) {
            return false;
        }

        TreePerspective.Filter filter = getFilterFor(itemObject.getClass());
        if (filter != null && !filter.accepts(itemObject)) {
            return false;
        }

        getChildVector().add(item);
        if (sort) {
            sortChildren();
        }
        return true;
    }

    /**
     * The child's listeners are removed even if the child was not in the vector.
     */
    public void remove(TreeView child) {
        getChildVector().remove(child);
        child.removeAllListeners();
    }

    abstract public void sortChildren();

    public Object getViewedObject() {
        return viewedObject;
    }

    public void setViewedObject(Object viewedObject) {
        this.viewedObject = viewedObject;
    }

    abstract public void removeAllListeners();

    public void setParent(TreeView newParent) {
        this.parent = newParent;
    }

    public void setTreeModel(TreeViewModel treeModel) {
        this.treeModel = treeModel;
    }

    public TreeViewModel getTreeModel() {
        return treeModel;
    }

    /**
     * The path runs from the root down to the parent and leaves this node out; for C under B under
     * root A, the loop adds B and then A at the front, giving [A, B].
     */
    public TreePath getPathToRoot() {
        TreeNode parent = getParent();
        LinkedList result = new LinkedList();
        while (parent != null) {
            result.addFirst(parent);
            parent = parent.getParent();
        }
        return new TreePath(result.toArray());
    }

    public TreeView getChildFor(Object childViewedObject) {
        for (Enumeration en = children(); en.hasMoreElements();) {
            TreeView child = (TreeView) en.nextElement();
            if (child.getViewedObject() == childViewedObject) {
                return child;
            }
        }
        return null;
    }

    public Enumeration children() {
        return getChildVector().elements();
    }

    /**
     * Returns the stored flag, which is false unless set; isLeaf instead checks whether any
     * children exist.
     */
    public boolean getAllowsChildren() {
        return this.allowsChildren;
    }

    public TreeNode getChildAt(int i) {
        return (TreeNode) getChildVector().get(i);
    }

    public int getChildCount() {
        return getChildVector().size();
    }

    public int getIndex(TreeNode node) {
        return getChildVector().indexOf(node);
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return getChildVector().isEmpty();
    }

    public String toString() {
        return getViewedObject().toString();
    }

    // children are created lazily on first access
    protected Vector getChildVector() {
        // children is assigned before initChildren2 runs, so calls back into getChildVector during
        // setup get the same vector instead of recursing. The return value of initChildren2 is
        // ignored, so subclasses must add to this vector. An InvalidObjectException from either
        // step is logged, and the children added so far are kept.
        if (children == null) {
            children = new Vector();
            try {
                initChildren2();
            } catch (InvalidObjectException e) {
                LogManager.log.debug(
                    "Tree: prevented UI lockup through initChildren()");
            }
            try {
                sortChildren();
            } catch (InvalidObjectException e) {
                LogManager.log.debug(
                    "Tree: prevented UI lockup through sortChildren()");
            }
        }
        return children;
    }

    abstract protected Vector initChildren2();

    /**
     * Setting null makes the next access rebuild the children from scratch.
     */
    protected void setChildren(Vector children) {
        this.children = children;
    }

    protected boolean isAllowsChildren() {
        return allowsChildren;
    }

    protected void setAllowsChildren(boolean allowsChildren) {
        this.allowsChildren = allowsChildren;
    }

    public boolean isEditable() {
        return true;
    }

    public void addFilter(
        Class filterClass,
        TreePerspective.Filter filter) {
        filters.put(filterClass, filter);
    }

    /**
     * Looks only at the interfaces the class itself declares, in declaration order, and returns
     * the first filter found; superclasses and the class's own key are not consulted.
     */
    protected TreePerspective.Filter getFilterFor(Class filterClass) {
        TreePerspective.Filter filter = null;
        
        if (!filters.isEmpty()) {
        	Class[] interfaces = filterClass.getInterfaces();
        	int cntI = 0;
        	while (cntI < interfaces.length) {
        		filter = (TreePerspective.Filter) filters.get(interfaces[cntI]);
				if(filter != null)
					break;
				cntI++;
			}
        }
        
        return filter;
    }
    
    public abstract Vector getSelectionPathsTo(
        Object selectedElement,
        TreePath basePath,
        Vector result);
}
