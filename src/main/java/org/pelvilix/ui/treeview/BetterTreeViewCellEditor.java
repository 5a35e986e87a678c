/*
 * Tree cell editor that keeps the node's own icon beside the text field while the node is edited.
 * It asks the renderer for the icon it would draw and stores it before the standard editor
 * component is built.
 */
package org.pelvilix.ui.treeview;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class BetterTreeViewCellEditor extends DefaultTreeCellEditor {

    public BetterTreeViewCellEditor(JTree tree,
                                    DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    public Component getTreeCellEditorComponent(
        JTree tree,
        Object value,
        boolean isSelected,
        boolean expanded,
        boolean leaf,
        int row) {

        // use the icon the renderer shows for this node while editing
        Component rendererComponent =
            renderer.getTreeCellRendererComponent(
                tree,
                value,
                isSelected,
                expanded,
                leaf,
                row,
                false);
        // The cast assumes the renderer returns a DefaultTreeCellRenderer component, which
        // DefaultTreeCellRenderer itself does; hasFocus is passed as false.
        Icon icon = ((DefaultTreeCellRenderer) rendererComponent).getIcon();
        editingIcon = icon;
        return super.getTreeCellEditorComponent(
                tree,
                value,
                isSelected,
                expanded,
                leaf,
                row);
    }
}
