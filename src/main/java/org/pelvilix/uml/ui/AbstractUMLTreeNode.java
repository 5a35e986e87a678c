/*
 * Base for tree nodes that belong to a UML user-interface container and carry a display name,
 * implementing Swing's TreeNode while also receiving target and MDR change notifications.
 * Subclasses supply the child structure, popup-menu contributions and the reactions to target
 * changes and change events. The base keeps the container, the name and an optional UMLTreeModel
 * listener.
 */
package org.pelvilix.uml.ui;

import org.netbeans.api.mdr.events.MDRChangeEvent;

// Referenced classes of package org.pelvilix.uml.ui:
//            UMLUserInterfaceContainer, UMLUserInterfaceComponent

public abstract class AbstractUMLTreeNode
    implements javax.swing.tree.TreeNode, UMLUserInterfaceComponent
{

    protected UMLUserInterfaceContainer container;
    protected String name;
    /**
     * Null until setListener is called, so getListener may return null.
     */
    protected UMLTreeModel listener;

    public AbstractUMLTreeNode(UMLUserInterfaceContainer container, String n)
    {
        this.container = container;
        name = n;
    }

    public void setListener(UMLTreeModel l)
    {
        listener = l;
    }

    public final UMLTreeModel getListener()
    {
        return listener;
    }

    public abstract int getIndex(javax.swing.tree.TreeNode treenode);

    public abstract java.util.Enumeration children();

    public abstract boolean addPopupItems(javax.swing.tree.TreeModel treemodel, javax.swing.JPopupMenu jpopupmenu, javax.swing.tree.TreePath treepath);

    /**
     * Always null, so Swing sees a node of this type as having no parent unless a subclass
     * overrides this.
     */
    public javax.swing.tree.TreeNode getParent()
    {
        return null;
    }

    public boolean getAllowsChildren()
    {
        return true;
    }

    public boolean isLeaf()
    {
        return false;
    }

    public final UMLUserInterfaceContainer getContainer()
    {
        return container;
    }

    public final String getName()
    {
        return name;
    }

    public abstract javax.swing.tree.TreeNode getChildAt(int i);

    public abstract int getChildCount();

    public abstract void targetChanged();

    /**
     * Empty by default, so subclasses need only implement targetChanged and change.
     */
    public void targetReasserted()
    {
    }

    public abstract void change(MDRChangeEvent mdrchangeevent);
}
