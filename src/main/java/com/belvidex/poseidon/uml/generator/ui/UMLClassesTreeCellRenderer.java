/*
 * Draws every node of the code generation tree with this one reused check box: the label comes
 * from the node's user object and the tick from the node's own selection state.
 */
package com.belvidex.poseidon.uml.generator.ui;

import com.belvidex.poseidon.ui.CheckNode;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.omg.uml.foundation.core.ModelElement;
import org.pelvilix.kernel.Project;

/**
 * Shows a node of the code generation tree as a check box with the element's name.
 */
public class UMLClassesTreeCellRenderer extends JCheckBox implements TreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Each value must be a CheckNode; any other node type fails this cast.
        Object element = ((CheckNode) value).getUserObject();
        if (element instanceof ModelElement) {
            setText(((ModelElement) element).getName());
        } else if (element instanceof Project) {
            setText(((Project) element).getName());
        } else {
            // Any other object shows its toString, or "null" when there is none.
            setText(String.valueOf(element));
        }
        setSelected(((CheckNode) value).isSelected());
        // Not opaque, so the tree's own background shows behind the box.
        setOpaque(false);
        setEnabled(tree.isEnabled());
        return this;
    }
}
