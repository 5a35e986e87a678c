package org.pelvilix.ui.treeview;

import javax.swing.tree.TreePath;

/**
 * An interface for classes capable of editing TreePaths in a TreeView
 * 
 * 
 */
public interface TreeViewEditor {

	/**
	 * Called when a node is to be edited
	 */
	public void valueForPathChanged(TreePath path, Object newValue);

}
