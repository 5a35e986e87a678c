package org.pelvilix.ui.treeview;

import javax.swing.tree.TreeModel;

/**
 * An extension to the standard TreeModel, that has additional methods
 * for maintaining an 'current perspective' that can be changed at run-time
 * 
 * 
 * 
 */
public interface TreeViewModel extends TreeModel {

	/**
	 * Plain TreeModel offers no way to replace the root.
	 */
	public void setRoot(Object root);

	public void setPerspective(TreePerspective perspective);

	public TreePerspective getPerspective();

}
