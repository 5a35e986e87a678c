/*
 * Decides which TreeView represents each model element and builds tree nodes by cloning a
 * registered prototype view. A lookup tries the exact class name first, then the class itself, its
 * interfaces and its superclasses. The answer is cached per runtime class until views are added or
 * removed, and filters keyed by class name or exact class can then reject single objects. It also
 * creates DefaultTreeViewModel instances bound to itself, collects selection paths from the root
 * view, and leaves the choice of which path to expand to a replaceable strategy.
 */
package org.pelvilix.ui.treeview;

import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DefaultTreePerspective extends TreePerspective {

    private HashMap classFilters = new HashMap();

    /**
     * Checked before classFilters; keys are fully qualified class names and match only that exact
     * class.
     */
    private HashMap nameFilters = new HashMap();

    private HashMap classViews = new HashMap();

    /**
     * Maps a class name to a prototype view; consulted before classViews, with no inheritance
     * search.
     */
    private HashMap nameViews = new HashMap();

    /**
     * Maps a runtime class to its resolved prototype. It holds leafView when nothing matched and
     * may hold null, so containsKey rather than a null check tells a cached answer apart. Weak
     * keys let entries go once a class is no longer referenced.
     */
    private WeakHashMap viewCache = new WeakHashMap();

    private TreeCellRenderer cellRenderer;

    private TreeViewEditor cellEditor;

    private String name;

    private String resourceBundle;

    private Class rootClass;

    private TreeExpandStrategy expandStrategy =
        new ShortestPathTreeExpandStrategy();

    // marks "no view registered" in the lookup and the cache
    protected final static TreeView leafView = new DefaultLeafView();

    public DefaultTreePerspective(
        String name,
        String resourceBundle,
        Class rootClass,
        TreeCellRenderer cellRenderer,
        TreeViewEditor cellEditor) {

        this.name = name;
        this.resourceBundle = resourceBundle;
        this.rootClass = rootClass;
        this.cellRenderer = cellRenderer;
        this.cellEditor = cellEditor;
    }

    public DefaultTreePerspective(
        String name,
        String resourceBundle,
        TreeCellRenderer cellRenderer,
        Class rootClass) {
        this(name, resourceBundle, rootClass, cellRenderer, null);
    }

    public String getName() {
        return name;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public Class getRootClass() {
        return rootClass;
    }

    public void addFilter(Class filterClass, Filter filter) {
        classFilters.put(filterClass, filter);
    }

    public void addFilter(String elementName, Filter filter) {
        nameFilters.put(elementName, filter);
    }

    /**
     * A null viewClass is allowed and registers an explicit null. getViewForClass returns that
     * null instead of searching on, so elements of that type, and of subtypes without their own
     * entry, get no node. The cache is cleared because earlier answers may no longer hold.
     */
    public void addView(Class elementClass, Object viewClass) {
        validateView(viewClass);
        classViews.put(elementClass, viewClass);
        viewCache.clear();
    }

    public void addView(String elementClassname, Object viewClass) {
        validateView(viewClass);
        nameViews.put(elementClassname, viewClass);
        viewCache.clear();
    }

    private void validateView(Object viewClass) {
        if (viewClass != null && !(viewClass instanceof TreeView)) {
            throw new IllegalArgumentException(
                "DefaultTreePerspective:addView viewClass must be derived from UMLTreeView");
        }
    }

    public void removeView(Class elementClass) {
        classViews.remove(elementClass);
        viewCache.clear();
    }

    /**
     * Returns null when no view applies, a filter rejects o, or cloning fails. Otherwise the clone
     * is bound to o, its parent and the model, and the prototype stays untouched.
     */
    public TreeView createViewFor(
        Object o,
        TreeView parent,
        TreeViewModel treeModel) {

        TreeView view = getViewFor(o);
        if (view == null) {
            return null;
        }

        try {
            TreeView result = (TreeView) view.clone();
            result.setViewedObject(o);
            result.setParent(parent);
            result.setTreeModel(treeModel);
            return result;
        } catch (Exception ise) {
            LogManager.log.debug("[DefaultTreePerspective.createViewFor] ", ise);
        }
        return null;
    }

    /**
     * A TreeView argument is unwrapped to its viewed object. Only a DefaultTreeViewModel is
     * searched, from its root view with no base path; any other model, or null, gives an empty
     * array.
     */
    public TreePath[] getSelectionPathsTo(
        Object element,
        TreeModel treeModel) {
        if (element instanceof TreeView) {
            element = ((TreeView) element).getViewedObject();
        }
        
        TreePath[] selectionPaths = null;
        if (treeModel != null && treeModel instanceof DefaultTreeViewModel) {
            TreeView model = (TreeView) treeModel.getRoot();
            Vector vresult = model.getSelectionPathsTo(element, null, new Vector());
            selectionPaths = (TreePath[]) vresult.toArray(new TreePath[0]);
        }
        
        if (selectionPaths == null) {
            selectionPaths = new TreePath[0];
        }
        LogManager.log.debug(
            "[DefaultTreePerspective] getSelectionPathsTo"
                + Arrays.asList(selectionPaths));
        return selectionPaths;
    }
    
	/**
	 * Concatenates the paths found for each element in iteration order, so a path reachable from
	 * two elements appears twice.
	 */
	public TreePath[] getSelectionPathsTo(Collection elements, TreeModel treeModel) {
		Collection collResult = new ArrayList();
		
		for (Iterator it = elements.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof TreeView) {
			    element = ((TreeView) element).getViewedObject();
			}
			Vector vresult = null;
			if (treeModel != null && treeModel instanceof DefaultTreeViewModel) {
			    TreeView model = (TreeView) treeModel.getRoot();
			    vresult = model.getSelectionPathsTo(element, null, new Vector());
			}
			if(vresult != null)
			    collResult.addAll(vresult);
		}
	 
        LogManager.log.debug(
            "[DefaultTreePerspective] getSelectionPathsTo"
                + collResult);
        return (TreePath[]) collResult.toArray(new TreePath[collResult.size()]);
	}

    public TreePath getExpandPathForSelection(TreePath[] selectionPaths) {
        return expandStrategy.getExpandPathForSelection(selectionPaths);
    }

    public void setTreeSelectionExpandStrategy(TreeExpandStrategy expandStrategy){
        this.expandStrategy = expandStrategy;
    }

    public TreeCellRenderer getTreeCellRenderer() {
        return cellRenderer;
    }

    public TreeViewEditor getTreeViewEditor() {
        return cellEditor;
    }

    public TreeViewModel getTreeModel(Object root) {
        DefaultTreeViewModel m = new DefaultTreeViewModel(root, getTreeViewEditor());
        m.setPerspective(this);
        return m;
    }

    /**
     * Filters are applied after the cache lookup and on every call, because they judge the object
     * itself rather than its class, so a cached view can still be vetoed for one instance.
     */
    protected TreeView getViewFor(Object o) {
        TreeView view = null;
        if (o == null) {
            return view;
        }

        LogManager.log.debug("[DefaultTreePerspective] getViewFor class " + o.getClass());

        Class oClass = o.getClass();
        
        if (viewCache.containsKey(oClass)) {
        	view = (TreeView) viewCache.get(oClass);
        }
        else {
            view = (TreeView) nameViews.get(oClass.getName());
            if (view == null) {
                view = getViewForClass(oClass);
            }
            viewCache.put(oClass, view);
        }
    
        if (view == leafView) {
            view = null;
        }
        LogManager.log.debug("[DefaultTreePerspective] getViewFor view class "
            + (view == null ? "null" : view.getClass().getName()));

        Filter filter = getFilterFor(oClass);
        if (filter != null && !filter.accepts(o)) {
            view = null;
        }

        return view;
    }

    protected TreeView getViewForClass(Class elementClass) {
        Object view = leafView;

        // search interfaces first, then the superclass chain
        if (!classViews.containsKey(elementClass)) {
            Class[] interfaces = elementClass.getInterfaces();
            for (int i = 0; i < interfaces.length; ++i) {
                view = getViewForClass(interfaces[i]);
                if (view != leafView) {
                    break;
                }
            }

            if (view == leafView && elementClass.getSuperclass() != null) {
                view = getViewForClass(elementClass.getSuperclass());
            }
        } else {
            view = classViews.get(elementClass);
        }

        if (view != leafView) {
            LogManager.log.debug("[DefaultTreePerspective] getViewFor element class" +
                elementClass);
        }

        return (TreeView) view;
    }

    /**
     * No inheritance here: a filter registered for a superclass or an interface does not apply to
     * subclasses.
     */
    protected Filter getFilterFor(Class elementClass) {

        Filter filter = (Filter) nameFilters.get(elementClass.getName());
        if (filter == null) {
            filter = (Filter) classFilters.get(elementClass);
        }
        return filter;
    }
}
