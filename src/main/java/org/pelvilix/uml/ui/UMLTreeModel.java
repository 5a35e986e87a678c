/*
 * Presents a tree node to JTree as its model, sending target changes, model events and popup
 * requests to that node and sending target lookup, formatting and navigation to the container.
 */
package org.pelvilix.uml.ui;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.omg.uml.foundation.core.ModelElement;

/**
 * Adapter to present a model to JTree
 */
public class UMLTreeModel extends DefaultTreeModel
			implements UMLUserInterfaceComponent
{
	private UMLUserInterfaceContainer container;
	private AbstractUMLTreeNode node;

    public UMLTreeModel(UMLUserInterfaceContainer container, AbstractUMLTreeNode node) {
        // Passing true makes the tree ask each node whether it allows children when deciding which
        // nodes are leaves.
        super(node,true);
        this.node = node;
        this.container = container;
    }
    /*
     * Returns the current target of the container.
     */
    final Object getTarget() {
		return container.getTarget();
    }
	public Object formatElement(ModelElement me) {
		return container.formatElement(me);
	}
	/**
	 * The node must also implement UMLUserInterfaceComponent, and for change also
	 * MDRChangeListener, or the cast fails.
	 */
	public void targetChanged() {
		((UMLUserInterfaceComponent) node).targetChanged();
	}
	public void targetReasserted() {
	}
	public void fireStructureChanged() {
		// A root path with null child indices tells listeners the whole tree changed from the root
		// down.
		fireTreeStructureChanged(this, new Object[] {getRoot()}, null, null);
	}
	public void change(MDRChangeEvent pce) {
		((MDRChangeListener) node).change(pce);
	}
	public void navigateTo(ModelElement target) {
		container.navigateTo(target);
	}
	public boolean showPopupMenu(JPopupMenu popup , TreePath targetPath) {
		return node.addPopupItems(this, popup, targetPath);
	}
}
