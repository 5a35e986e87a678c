package org.pelvilix.ui.treeview;

import com.belvidex.services.i18n.Localizer;

import java.util.Collection;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A named way of building views of a model. Subclasses supply the filters, views, renderer, editor
 * and tree model.
 */
public abstract class TreePerspective {

    public abstract String getName();

    public abstract String getResourceBundle();

    public String toString() {
        // The shown text is the name localized through the perspective's bundle. The combo box and
        // the first line of a saved tree both use this text.
        return Localizer.get(getResourceBundle(), getName());
    }

    /** Filter matching objects for the given classname of the viewedObject. 
      *  A filter provides an accepts() method which will accept or deny
      * an object.
      * 
      *  @param viewedClassName The name of the class to be matched 
      *  @param filter A filter object which accepts() method evaluates objects 
      *      matching the given class
      *   */
    public abstract void addFilter(String viewedClassName, Filter filter);

    /** Filter matching objects for the given class or a super class. 
     *  A filter provides an accepts() method which will accept or deny an object.
     */
    public abstract void addFilter(Class viewedClass, Filter filter);

    /** Defines the leaf views to be append to any object of the specified class.
     * 
     * @param viewedClassName
     * @param viewList
     */
    public abstract void addView(String viewedClassName, Object viewList);

    /** Defines the leaf views to be append to any object of the specified class.
     * 
     * @param viewedClassName
     * @param viewList
     */
    public abstract void addView(Class viewedClassName, Object viewList);

    /** Removes the views added for the given class.
     * 
     * @param viewClass some view Class with added views to be removed.
     */
    public abstract void removeView(Class viewClass);

    /** create an appropriate view for the given object.
     * 
     * @param o the object to create a view for
     * @param parent the parent view of that .
     * @return the created view that can be used to be appended to the parent
     *
     */
    public abstract TreeView createViewFor(
            Object o,
            org.pelvilix.ui.treeview.TreeView parent,
            org.pelvilix.ui.treeview.TreeViewModel treeModel);

    /** @return the tree paths to a given object in the treeModel.
     * 
     * @param userObject the object for which tree paths need to be constructed
     * @param treeModel the tree model that manages the paths.
     */
    public abstract TreePath[] getSelectionPathsTo(
            Object userObject,
            TreeModel treeModel);

    /**
     * @return the tree paths to all objects of the given collection.
     */
    public abstract TreePath[] getSelectionPathsTo(
            Collection coll,
            TreeModel treeModel);

    /** Calculates the TreePath to expand for the given selection paths. */
    public abstract TreePath getExpandPathForSelection(TreePath[] tp);

    /** return a Tree Cell Renderer appropriate for this perspective. */
    public abstract TreeCellRenderer getTreeCellRenderer();

    /** return a Tree View Editor appropriate for this perspective. */
    public abstract TreeViewEditor getTreeViewEditor();

    /** return a Tree Model fit for this perspective. */
    public abstract TreeViewModel getTreeModel(Object root);

    /** @return the class of the objects used as root in this perspective. */
    public abstract Class getRootClass();

    /** Filter interface used to filter objects.
             * */
    public static interface Filter {
        /**
         * Returns true to keep the viewed object, or false to leave it out of the tree.
         */
        public abstract boolean accepts(Object viewedObject);
    }

}
