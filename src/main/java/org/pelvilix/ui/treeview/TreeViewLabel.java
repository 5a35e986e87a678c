package org.pelvilix.ui.treeview;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This provides a TreeView that is not based on a specific shared model element
 * but is instead more of a grouping of contained model elements.
 * 
 *
 */
public class TreeViewLabel extends DefaultTreeView {

	/**
	 * The label to be displayed
	 */
	private String text;

	/**
	 * The root of the containered tree
	 */
	private TreeView view;
	
	/**
	 * An icon to be displayed for the node
	 */
	protected Icon icon;

	/**
	 * This constructor just initialises a label to prepend a treeview.
	 * 
	 * @param label the label to be displayed
	 * @param icon the icon to be displayed
	 * @param view the view of children beneath this label
	 */
	public TreeViewLabel(String label, Icon icon, TreeView view) {
		this.icon = icon;
		text= label;
		this.view = view;
		// The wrapped view is given a LabelPerspective, so child views it creates get this label
		// as parent. A null view throws NullPointerException.
		this.view.setPerspective(new LabelPerspective(this, this.view));
	}

	/**
	 * This constructor just initialises a label to prepend a treeview.
	 * 
	 * @param label the label to be displayed
	 * @param view the view of children beneath this label
	 */
	public TreeViewLabel(String label, TreeView view) {
		this(label, null, view);
	}

	public Enumeration children() {
		return view.children();
	}

	public Object clone() {
		Object theNewView = null;
		// super.clone() is shallow and would share the wrapped view. The copy gets its own clone
		// of it and a LabelPerspective bound to the copy; otherwise it would forward to the
		// original.
		TreeViewLabel theNewLabel = (TreeViewLabel) super.clone();
		theNewLabel.view = (TreeView) view.clone();
		theNewLabel.view.setPerspective(new LabelPerspective(theNewLabel,
				theNewLabel.view));
		return theNewLabel;
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int childIndex) {
		return view.getChildAt(childIndex);
	}

	public int getChildCount() {
		return view.getChildCount();
	}

	public TreeView getChildFor(Object modelObject) {
		return view.getChildFor(modelObject);
	}

	public int getIndex(TreeNode node) {
		return view.getIndex(node);
	}

	/**
	 * Parent, path and viewed object all live in the wrapped view; the label keeps only text and
	 * icon.
	 */
	public TreeNode getParent() {
		return view.getParent();
	}

	public TreePath getPathToRoot() {
		return view.getPathToRoot();
	}

	/*
	 * Replaces the wrapped view by this label in every path found below it.
	 */
	public Vector getSelectionPathsTo(final Object o, final TreePath path, final Vector result) {
		// Returns a new Vector. In each path only the first element identical to the wrapped view
		// is replaced by this label.
		Vector tmp = view.getSelectionPathsTo(o, path, result);
		Vector r = new Vector();
		Iterator it = tmp.iterator();

		TreePath current;
		while (it.hasNext()) {
			current = (TreePath) it.next();
			Object[] np = current.getPath();
			for (int i = 0; i < np.length; i++) {
				if (np[i] == view) {
					np[i] = this;
					break;
				}
			}
			r.add(new TreePath(np));
		}
		return r;
	}

	public Object getViewedObject() {
		return view.getViewedObject();
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeNode#isLeaf()
	 */
	public boolean isLeaf() {
		return view.isLeaf();
	}

	public void removeAllListeners() {
		view.removeAllListeners();
	}

	public void setParent(TreeView newParent) {
		view.setParent(newParent);
	}

	public void setTreeModel(TreeViewModel tm) {
		view.setTreeModel(tm);
	}

	public void setViewedObject(Object elem) {
		view.setViewedObject(elem);
	}

	public String toString() {
		return text;
	}

	public void sortChildren() {
		// Only a DefaultTreeView can be sorted; other wrapped views keep their order.
		if (view instanceof DefaultTreeView)
			((DefaultTreeView) view).sortChildren();
	}

	protected Vector initChildren2() {
		return getChildVector();
	}

	public Icon getIcon() {
		return icon;
	}
	
	/**
	 * @see org.pelvilix.ui.treeview.DefaultTreeView#isEditable()
	 */
	public boolean isEditable() {
		// Labels are never editable, whatever the wrapped view allows.
		return false;
	}

	/**
	 * Installed on the wrapped view, and forwards everything to the label's own perspective. If
	 * that perspective were this object, every call would recurse without end.
	 */
	class LabelPerspective extends TreePerspective {
		private final TreeViewLabel label;

		private final TreeView view;

		/**
		 * @see org.pelvilix.ui.treeview.TreePerspective#addFilter(java.lang.Class,
		 *      org.pelvilix.ui.treeview.TreePerspective.Filter)
		 */
		public void addFilter(Class c, Filter f) {
			label.getPerspective().addFilter(c, f);
		}

		/**
		 * @see org.pelvilix.ui.treeview.TreePerspective#addFilter(java.lang.String,
		 *      org.pelvilix.ui.treeview.TreePerspective.Filter)
		 */
		public void addFilter(String c, Filter f) {
			label.getPerspective().addFilter(c, f);
		}

		public LabelPerspective(TreeViewLabel label, TreeView view) {
			super();
			this.label = label;
			this.view = view;

		}

		public String getName() {
			return label.getPerspective().getName();
		}

		public String getResourceBundle() {
			return label.getPerspective().getResourceBundle();
		}

		public void addView(Class c, Object v) {
			label.getPerspective().addView(c, v);
		}

		public void addView(String name, Object v) {
			label.getPerspective().addView(name, v);
		}

		public void removeView(Class k) {
			label.getPerspective().removeView(k);
		}

		public TreeView createViewFor(Object object, TreeView parent,
				TreeViewModel model) {
			// Children requested by the wrapped view are attached to the label, the node actually
			// shown in the tree.
			if (parent == view)
				parent = label;
			return label.getPerspective().createViewFor(object, parent, model);
		}

		public TreePath getExpandPathForSelection(TreePath[] selection) {
			return label.getPerspective().getExpandPathForSelection(selection);
		}

		public Class getRootClass() {
			return label.getPerspective().getRootClass();
		}

		public TreePath[] getSelectionPathsTo(Object o, TreeModel model) {
			return label.getPerspective().getSelectionPathsTo(o, model);
		}

		public TreePath[] getSelectionPathsTo(Collection c, TreeModel model) {
			return label.getPerspective().getSelectionPathsTo(c, model);
		}

		public TreeCellRenderer getTreeCellRenderer() {
			return label.getPerspective().getTreeCellRenderer();
		}

		public TreeViewModel getTreeModel(Object newRoot) {
			return label.getPerspective().getTreeModel(newRoot);
		}

		public TreeViewEditor getTreeViewEditor() {
			return label.getPerspective().getTreeViewEditor();
		}

	}

}
