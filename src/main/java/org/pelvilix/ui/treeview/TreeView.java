package org.pelvilix.ui.treeview;

import java.util.Vector;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An interface for Views usable by a treeview
 */
public interface TreeView extends TreeNode, Cloneable {

	/**
	 * Redeclared public so a view can be copied through this interface, as TreeViewLabel.clone
	 * does.
	 */
	public Object clone();

	public Object getViewedObject();

	/**
	 * Sets the viewedObject.
	 * 
	 * @param viewedObject
	 *            then new object to view
	 */
	public void setViewedObject(Object viewedObject);

	/**
	 * Sets the parent of this.
	 */
	public void setParent(TreeView parent);

	public void setTreeModel(TreeViewModel treeModel);

	/**
	 * Remove all listeners and Observers from the view and it's child views.
	 */
	public void removeAllListeners();

	public TreePath getPathToRoot();
	

	/**
	 * @return Returns a View for the specified model object.
	 */
	public TreeView getChildFor(Object modelObject);

	/**
	 * Set the perspective used in this view.
	 */
	public void setPerspective(TreePerspective perspective);

	public TreePerspective getPerspective();

	public Vector getSelectionPathsTo(Object o, TreePath path, Vector result);
	
	public boolean isEditable();
}
