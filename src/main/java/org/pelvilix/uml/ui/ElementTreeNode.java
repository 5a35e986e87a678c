/*
 * Wraps one model element as a Swing tree node that never has children. Its label is not stored:
 * it is computed through the container's formatElement on every toString call.
 */
package org.pelvilix.uml.ui;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import org.omg.uml.foundation.core.ModelElement;

/**
 * A leaf of a tree of model elements; it shows the element formatted by the container.
 */
public class ElementTreeNode implements TreeNode {

    private TreeNode parent;
    private UMLUserInterfaceContainer container;
    private ModelElement element;

    public ElementTreeNode(TreeNode parent, UMLUserInterfaceContainer container,
            ModelElement element) {
        this.parent = parent;
        this.container = container;
        this.element = element;
    }

    public TreeNode getChildAt(int childIndex) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * A leaf has no children to look up, so every argument gets -1, the TreeNode answer for "not a
     * child".
     */
    public int getIndex(TreeNode node) {
        return -1;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * An empty enumeration is returned rather than null, so callers can iterate without a check.
     */
    public Enumeration children() {
        return Collections.enumeration(Collections.EMPTY_LIST);
    }

    public String toString() {
        return container.formatElement(element);
    }
}
