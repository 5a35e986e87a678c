/*
 * Tree node with a label whose children are built lazily from a supplied element collection. It
 * keeps only elements of the filter type that are not instances of any excluded type, and wraps
 * each one in an ElementTreeNode with this node as parent. Each child query builds the list on
 * first use, and setElements discards it so that the next query rebuilds from the new collection.
 */
package org.pelvilix.uml.ui;

import java.util.ArrayList;

import org.omg.uml.foundation.core.ModelElement;

// Referenced classes of package org.pelvilix.uml.ui:
//            ElementTreeNode, UMLUserInterfaceContainer, IteratorEnumeration

public class FilteredTreeNode
    implements javax.swing.tree.TreeNode
{

    private javax.swing.tree.TreeNode parent;
    private java.util.List children;
    private String label;
    /**
     * Held as given; changes made to the collection after the children are built show only once
     * setElements resets them.
     */
    private java.util.Collection elements;
    private Class type;
    private Class excludedTypes[];
    private UMLUserInterfaceContainer container;

    public FilteredTreeNode(UMLUserInterfaceContainer container, javax.swing.tree.TreeNode parent, String label, Class filterType, Class excludeTypes[])
    {
        this.parent = parent;
        this.label = label;
        type = filterType;
        excludedTypes = excludeTypes;
        this.container = container;
    }

    public javax.swing.tree.TreeNode getChildAt(int childIndex)
    {
        if(children == null)
            buildChildren();
        // Out-of-range indexes return null instead of throwing.
        if(childIndex < 0 || childIndex >= children.size())
            return null;
        else
            return (javax.swing.tree.TreeNode)children.get(childIndex);
    }

    public int getChildCount()
    {
        if(children == null)
            buildChildren();
        return children.size();
    }

    public javax.swing.tree.TreeNode getParent()
    {
        return parent;
    }

    public int getIndex(javax.swing.tree.TreeNode node)
    {
        if(children == null)
            buildChildren();
        return children.indexOf(node);
    }

    public boolean getAllowsChildren()
    {
        return true;
    }

    public boolean isLeaf()
    {
        return false;
    }

    public java.util.Enumeration children()
    {
        if(children == null)
            buildChildren();
        return new IteratorEnumeration(children.iterator());
    }

    public String toString()
    {
        return label;
    }

    public void setElements(java.util.Collection elements)
    {
        // Dropping the cache instead of rebuilding here defers the work until the tree next asks
        // for children.
        children = null;
        this.elements = elements;
    }

    private void buildChildren()
    {
        if(children == null)
            children = new ArrayList();
        else
            children.clear();
        if(elements != null)
            for(java.util.Iterator i = elements.iterator(); i.hasNext();)
            {
                Object element = i.next();
                // For example, with filter type ModelElement and an excluded type of Stereotype, a
                // class becomes a child, while a stereotype and a plain string are skipped.
                if(type.isInstance(element))
                {
                    boolean ok = true;
                    if(excludedTypes != null)
                    {
                        // The loop stops at the first excluded type that matches.
                        for(int j = 0; j < excludedTypes.length && ok; j++)
                            ok = !excludedTypes[j].isInstance(element);

                    }
                    if(ok)
                        children.add(new ElementTreeNode(this, container, (ModelElement)element));
                }
            }

    }
}
